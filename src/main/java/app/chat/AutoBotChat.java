package app.chat;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import tg777.casino.R;

import utility.GamePreferences;

/**
 * Controls the bots that chat and react with emojis during a game
 */
public class AutoBotChat {

    private final Activity activity;
    private final ChatListener listener;
    private final ArrayList<String> userTemplates = new ArrayList<>();
    private final ArrayList<String> botTemplates = new ArrayList<>();
    private final ArrayList<String[]> replayArrays = new ArrayList<>();

    private Handler handler;
    private int speaker;

    private final int[][] emojiGroups = {
            {8, 10, 14}, {5, 7}, {10, 7}, {13, 14, 12}, {6, 15, 14},
            {5, 13}, {10, 3, 9}, {11, 5}, {3, 2}, {7, 9, 3},
            {13, 14, 6}, {2, 10, 6}, {7, 11}, {8, 12}, {14, 1, 3}
    };

    private final int[] reactionEmojis = {11, 14, 15};

    private final int[] winningEmojis = {2, 6, 12, 13};

    private int replayCount = 0;

    private boolean chatting = false;

    private boolean paused = false;

    private boolean pending = false;

    private boolean twoBotStarted = false;

    private final String[] eventArrayNames = new String[]{
            "onlyTowTileLeft", "JackpotIsBigger", "GotIndicaorTile", "FewPointLeft", "WelcomeChat", "DoublePearChat"
    };

    private final String winningKey = "WinningChat";

    public final int removedIndex = 7;

    public final int indexZero = 0;
    public final int indexOne = 1;
    public final int indexTwo = 2;
    public final int indexThree = 3;
    public final int indexFour = 4;
    public final int indexFive = 5;


    public boolean onlyTwoTileSent = false;
    public boolean jackpotSent = false;
    public boolean indicatorSent = false;
    public boolean fewPointSent = false;

    private int emojiCount = 0;

    /**
     * Init
     *
     * @param activity about activity status
     * @param listener bot messages and emoji handler
     */
    public AutoBotChat(Activity activity, ChatListener listener) {

        this.activity = activity;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());

