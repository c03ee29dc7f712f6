/*
 * Runs a higher-or-lower card game. A shuffled deck of Tile cards sits beside one open card, and
 * the player guesses whether the next deck card's rank is higher or lower than the open card's.
 * Each right guess adds coinValues[currentIndex] to the league score and moves currentIndex up the
 * prize ladder; a wrong guess clears the in-progress flag and shows the lin_btns panel, where
 * tv_start deals a new round for one unit of the limit and tv_over leaves for MiniGameFragment.
 * The deck, the open card, lastCards, the index and the ladder are written to GamePreferences by
 * saveState and read back by restoreState when a round is resumed. Control runs from onViewCreated
 * (resume or deal) to onClick, then guessNext, then moveCardToOpen and showCoinChange, which turns
 * the buttons back on.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dorlario.okey.SuperMarket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import handler.DelayedHandler;
import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;
import utility.Tile;

public class HiLoFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Set only by newInstance, which stores each new fragment here.
     */
    private static HiLoFragment instance;
    /**
     * Created in onCreate, replaced in initListeners and set to null in onDestroyView and
     * onDestroy. showCoinChange checks for null before it posts its delayed cleanup.
     */
    public DelayedHandler handler;

    /**
     * userCards holds the open card at index 0, and guessNext compares against it. lastCards holds
     * one card that the next dealCards uses as the open card in place of the top of the shuffled
     * deck.
     */
    private ArrayList<Tile> userCards = new ArrayList<>(), lastCards = new ArrayList<>();
    /**
     * The draw pile. Index 0 is the next card to be revealed, and createCard also adds each Tile
     * as a child of frmParentLayout.
     */
    private ArrayList<Tile> deckCards = new ArrayList<>();
    /**
     * Index into coinValues for the prize of the next right guess. It starts at 0 and
     * moveCardToOpen raises it up to coinValues.length; every read clamps it to the last entry.
     */
    int currentIndex = 0;
    Animation flipAnimation;
    /**
     * The prize ladder, taken from the league's rank points or parsed from the saved last message.
     */
    public int[] coinValues;
    /**
     * Copy of Tile.tileIds, built in initListeners. dealCards turns these names into deck cards.
     */
    private ArrayList<String> tileNames;
    /**
     * The face-down card view that guessNext creates for each guess and moveCardToOpen slides onto
     * the open slot. It is null until the first guess.
     */
    ImageView closedCard = null;
    final int flipDuration = 500;

    public static Fragment newInstance()
    {
        instance = new HiLoFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs an attached activity. initListeners later replaces this handler with a new one.
        handler = new DelayedHandler(requireActivity(), "GameHandler");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_hilo, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A null handler tells showCoinChange to skip its delayed removal of the floating coin.
        handler = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        handler = null;
    }

    /**
     * Position of the name in Tile.tileIds, used as the index into the parallel Tile.imageIds
     * array. indexOf returns -1 when the name is absent.
     */
    public int findCardIndex(String cardName)
    {
        return Arrays.asList(Tile.tileIds).indexOf(cardName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Initialize coin values based on game state
        if (GamePreferences.isHiLoInProgress() && !GamePreferences.getLastMessage().isEmpty())
        {
            try
            {
                // The saved message has the form saveState writes, for example "100, 200, 400",
                // and trim removes the space after each comma, giving {100, 200, 400}. If any
                // entry is not an integer, the league rank points are used instead.
                String[] coins = GamePreferences.getLastMessage().split(",");
                coinValues = new int[coins.length];

                for (int i = 0; i < coins.length; i++)
                {
                    coinValues[i] = Integer.parseInt(coins[i].trim());
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                coinValues = LeagueConfig.getInstance().getRankPoints();
            }
        }
        else
        {
            coinValues = LeagueConfig.getInstance().getRankPoints();
        }

        // layoutViews reads coinValues[0], so the ladder must be set first. initListeners builds
        // tileNames and the handler that dealCards and the post below depend on.
        layoutViews();
        initListeners();

        // Posted so it runs after onViewCreated returns, when getView() is available to
        // restoreState and dealCards.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The in-progress flag is set when a round starts and cleared after a wrong guess.
                // If it is set, the saved round is resumed. If not, one unit of the limit is used
                // and a fresh round is dealt.
                if (GamePreferences.isHiLoInProgress())
                {
                    restoreState();
                }
                else
                {
                    GamePreferences.setLimit(GamePreferences.getLimit() - 1);
                    GamePreferences.setHiLoInProgress(true);
                    dealCards();
                    // A freshly dealt round counts as one played mini game in the task progress.
                    showMiniGameMenu();
                }
                ((TextView) requireActivity().findViewById(R.id.tv_user_diam)).setText(FormatUtils.formatNumber(false, GamePreferences.getLimit()));
            }
        });
    }

    /**
     * Reloads the deck, open card, lastCards and index saved under the keys saveState uses. The
     * first deck card whose name matches the open card is dropped, because saveState can run while
     * the open card is still in the deck. The open slot and prize text are then redrawn; for
     * example, with currentIndex 3 and three prizes, coinValues[2] is shown.
     */
    private void restoreState()
    {
        deckCards.addAll(GamePreferences.loadObjectList("distributeCards", requireActivity()));
        userCards.addAll(GamePreferences.loadObjectList("Usercards", requireActivity()));
        lastCards.addAll(GamePreferences.loadObjectList("lastcard", requireActivity()));
        currentIndex = GamePreferences.getSavePosition();

        // With no saved open card, the open slot image is left unchanged.
        if (userCards.size() > 0)
        {
            for (int i = 0; i < deckCards.size(); i++)
            {
                // Matches by name string, not by object.
                if (deckCards.get(i).toString().equals(userCards.get(0).toString()))
                {
                    deckCards.remove(i);
                    break;
                }
            }
            ((ImageView) getView().findViewById(R.id.iv_open_tile)).setImageResource(Tile.imageIds[findCardIndex(userCards.get(0).toString())]);
        }
        ((TextView) getView().findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(true, (currentIndex >= coinValues.length ? coinValues[coinValues.length - 1] : coinValues[currentIndex])));
    }
    /**
     * Detaches old card views from their parents and rebuilds the deck from tileNames. It
     * shuffles, chooses the open card, removes that card from the deck and saves state.
     */
    private void dealCards()
    {
        for (int i = 0; i < deckCards.size(); i++)
        {
            if (deckCards.get(i).getParent() != null)
            {
                ((ViewGroup) deckCards.get(i).getParent()).removeView(deckCards.get(i));
            }
        }
        deckCards.clear();
        for (int i = 0; i < userCards.size(); i++)
        {
            if (userCards.get(i).getParent() != null)
            {
                ((ViewGroup) userCards.get(i).getParent()).removeView(userCards.get(i));
            }
        }
        userCards.clear();
        // The loop stops one short, so the last name in tileNames is never dealt.
        for (int i = 0; i < tileNames.size() - 1; i++)
        {
            deckCards.add(createCard(tileNames.get(i)));
        }
        Collections.shuffle(deckCards);
        Log.d("TAG", "DealCardsToUser: "+ Arrays.asList(deckCards).toString());
        // Default choice: the top of the shuffled deck. The lastCards branch below replaces it.
        userCards.add(deckCards.get(0));
        if (lastCards.size() > 0)
        {
            ((ImageView) getView().findViewById(R.id.iv_open_tile)).setImageResource(Tile.imageIds[findCardIndex(lastCards.get(0).toString())]);
            userCards.clear();
            userCards.add(lastCards.get(0));
            // Removes the carried-over card from the new deck by object, then empties lastCards so
            // it is used for one deal only.
            deckCards.remove(lastCards.get(0));
            lastCards.clear();
            saveState();
        }
        else
        {
            // The top card became the open card, so it leaves the draw pile.
            deckCards.remove(0);
            ((ImageView) getView().findViewById(R.id.iv_open_tile)).setImageResource(Tile.imageIds[findCardIndex(userCards.get(0).toString())]);
            saveState();
        }
        Log.d("BaseFragment___", "DealTilesToUser: " + deckCards);
        Log.d("BaseFragment___", "DealTilesToUser: " + userCards);
    }

    /**
     * Builds a card view and attaches it to frmParentLayout at a 66:90 aspect. For example, if
     * scale(90) is 180, the width is 180*66/90 = 132.
     */
    private Tile createCard(String cardName)
    {
        Tile card = new Tile(requireActivity());
        card.setTileName(cardName);
        int height = ScreenUtils.scale(90);
        int width = height * 66 / 90;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        ((FrameLayout)getView().findViewById(R.id.frmParentLayout)).addView(card, layoutParams);
        return card;
    }

    /**
     * Collects notification strings for tasks whose checks pass and hands them to ToastNotifier.
     */
    void showMiniGameMenu()
    {
        ArrayList<String> tasksList = new ArrayList<>();
        if (GamePreferences.checkGroupRank(GamePreferences.getChipBonus() + 1))
        {
            tasksList.add("a" + '-' + "Play mini Games");
        }
        if (GamePreferences.checkFlagE1(GamePreferences.getUCountSecond() + 1))
        {
            tasksList.add('q' + "-Play " + "mini" + " Games");
        }
        // Because of &&, addProgress runs only for the league whose name matches, so a task's
        // progress changes at most once per call. It uses task index 4 or 5 depending on the
        // league.
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league") && LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(1))
        {
            tasksList.add("l" + '-' + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
        }
        else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cl_league") && LeagueManager.getInstance().getCurrentTasks().get(5).addProgress(1))
        {
            tasksList.add("l" + '-' + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
        }
        else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cs_league") && LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(1))
        {
            tasksList.add("l" + '-' + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
        }
        // Constructed even when tasksList is empty.
        new ToastNotifier(requireActivity(), null, tasksList);
    }
    /**
     * Adds the coins just won to one league task: index 4 for sr_league, 5 for gd_league and 8 for
     * mr_league. A notification entry is added when addProgress returns true.
     */
    void showLeagueMenu(long coins)
    {
        ArrayList<String> tasksList = new ArrayList<>();
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("sr_league"))
        {
            if (LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(coins))
            {
                tasksList.add("l" + '-' + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
            }
        }
        else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("gd_league"))
        {
            if (LeagueManager.getInstance().getCurrentTasks().get(5).addProgress(coins))
            {
                tasksList.add("l" + '-' + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
            }
        }
        else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league"))
        {
            if (LeagueManager.getInstance().getCurrentTasks().get(8).addProgress(coins))
            {
                tasksList.add("l" + '-' + LeagueManager.getInstance().getCurrentTasks().get(8).getTitle());
            }
        }
        new ToastNotifier(requireActivity(), null, tasksList);
    }
    /**
     * Fits a digit image into a 38x32 box while keeping its aspect ratio, then halves the result
     * and scales it to the screen. For example, 76x40 gives width 38, factor 2 and height 20, so
     * the output is scale(19) by scale(10). A square image keeps 38x32 and becomes scale(19) by
     * scale(16).
     */
    private Bitmap scaleBitmap(Bitmap bitmap)
    {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int newHeight = 32;
        int newWidth = 38;
        if (originalWidth > originalHeight)
        {
            newWidth = 38;
            float scaleFactor = originalWidth / (float) newWidth;
            newHeight = (int) (originalHeight / scaleFactor);

        }
        else if (originalHeight > originalWidth)
        {
            newHeight = 32;
            float scaleFactor = originalHeight / (float) newHeight;
            newWidth = (int) (originalWidth / scaleFactor);
        }
        // The int casts truncate, so 0.5 times an odd size rounds down.
        return Bitmap.createScaledBitmap(bitmap, ScreenUtils.scale((int) (newWidth * 0.5f)), ScreenUtils.scale((int) (newHeight * 0.5f)), true);
    }

    /**
     * Credits the current prize, moves up the ladder and makes the top deck card the open card. It
     * then slides movingCard from the close slot to the open slot over 500 ms.
     */
    private void moveCardToOpen(ImageView movingCard)
    {
        // Same clamp as elsewhere: at or past the end of the ladder, the last prize is paid.
        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + (currentIndex >= coinValues.length ? coinValues[coinValues.length - 1] : coinValues[currentIndex]));
        showLeagueMenu((currentIndex >= coinValues.length ? coinValues[coinValues.length - 1] : coinValues[currentIndex]));
        // currentIndex stops at coinValues.length. With five prizes, after five right guesses it
        // stays at 5 and later wins pay coinValues[4].
        if (currentIndex != coinValues.length)
        {
            currentIndex++;
        }
        userCards.clear();
        // The new open card stays in deckCards until the animation ends, so the saveState that
        // guessNext calls right after this method stores it in both lists. restoreState removes
        // the duplicate.
        userCards.add(deckCards.get(0));
        int[] origLocationOfOpenCard = new int[2];
        getView().findViewById(R.id.iv_open_tile).getLocationInWindow(origLocationOfOpenCard);
        ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(movingCard, View.X, getView().findViewById(R.id.iv_open_tile).getX());
        ObjectAnimator objAnim3 = ObjectAnimator.ofFloat(movingCard, View.Y, getView().findViewById(R.id.iv_open_tile).getY());

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(500);
        animSetXY.playTogether(objAnim2, objAnim3);
        animSetXY.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Shows the card back on the close slot again, so the pile looks intact while the
                // drawn card moves away.
                getView().findViewById(R.id.iv_close_tile).setVisibility(View.VISIBLE);
                ((ImageView) getView().findViewById(R.id.iv_close_tile)).setImageResource(R.drawable.back_side);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                movingCard.setImageResource(0);
                deckCards.remove(0);
                ((ImageView) getView().findViewById(R.id.iv_open_tile)).setImageResource(Tile.imageIds[findCardIndex(userCards.get(0).toString())]);
                // currentIndex was already raised, so currentIndex - 1 is the prize just credited.
                showCoinChange(coinValues[currentIndex - 1]);

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animSetXY.start();
    }
    /**
     * Draws the signed amount as digit images, floats it near tv_coin, counts the prize text up to
     * the next rung and updates the user's coin total. About 500 ms after the animation ends, it
     * removes the floating view and turns the guess and close buttons back on.
     */
    private void showCoinChange(long coin)
    {
        int[] coinLocation = new int[2];
        requireActivity().findViewById(R.id.tv_coin).getLocationInWindow(coinLocation);
        int endX = coinLocation[0];
        int endY = coinLocation[1];

        ImageView animatingCoin = new ImageView(requireActivity());
        // The sign is picked here and the magnitude is formatted unsigned, so createCoinBitmap
        // chooses the negative digit set when the text starts with '-'.
        animatingCoin.setImageBitmap(createCoinBitmap(((coin < 0) ? "-" : "+") + FormatUtils.formatNumber(false, (coin < 0) ? -coin : coin)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) requireActivity().findViewById(R.id.frmTile)).addView(animatingCoin, layoutParams);
        // Placed at tv_coin's window position, starting 25 scaled pixels lower.
        animatingCoin.setX(endX);
        animatingCoin.setY(endY + ScreenUtils.scale(25));
        animatingCoin.bringToFront();

        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(animatingCoin, View.TRANSLATION_Y, endY);
        // Goes from 1 to 1, so the coin stays fully opaque for the 800 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animatingCoin, View.ALPHA, 1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateYAnimator, alphaAnimator);
        animatorSet.setDuration(800);

        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_3);
                // Counts only while a higher rung exists. For example, with five prizes and
                // currentIndex 2, tv_coin counts from coinValues[1] to coinValues[2] over one
                // second. Otherwise it shows the clamped prize directly.
                if (currentIndex < coinValues.length - 1)
                {
                    ValueAnimator animator = new ValueAnimator();
                    animator.setObjectValues(coinValues[currentIndex - 1], coinValues[currentIndex]);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            long animatedValue = (int) animation.getAnimatedValue();
                            ((TextView) requireActivity().findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(true, animatedValue));
                        }
                    });
                    animator.setDuration(1000);
                    animator.start();
                }
                else
                {
                    ((TextView) requireActivity().findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(true, (currentIndex >= coinValues.length ? coinValues[coinValues.length - 1] : coinValues[currentIndex])));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                ((TextView) requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(true, GamePreferences.getThresholdScore()));
                animatingCoin.setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) animatingCoin.getParent();
                // handler is null once the fragment has gone through onDestroyView or onDestroy. In that case the
                // floating coin is not removed and the buttons are not turned back on.
                if (handler != null)
                {
                    // The up, down and close buttons, disabled since guessNext began, become
                    // clickable again only in this delayed runnable.
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                animatingCoin.setVisibility(View.GONE);
                                try
                                {
                                    ((ViewGroup) animatingCoin.getParent()).removeView(animatingCoin);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            getView().findViewById(R.id.iv_up).setClickable(true);
                            getView().findViewById(R.id.iv_down).setClickable(true);
                            requireActivity().findViewById(R.id.iv_close).setClickable(true);
                        }
                    }, 500);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }
    /**
     * Persists the round so onViewCreated and restoreState can resume it. The ladder is stored as
     * a comma-separated string: {100, 200} becomes "[100, 200]" from Arrays.toString, and the
     * brackets are cut off to give "100, 200". Any exception is only logged.
     */
    private void saveState()
    {
        try
        {
            GamePreferences.saveObjectList(deckCards, "distributeCards");
            GamePreferences.saveObjectList(userCards, "Usercards");
            GamePreferences.saveObjectList(lastCards, "lastcard");
            GamePreferences.setSavePosition(currentIndex);
            // The saved flag follows the in-progress flag at the moment of saving.
            GamePreferences.setGameSaved(GamePreferences.isHiLoInProgress());
            GamePreferences.setLastMessage(Arrays.toString(coinValues).substring(1, Arrays.toString(coinValues).length() - 1));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sizes each view from a base height passed through ScreenUtils.scale, keeping the design
     * ratios. For example, if scale(36) is 72, lin_coin_details is 113*72/36 = 226 wide with a top
     * margin of 20*72/36 = 40. The LayoutParams objects are changed in place. tv_start,
     * tv_playFor1, iv_diam_hilo1 and tv_over are looked up in the activity, not in the fragment's
     * view.
     */
    private void layoutViews()
    {
        TextView txt_info = getView().findViewById(R.id.tv_txt_info);
        txt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(18));
        txt_info.setTypeface(GamePreferences.fontPrimary);

        int height_lin_coin_details = ScreenUtils.scale(36);
        int width_lin_coin_details = 113 * height_lin_coin_details / 36;
        int marginTop_lin_coin_details = 20 * height_lin_coin_details / 36;
        ConstraintLayout.LayoutParams params_lin_coin_details = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.lin_coin_details).getLayoutParams();
        params_lin_coin_details.width = width_lin_coin_details;
        params_lin_coin_details.topMargin = marginTop_lin_coin_details;
        params_lin_coin_details.height = height_lin_coin_details;

        int sizeVectorIconCoin = ScreenUtils.scale(20);
        int marginEndVectorIconCoin = (5 * sizeVectorIconCoin) / 20;
        LinearLayout.LayoutParams params_iv_coin = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_coin).getLayoutParams();
        params_iv_coin.rightMargin = marginEndVectorIconCoin;
        params_iv_coin.width = sizeVectorIconCoin;
        params_iv_coin.height = sizeVectorIconCoin;

        TextView tv_coin = getView().findViewById(R.id.tv_coin);
        tv_coin.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(17));
        tv_coin.setTypeface(GamePreferences.fontPrimary);
        // Shows the first prize unformatted. restoreState or the posted deal later sets the
        // formatted text.
        tv_coin.setText(String.valueOf(coinValues[0]));

        int originalHeightIVUP = ScreenUtils.scale(64);
        int originalWidthIVUP = 58 * originalHeightIVUP / 64;
        int marginBottomIVUP = (15 * originalHeightIVUP) / 64;
        ConstraintLayout.LayoutParams params_iv_up = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.iv_up).getLayoutParams();
        params_iv_up.width = originalWidthIVUP;
        params_iv_up.height = originalHeightIVUP;
        params_iv_up.bottomMargin = marginBottomIVUP;

        TextView txt_high = getView().findViewById(R.id.tv_txt_high);
        txt_high.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        txt_high.setTypeface(GamePreferences.fontPrimary);

        int originalHeightIVDown = ScreenUtils.scale(64);
        int originalWidthIVDown = 58 * originalHeightIVDown / 64;
        int marginTopIVDown = (15 * originalHeightIVDown) / 64;
        ConstraintLayout.LayoutParams params_iv_down = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.iv_down).getLayoutParams();
        params_iv_down.width = originalWidthIVDown;
        params_iv_down.height = originalHeightIVDown;
        params_iv_down.topMargin = marginTopIVDown;

        TextView txt_low = getView().findViewById(R.id.tv_txt_low);
        txt_low.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        txt_low.setTypeface(GamePreferences.fontPrimary);

        int originalHeigth = ScreenUtils.scale(90);
        int originalWidth = 66 * originalHeigth / 90;
        int maginRight = 25 * originalHeigth / 90;
        ConstraintLayout.LayoutParams params_iv_openTile = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.iv_open_tile).getLayoutParams();
        params_iv_openTile.width = originalWidth;
        params_iv_openTile.height = originalHeigth;
        params_iv_openTile.rightMargin = maginRight;

        int originalHeigth_closeTile = ScreenUtils.scale(90);
        int originalWidth_closeTile = 66 * originalHeigth_closeTile / 90;
        int maginLeft_closeTile = 25 * originalHeigth_closeTile / 90;
        ConstraintLayout.LayoutParams params_iv_closeTile = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.iv_close_tile).getLayoutParams();
        params_iv_closeTile.width = originalWidth_closeTile;
        params_iv_closeTile.height = originalHeigth_closeTile;
        params_iv_closeTile.leftMargin = maginLeft_closeTile;

        LinearLayout.LayoutParams params_Start = (LinearLayout.LayoutParams) requireActivity().findViewById(R.id.tv_start).getLayoutParams();
        params_Start.height = ScreenUtils.scale(45);
        params_Start.width = 117 * params_Start.height / 45;

        TextView tv_playFor1 = requireActivity().findViewById(R.id.tv_playFor1);
        tv_playFor1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(15));
        tv_playFor1.setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams params_Diam_hilo1 = (LinearLayout.LayoutParams) requireActivity().findViewById(R.id.iv_diam_hilo1).getLayoutParams();
        int originalsizeDiam = ScreenUtils.scale(15);
        params_Diam_hilo1.height = originalsizeDiam;
        params_Diam_hilo1.width = 18 * originalsizeDiam / 15;
        params_Diam_hilo1.leftMargin = 3 * originalsizeDiam / 15;

        int originalSizeTvMiniGame = ScreenUtils.scale(45);
        TextView tv_Over = requireActivity().findViewById(R.id.tv_over);
        LinearLayout.LayoutParams params_Over = (LinearLayout.LayoutParams) tv_Over.getLayoutParams();
        params_Over.width = 117 * originalSizeTvMiniGame / 45;
        params_Over.height = originalSizeTvMiniGame;
        params_Over.topMargin = 15 * originalSizeTvMiniGame / 45;
        tv_Over.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(15));
        tv_Over.setTypeface(GamePreferences.fontPrimary);
    }

    /**
     * Each character is matched to its index in ScreenSize.digitChars, and the image at that index
     * is decoded from digitIds, or from negativeDigitIds when the text starts with '-'. Each image
     * is scaled by scaleBitmap. The images are drawn left to right with a 3 px gap on a canvas
     * padded by scale(40) in each dimension, and the canvas height comes from the last image. An
     * empty string returns null.
     */
    public Bitmap createCoinBitmap(String offerPercentage)
    {
        int[] emptyIdList = ScreenSize.digitIds;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        Bitmap bitmap = null;
        if (!offerPercentage.equals(""))
        {
            Bitmap scaledBitmap;
            char[] percenatgeNumbers = offerPercentage.toCharArray();

            if (percenatgeNumbers[0] == '-')
            {
                emptyIdList = ScreenSize.negativeDigitIds;
            }

            for (char number : percenatgeNumbers)
            {
                int index = -1;
                for (int j = 0; j < ScreenSize.digitChars.length; j++)
                {
                    if (number == ScreenSize.digitChars[j])
                    {
                        index = j;
                        break;
                    }
                }
                scaledBitmap = BitmapFactory.decodeResource(getResources(), emptyIdList[index]);
                scaledBitmap = scaleBitmap(scaledBitmap);
                bitmaps.add(scaledBitmap);
            }

            int width = 0;
            int widthOfSymbol = 3;

            int height = 0;
            for (int i = 0; i < bitmaps.size(); i++)
            {
                // Each glyph adds its width plus the 3 px gap. For example, three 20 px glyphs
                // give width 69 before padding.
                width += bitmaps.get(i).getWidth() + widthOfSymbol;
                height = bitmaps.get(i).getHeight();
            }

            try
            {
                bitmap = Bitmap.createBitmap(width + ScreenUtils.scale(40), height + ScreenUtils.scale(40), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int x = 0;
                for (int i = 0; i < bitmaps.size(); i++)
                {
                    canvas.drawBitmap(bitmaps.get(i), x, 0, null);
                    x += bitmaps.get(i).getWidth() + widthOfSymbol;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Loads the flip animation, builds tileNames and registers this fragment as the click listener
     * for the game buttons and the panel buttons.
     */
    void initListeners()
    {
        // This replaces the handler created in onCreate with a new one.
        handler = new DelayedHandler(requireActivity(), "GameHandler");
        flipAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.cardhalfflip);
        tileNames = new ArrayList<>(Arrays.asList(Tile.tileIds));
        getView().findViewById(R.id.iv_up).setOnClickListener(this);
        getView().findViewById(R.id.iv_down).setOnClickListener(this);
        requireActivity().findViewById(R.id.tv_start).setOnClickListener(this);
        requireActivity().findViewById(R.id.tv_over).setOnClickListener(this);
        // lin_btns matches no branch in onClick, so taps on the panel itself are taken with no
        // effect.
        requireActivity().findViewById(R.id.lin_btns).setOnClickListener(this);
    }
    /**
     * Shared by tv_start and tv_over: a second tap within 700 ms of the last accepted one is
     * ignored.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        // iv_up guesses higher (isLower false) and iv_down guesses lower.
        if (v == getView().findViewById(R.id.iv_up))
        {
            SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
            guessNext( false);
        }
        else if (v == getView().findViewById(R.id.iv_down))
        {
            SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
            guessNext(true);
        }
        else if (v == requireActivity().findViewById(R.id.tv_start))
        {
            if (SystemClock.elapsedRealtime() - lastClickTime < 700){return;}
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
            // With at least one unit of limit, a new round starts. Otherwise the store opens with
            // IsCoinsStore set to false.
            if (GamePreferences.getLimit() >= 1)
            {
                // dealCards saves the old ladder and index. Both are reset below and saved again,
                // so the stored round matches the new one.
                dealCards();
                GamePreferences.setHiLoInProgress(true);
                GamePreferences.setLimit(GamePreferences.getLimit() - 1);
                showMiniGameMenu();
                coinValues = LeagueConfig.getInstance().getRankPoints();
                currentIndex = 0;
                saveState();
                ((TextView) requireActivity().findViewById(R.id.tv_user_diam)).setText(FormatUtils.formatNumber(false, GamePreferences.getLimit()));
                ((TextView) requireActivity().findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(true, coinValues[currentIndex]));
                getView().findViewById(R.id.iv_up).setClickable(true);
                getView().findViewById(R.id.iv_down).setClickable(true);
                requireActivity().findViewById(R.id.iv_close).setClickable(true);
                // The next card of the fresh deck goes to lastCards, so the following dealCards
                // opens with it.
                lastCards.add(deckCards.get(0));
                closedCard.setImageResource(0);
                ((ImageView) getView().findViewById(R.id.iv_close_tile)).setImageResource(R.drawable.back_side);
                requireActivity().findViewById(R.id.lin_btns).setVisibility(View.GONE);
            }
            else
            {
                startActivity(new Intent(requireActivity(), SuperMarket.class).putExtra("IsCoinsStore", false));
                requireActivity().overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
        else if (v == requireActivity().findViewById(R.id.tv_over))
        {
            if (SystemClock.elapsedRealtime() - lastClickTime < 700){return;}
            lastClickTime = SystemClock.elapsedRealtime();

            getView().findViewById(R.id.iv_up).setClickable(true);
            getView().findViewById(R.id.iv_down).setClickable(true);
            requireActivity().findViewById(R.id.iv_close).setClickable(true);
            requireActivity().findViewById(R.id.lin_btns).setVisibility(View.GONE);
            // Turns the controls back on before switching to MiniGameFragment.
            replaceGameFragment(MiniGameFragment.getInstance());
        }
    }

    /**
     * isLower true means the player guesses the next card is lower. The controls are disabled
     * first, cards of the same rank as the open card are skipped, and a face-down view is created
     * on the close slot. That view is flipped and the result is decided when the flip ends.
     */
    private void guessNext(boolean isLower)
    {
        getView().findViewById(R.id.iv_up).setClickable(false);
        getView().findViewById(R.id.iv_down).setClickable(false);
        requireActivity().findViewById(R.id.iv_close).setClickable(false);
        if (deckCards.size() != 0)
        {
            // Skip cards with the same rank as the current open card
            while (deckCards.get(0).getRank() == userCards.get(userCards.size() - 1).getRank())
            {
                Log.d("BaseFragment___", "DealTilesToUser: REMOVE" + deckCards);
                deckCards.remove(0);
                // The deck ran out while skipping equal ranks, so the panel is shown.
                if (deckCards.size() == 0)
                {
                    requireActivity().findViewById(R.id.lin_btns).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.lin_btns).bringToFront();
                    break;
                }
            }
            // Leaving here keeps the guess buttons disabled. Only tv_start or tv_over on the
            // visible panel turns them back on.
            if (deckCards.size() <= 0)
            {
                return;
            }
            Log.d("BaseFragment___", "DealTilesToUser: "+ deckCards);
            closedCard = new ImageView(requireActivity());
            int[] closedCardLocation = new int[2];
            getView().findViewById(R.id.iv_close_tile).getLocationInWindow(closedCardLocation);

            int originalH = ScreenUtils.scale(90);
            int originalW =  66 * originalH / 90;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originalW, originalH);
            ((FrameLayout) getView().findViewById(R.id.frmParentLayout)).addView(closedCard, layoutParams);

            closedCard.setVisibility(View.VISIBLE);
            // Placed by the close tile's layout X and Y inside the shared parent, not by the
            // window location read above.
            closedCard.setX(getView().findViewById(R.id.iv_close_tile).getX());
            closedCard.setY(getView().findViewById(R.id.iv_close_tile).getY());
            closedCard.setImageResource(R.drawable.back_side);

            // Create the flip animation
            ObjectAnimator flipFirstHalf = ObjectAnimator.ofFloat(closedCard, View.ROTATION_Y, 0f, 90f);
            ObjectAnimator flipSecondHalf = ObjectAnimator.ofFloat(closedCard, View.ROTATION_Y, -90f, 0f);

            AnimatorSet flipSetAnimator = new AnimatorSet();

            int duration = 500;
            // setDuration on the set gives each half 500 ms, so the full flip takes about one
            // second.
            flipSetAnimator.play(flipSecondHalf).after(flipFirstHalf);
            flipSetAnimator.setDuration(duration);
            flipSecondHalf.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // The face image is swapped in as the second half begins, when the card is
                    // turned edge-on at -90 degrees.
                    closedCard.setImageResource(Tile.imageIds[findCardIndex(deckCards.get(0).toString())]);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Compares with the open card. With open rank 7 and next rank 9, a higher
                    // guess wins and a lower guess loses. Equal ranks were skipped above, so ties
                    // do not reach this check.
                    if ((isLower && deckCards.get(0).getRank() < userCards.get(0).getRank()) || (!isLower && deckCards.get(0).getRank() > userCards.get(0).getRank()))
                    {
                        moveCardToOpen(closedCard);
                        // Saves the raised index and new open card right away, before the slide
                        // animation finishes.
                        saveState();
                    }
                    else
                    {
                        // After 350 ms the in-progress flag is cleared, so the next onViewCreated
                        // deals a fresh round and uses one unit of limit. The panel is shown and
                        // the guess buttons stay disabled until tv_start or tv_over.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GamePreferences.setHiLoInProgress(false);
                                requireActivity().findViewById(R.id.lin_btns).setVisibility(View.VISIBLE);
                                requireActivity().findViewById(R.id.lin_btns).bringToFront();
                                saveState();
                            }
                        }, 350);
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            flipSetAnimator.start();
        }
        else
        {
            // The deck was already empty on entry: the panel is shown and the guess buttons stay
            // disabled.
            requireActivity().findViewById(R.id.lin_btns).setVisibility(View.VISIBLE);
            requireActivity().findViewById(R.id.lin_btns).bringToFront();
        }
    }
}