        userTemplates.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.UserTempletsStrings)));
        // Index 7 is dropped from user templates, bot templates and replay arrays alike unless the
        // order count is 1. This keeps the three lists aligned, so a bot template and its replies
        // share one index.
        if (GamePreferences.getOrderCount() != 1) userTemplates.remove(removedIndex);
        botTemplates.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.BotTempletsStrings)));
        if (GamePreferences.getOrderCount() != 1) botTemplates.remove(removedIndex);
        // Replay arrays are found by name, ChatReplay_0, ChatReplay_1 and so on. The first missing
        // number ends the scan, so a gap in the numbering hides every later array.
        for (int i = 0; ; i++) {
            int resId = activity.getResources().getIdentifier("ChatReplay_" + i, "array", activity.getPackageName());
            if (resId == 0) break;
            if (GamePreferences.getOrderCount() == 1 || i != removedIndex)
                replayArrays.add(activity.getResources().getStringArray(resId));
        }
    }

    /**
     * Delayed emoji post
     *
     * @param botId     is bot ID
     * @param emojiName emoji name
     */
    private void postEmojiAfterDelay(final int botId, final String emojiName) {
        if (activity == null || activity.isFinishing()) return;
        // The delay falls between 2000 and 4999 ms.
        int delay = 2000 + new Random().nextInt(3000);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The activity may finish while the post is queued, so it is checked again when it
                // runs.
                if (!activity.isFinishing() && listener != null) {
                    listener.onBotEmoji(botId, emojiName);
                }
            }
        };
        handler.postDelayed(runnable, delay);
    }

    /**
     * Posts an emoji with random delay within specified range for a bot.
     *
     * @param botId       The bot ID.
     * @param emojiName   The emoji resource name.
     * @param baseDelay   Base delay in milliseconds.
     * @param maxVariance Maximum additional random variance in milliseconds.
     */
    private void postEmojiWithinRange(final int botId, final String emojiName, int baseDelay, int maxVariance) {
        if (activity == null || activity.isFinishing()) return;
        // maxVariance must be positive or nextInt throws. For example, 500 and 1000 give 500 to
        // 1499 ms.
        int delay = baseDelay + new Random().nextInt(maxVariance);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && listener != null) {
                    listener.onBotEmoji(botId, emojiName);
                }
            }
        };
        handler.postDelayed(runnable, delay);
    }

    /**
     * Post message from bot ID
     *
     * @param botId   Bot ID
     * @param message Bot message
     * @param delay   Message show delay
     */
    private void postMessageAfterDelay(final int botId, final String message, int delay) {
        if (activity == null || activity.isFinishing()) return;
        // Here delay is the random range added to a fixed 2000 ms, so 4000 gives 2000 to 5999 ms.
        // It must be positive.
        int randomDelay = 2000 + new Random().nextInt(delay);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && listener != null) {
                    listener.onBotMessage(botId, message);
                }
            }
        };
        handler.postDelayed(runnable, randomDelay);
    }

    /**
     * Posts a chat message from a bot with a random delay within the specified range.
     *
     * @param botId        The unique identifier of the bot.
     * @param message      The message to display in the chat.
     * @param minimumDelay The minimum delay in milliseconds.
     * @param randomRange  The maximum additional random delay in milliseconds.
     */
    private void postMessageWithinRange(final int botId, final String message, int minimumDelay, int randomRange) {
        if (activity == null || activity.isFinishing()) return;
        int delay = minimumDelay + new Random().nextInt(randomRange);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && listener != null) {
                    listener.onBotMessage(botId, message);
                }
            }
        };
        handler.postDelayed(runnable, delay);
    }

    /**
     * Get random string from string array
     *
     * @param arrayName resource array name
     * @return random string
     */
    private String pickRandomString(String arrayName) {
        Resources res = activity.getResources();
        // A missing name gives id 0, and getStringArray then throws Resources.NotFoundException.
        // An empty array makes nextInt(0) throw.
        int resId = res.getIdentifier(arrayName, "array", activity.getPackageName());
        String[] array = res.getStringArray(resId);
        return array[new Random().nextInt(array.length)];
    }

    /**
     * React with emoji
     *
     * @param index emoji group index
     */
    public void reactWithEmoji(int index) {
        // Only one bot action can be queued at a time. Nothing here clears pending once something
        // is posted; that needs reset() or setPending(false).
        if (pending) return;
        pending = true;
        // chatting stays set until reset(), which blocks startTwoBotConversation.
        chatting = true;
        emojiCount++;
        // From the fourth call on, each call has a 50% chance to post nothing. reset() does not
        // clear emojiCount, so this holds for the life of the object.
        if (emojiCount >= 4 && new Random().nextBoolean()) {
            pending = false;
            return;
        }
        // index must be 0 to 14.
        int[] group = emojiGroups[index];
        // Bot IDs are 1 to 3.
        speaker = new Random().nextInt(3) + 1;
        String emoji = "emoji_" + group[new Random().nextInt(group.length)];
        postEmojiAfterDelay(speaker, emoji);
    }

    /**
     * Replay conversation on user message
     *
     * @param team is grouped conversation
     */
    public void sendReplayMessage(int team) {
        if (pending) return;
        pending = true;
        chatting = true;
        replayCount++;
        // Same coin-flip throttle as emojis, but reset() does clear replayCount.
        if (replayCount >= 4 && new Random().nextBoolean()) {
            pending = false;
            return;
        }
        speaker = new Random().nextInt(3) + 1;
        // team indexes the list after index 7 was removed, so later teams are shifted down by one.
        postMessageAfterDelay(speaker, replayArrays.get(team)[new Random().nextInt(replayArrays.get(team).length)], 4000);
    }

    /**
     * playerEmojiId is react to user emoji and winner user react with winner emoji
     *
     * @param playerEmojiId is user react Id
     * @param hasPlayerWon  is player winner status and skip player ID
     */
    public void scheduleReactions(int playerEmojiId, boolean hasPlayerWon) {
        // This cancels every queued message and emoji, including ones posted by other methods.
        // pending is left as it is.
        handler.removeCallbacksAndMessages(null);
        ArrayList<Integer> mex = new ArrayList<>(Arrays.asList(1, 2, 3));
        if (playerEmojiId != indexZero) {
            // remove(int) removes by position, so player ID 1 to 3 drops that bot. 0 keeps all
            // three.
            mex.remove(playerEmojiId - 1);
        }

        Collections.shuffle(mex);
        int bot1 = mex.get(indexZero);
        int bot2 = mex.get(indexOne);

        if (!hasPlayerWon && new Random().nextInt(3) == 0) {
            postMessageWithinRange(bot1, pickRandomString("WinningChat"), 500, 1000);
        }
        if (new Random().nextInt(3) == 0) {
            postEmojiWithinRange(bot2, "emoji_" + reactionEmojis[new Random().nextInt(reactionEmojis.length)], 500, 1000);
        }
        // The third bot exists only when nothing was removed, which this check guarantees.
        if (playerEmojiId == indexZero && new Random().nextInt(3) == 0) {
            int bot3 = mex.get(indexTwo);
            postEmojiWithinRange(bot3, "emoji_" + winningEmojis[new Random().nextInt(winningEmojis.length)], 500, 1000);
        }
    }

    /**
     * Clear pending event and bot messages
     */
    public void reset() {
        // emojiCount is not cleared here.
        handler.removeCallbacksAndMessages(null);
        replayCount = 0;
        chatting = false;
        twoBotStarted = false;
        paused = false;
        onlyTwoTileSent = false;
        jackpotSent = false;
        indicatorSent = false;
        fewPointSent = false;
        pending = false;
    }

    /**
     * Trigger all templates message exclude winning and special messages
     *
     * @param type is templetes array
     */
    public void triggerEvent(int type) {
        if (pending) return;
        // Types 0, 1, 3 and 4 leave pending set when a message goes out. Otherwise it is
        // cleared here.
        pending = true;
        if (type == indexZero) {
            if (!onlyTwoTileSent && !paused && listener != null) {
                onlyTwoTileSent = true;
                speaker = new Random().nextInt(3) + 1;
                String key = eventArrayNames[type];
                postMessageAfterDelay(speaker, pickRandomString(key), 2000);
            } else {
                pending = false;
            }
        } else if (type == indexOne) {
            // The flag is set only when the coin flip passes, so a skipped jackpot message can
            // still fire on a later call.
            if (!jackpotSent && !paused && listener != null && new Random().nextBoolean()) {
                jackpotSent = true;
                speaker = new Random().nextInt(3) + 1;
                String key = eventArrayNames[type];
                postMessageAfterDelay(speaker, pickRandomString(key), 6000);
            } else {
                pending = false;
            }
        } else if (type == indexThree) {
            if (!fewPointSent && !paused && listener != null) {
                fewPointSent = true;
                speaker = new Random().nextInt(3) + 1;
                String key = eventArrayNames[type];
                postMessageAfterDelay(speaker, pickRandomString(key), 4000);
            } else {
                pending = false;
            }
        } else if (type == indexFour) {
            // The welcome message has no once-only flag and ignores paused.
            if (listener != null) {
                speaker = new Random().nextInt(3) + 1;
                String key = eventArrayNames[type];
                postMessageAfterDelay(speaker, pickRandomString(key), 4000);
            }
        } else {
            pending = false;
        }
    }

    /**
     * Trigger Special message only for certain condition
     *
     * @param type    is templetes type value
     * @param chatter is bot ID
     */
    public void triggerSpecialEvent(int type, int chatter) {
        if (pending) return;
        pending = true;
        // Types 2 and 5 are spoken by the given bot rather than a random one. Other types are left
        // to triggerEvent.
        if (type == indexTwo) {
            if (!indicatorSent && !paused && listener != null) {
                indicatorSent = true;
                speaker = chatter;
                String key = eventArrayNames[type];
                postMessageAfterDelay(speaker, pickRandomString(key), 4000);
            } else {
                pending = false;
            }
        } else if (type == indexFive) {
            if (listener != null) {
                speaker = chatter;
                String key = eventArrayNames[type];
                postMessageAfterDelay(speaker, pickRandomString(key), 2000);
            }
        } else {
            pending = false;
        }
    }

    /**
     * Start To bot chat with each other
     */
    public void startTwoBotConversation() {
        // This has a one-in-three chance, at most once until reset(), and never after any reaction
        // has set chatting.
        if (twoBotStarted || chatting || new Random().nextInt(3) != 0) return;
        // bot2 starts at 1, which is the answerer when the next ID is not below 3.
        int bot1, bot2 = 1;
        twoBotStarted = true;
        boolean useReplay = new Random().nextBoolean();
        if (useReplay) {
            Log.d("_AutoBotChat", "StartTwoBotConversation:   ==========>   Start Conversation with Chat Temlpet");
            bot1 = new Random().nextInt(3) + 1;
            // Indexing replayArrays with a bot template index relies on both lists having the same
            // length and order.
            int team = new Random().nextInt(botTemplates.size());
            String tempLate = botTemplates.get(team);
            speaker = bot1;
            postMessageAfterDelay(speaker, tempLate, 4000);
            // the answering bot is the next ID while it stays below 3, otherwise bot 1
            if (bot1 != speaker || ++bot1 < 3) {
                // For example, bot 1 is answered by bot 2, and bots 2 and 3 are answered by bot 1.
                bot2 = bot1;
            }
            speaker = bot2;
            String[] arr = replayArrays.get(team);
            // The opener lands within 2000 to 5999 ms and the reply within 8000 to 11999 ms, so
            // the reply always comes second.
            postMessageWithinRange(speaker, arr[new Random().nextInt(arr.length)], 8000, 4000);
        } else {
            Log.d("_AutoBotChat", "StartTwoBotConversation:   ==========>   Start Conversation with Replay Array");
            bot1 = new Random().nextInt(3) + 1;
            int team = new Random().nextInt(replayArrays.size());
            String[] arr = replayArrays.get(team);
            int msgIndex1 = new Random().nextInt(arr.length);
            speaker = bot1;
            postMessageAfterDelay(speaker, arr[msgIndex1], 4000);
            int msgIndex2 = new Random().nextInt(arr.length);
            // the answering bot is the next ID while it stays below 3, otherwise bot 1
            if (bot1 != speaker || ++bot1 < 3) {
                bot2 = bot1;
            }
            speaker = bot2;
            // avoid answering with the same line, wrapping to the first one
            if (msgIndex2 == msgIndex1) {
                // A one-line array wraps back to the same line.
                msgIndex2++;
                if (msgIndex2 >= arr.length) {
                    msgIndex2 = 0;
                }
            }
            postMessageWithinRange(speaker, arr[msgIndex2], 8000, 4000);
        }
    }

    /**
     * Callback interface for bot chat and emoji events
     */
    public interface ChatListener {
        void onBotMessage(int botName, String message);

        void onBotEmoji(int botId, String emojiName);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
