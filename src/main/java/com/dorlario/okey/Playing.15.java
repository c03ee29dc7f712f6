package com.dorlario.okey;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.chat.AutoBotChat;

import java.util.ArrayList;
import java.util.Arrays;
import lib.game.core.model.CardGroup;
import org.json.JSONException;
import org.json.JSONObject;

import tg777.casino.R;

import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.SoundManager;
import utility.Tile;

/**
 * Game screen activity. It handles its own clicks, lays out the chat panel and deals the tiles for
 * a round.
 */
public class Playing extends Activity implements View.OnClickListener {

    // =========================================================================
    // Inner helpers
    // =========================================================================

    interface Callback {
        void onAction();
    }

    /**
     * One seat's bid. The seat is fixed once built. The amount stays 0 and the payload stays null
     * unless the longer constructors set them.
     */
    class Bid {

        final int seat;
        long amount;
        CardGroup payload = null;

        public Bid(int seat) {
            this.seat = seat;
        }

        public Bid(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public Bid(int seat, long amount, CardGroup payload) {
            this.seat = seat;
            this.amount = amount;
            this.payload = payload;
        }
    }


    // =========================================================================
    // Members
    // =========================================================================

    /** Throttle for the period between repeated chat events. */
    private long lastClickTime = 0;

    private boolean chatMuted;

    /**
     * Seat that starts the round. distributeTiles tops this seat up to 15 tiles and every other
     * seat to 14. canDiscard starts true only when this is seat 0.
     */
    public int currentSeat2 = 0;

    public String lastMessage = null;

    Tile trumpTile = null;
    private Tile luckTile;

    private float rackDragOffsetX = 0.0F;
    private float rackDragOffsetY = 0.0F;

    private RecyclerView emojiList;
    ArrayList<String> emojiNames;
    private RecyclerView bottomCardsList;


    // ============================
    // CHAT
    // ============================

    AutoBotChat chatBubbleController;
    boolean clpVisible = false;

    /**
     * Sizes the chat panel from base values run through scaleDimension or scaleWidth, so
     * proportions hold on every screen. It then wires the bot chat, the emoji grid, the template
     * list and the chat buttons.
     */
    void layoutChatPanel() {

        int emojiSize = scaleDimension(30);

        findViewById(R.id.frm_chat).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_chat).getLayoutParams();
        // Keeps the chat button at 45:30. If scaleDimension(30) gives 60, the width is 90 and the
        // top margin is 140. Integer division truncates odd results.
        frameParams.width  = emojiSize * 45 / 30;
        frameParams.height = emojiSize;
        frameParams.topMargin = emojiSize * 70 / 30;
        findViewById(R.id.tv_chat).setVisibility(View.INVISIBLE);

        // LINEARLAYOUT PARAMS
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)
                findViewById(R.id.lin_main).getLayoutParams();
        linearParams.height = scaleDimension(317);
        // The panel keeps a 185:317 shape. A height of 634 gives a width of 370 and a padding of
        // 14 on each side.
        linearParams.width  = linearParams.height * 185 / 317;
        int padding = linearParams.height * 7 / 317;
        findViewById(R.id.lin_main).setPadding(padding, padding, padding, padding);


        FrameLayout.LayoutParams frameCParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_center).getLayoutParams();
        frameCParams.topMargin = scaleDimension(20);
        findViewById(R.id.frm_center).setPadding(0, scaleDimension(10), 0, 0);

        // RadioGroup Layout Params
        FrameLayout.LayoutParams radioParams = (FrameLayout.LayoutParams)
                findViewById(R.id.radioGroup).getLayoutParams();
        radioParams.height = scaleDimension(32);

        findViewById(R.id.mRecyclerView_Emoji).setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));
        findViewById(R.id.mRecyclerView_Templet).setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));


        TextView btn1 = (TextView) findViewById(R.id.rbutton1);
        btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(16));
        btn1.setTypeface(GamePreferences.gameFont);

        TextView btn2 = (TextView) findViewById(R.id.rbutton2);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(16));
        btn2.setTypeface(GamePreferences.gameFont);

        FrameLayout.LayoutParams emojiParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_left).getLayoutParams();
        emojiParams.height = scaleDimension(45);
        // Emoji frames keep a 58:45 shape. A height of 90 gives a width of 116.
        emojiParams.width = emojiParams.height * 58 / 45;
        emojiParams.leftMargin = scaleWidth(100);
        emojiParams.bottomMargin = scaleDimension(60);


        findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);

        FrameLayout.LayoutParams emojiParams1 = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_right).getLayoutParams();
        emojiParams1.height = scaleDimension(45);
        emojiParams1.width = emojiParams1.height * 58 / 45;
        emojiParams1.rightMargin = scaleWidth(100);
        emojiParams1.bottomMargin = scaleDimension(60);

        findViewById(R.id.frm_emoji_left).setPadding(0, 0, scaleWidth(15), 0);


        FrameLayout.LayoutParams emojiParams2 = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_top).getLayoutParams();
        emojiParams2.height = scaleDimension(45);
        emojiParams2.width = emojiParams2.height * 58 / 45;
        emojiParams2.leftMargin = scaleWidth(60);
        emojiParams2.topMargin = scaleDimension(10);
        findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);


        FrameLayout.LayoutParams emojiParams3 = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_bottom).getLayoutParams();
        emojiParams3.height = scaleDimension(45);
        emojiParams3.width = emojiParams3.height * 58 / 45;
        emojiParams3.leftMargin = scaleWidth(60);
        emojiParams3.bottomMargin = scaleDimension(150);
        findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);

        int emp = scaleDimension(3);
        findViewById(R.id.emoji_left).setPadding(emp, emp, emp, emp);
        findViewById(R.id.emoji_right).setPadding(emp, emp, emp, emp);
        findViewById(R.id.emoji_top).setPadding(emp, emp, emp, emp);
        findViewById(R.id.emoji_bottom).setPadding(emp, emp, emp, emp);

        positionChatBubbles();
        TextView tv1 = (TextView) findViewById(R.id.tv_chat_left);
        tv1.setPadding(scaleWidth(8), scaleDimension(8), scaleWidth(8), scaleDimension(20));
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv1.setTypeface(GamePreferences.gameFont);

        TextView tv2 = (TextView) findViewById(R.id.tv_chat_right);
        tv2.setPadding(scaleWidth(8), scaleDimension(8), scaleWidth(8), scaleDimension(20));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv2.setTypeface(GamePreferences.gameFont);

        TextView tv3 = (TextView) findViewById(R.id.tv_chat_bottom);
        tv3.setPadding(scaleWidth(20), scaleDimension(8), scaleWidth(8), scaleDimension(8));
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv3.setTypeface(GamePreferences.gameFont);

        TextView tv4 = (TextView) findViewById(R.id.tv_chat_top);
        tv4.setPadding(scaleWidth(20), scaleDimension(8), scaleWidth(8), scaleDimension(8));
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv4.setTypeface(GamePreferences.gameFont);

        // Bot chat messages and emojis are shown unless chat is muted.
        chatBubbleController = new AutoBotChat(this, new AutoBotChat.ChatListener() {
            @Override
            public void onBotMessage(int s, String msg) {
                if (chatMuted)
                    return;
                showChatBubble(s, msg);
            }

            @Override
            public void onBotEmoji(int s, String icon) {
                if (chatMuted)
                    return;
                showEmoji(s, icon);
            }
        });



        // Collect emoji_1, emoji_2, ... for as long as such drawables exist.
        emojiNames = new ArrayList<String>();
        // getIdentifier returns 0 for a missing drawable, so collection stops at the first gap.
        // With emoji_1 to emoji_12 present and emoji_13 absent, the list holds 12 names, and
        // emoji_14 would be ignored even if it existed. List index i maps to "emoji_" + (i + 1).
        while (getResources().getIdentifier("emoji_" + (emojiNames.size() + 1), "drawable", getPackageName()) != 0) {
            emojiNames.add("emoji_" + (emojiNames.size() + 1));
        }


        emojiList = (RecyclerView) findViewById(R.id.mRecyclerView_Emoji);
        emojiList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        emojiList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleDimension(4);
                outRect.bottom = scaleDimension(4);
            }
        });

        // Set EmojiAdapter as the adapter for RecyclerView.
        emojiList.setAdapter(new EmojiAdapter(emojiNames));


        // Templates are shown one per row. The eighth entry is dropped outside game mode 1, so the
        // string array needs at least eight entries or the removal throws.
        bottomCardsList = (RecyclerView) findViewById(R.id.mRecyclerView_Templet);
        bottomCardsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        bottomCardsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleDimension(5);
                outRect.bottom = scaleDimension(5);
            }
        });


        // Create list of available templetsList
        ArrayList<String> templetsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.UserTempletsStrings)));

        // The eighth template is only offered in game mode 1.
        if (GamePreferences.getGameMode() != 1)
            templetsList.remove(7);

        // Set TempletAdapter as the adapter for RecyclerView.
        bottomCardsList.setAdapter(new TempletAdapter(templetsList));


        findViewById(R.id.frm_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                // lastClickTime is shared by every chat click handler, so a click on any of them
                // blocks the others for the next 500 or 800 ms. While chat is muted, the panel
                // does not open at all.
                if (currentTime - lastClickTime > 500 && !chatMuted) {
                    // Registering the last click time
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

                    // Clicking the first radio button fires the radio listener below, so the panel
                    // always opens on the emoji grid.
                    findViewById(R.id.rbutton1).performClick();
                    showChat(0);
                    hideNativeAd();
                }

            }
        });

        findViewById(R.id.btn_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                // Same 500 ms window as the chat button. Any click inside it is ignored without
                // sound.
                if (currentTime - lastClickTime <= 500) {
                    return;
                }

                // Registering the last click time
                lastClickTime = SystemClock.elapsedRealtime();


                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                showChat(8);
                refreshNativeAd();

            }
        });

        //----------------------------------------------
        // Set up a listener for radio button changes
        //----------------------------------------------
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbutton1) {
                    // Tabs switch only after the adapters are set. A change that comes before that
                    // leaves both lists as they were.
                    if (emojiList != null && emojiList.getAdapter() != null) {
                        emojiList.q1(0);
                        emojiList.setVisibility(View.VISIBLE);
                        bottomCardsList.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.rbutton2) {
                    if (bottomCardsList != null && bottomCardsList.getAdapter() != null) {
                        bottomCardsList.q1(0);
                        bottomCardsList.setVisibility(View.VISIBLE);
                        emojiList.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

        ArrayList<String> items;
        FrameLayout.LayoutParams itemParams;

        public EmojiAdapter(ArrayList<String> dataItem) {
            items = dataItem;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(EmojiHolder viewHolder, final int position) {

            itemParams = (FrameLayout.LayoutParams)
                    viewHolder.itemView.findViewById(R.id.frm_main).getLayoutParams();
            itemParams.height = scaleDimension(45);
            itemParams.width = itemParams.height;

            viewHolder.thumb.setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));
            // Each name was collected only while its drawable existed, so the lookup here finds a
            // real resource.
            viewHolder.thumb.setImageResource(getResources().getIdentifier(items.get(position), "drawable", getPackageName()));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // Emoji and template clicks use a longer 800 ms window. They still update the
                    // same lastClickTime as the buttons.
                    if (currentTime - lastClickTime <= 800) {
                        return;
                    }
                    // Registering the last click time
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    getPlaying().showEmoji(0, items.get(position));
                    showChat(8);
                    // The bot reacts using the grid position, which is the index into emojiNames.
                    chatBubbleController.reactWithEmoji(position);

                }
            });
        }


        @Override
        public EmojiHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View b = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_animated_chat, viewGroup, false);
            EmojiHolder holder = new EmojiHolder(b);

            return holder;
        }

        final Playing getPlaying() {
            return Playing.this;
        }


        public class EmojiHolder extends RecyclerView.ViewHolder {

            FrameLayout frame;
            ImageView thumb;

            public EmojiHolder(View itemView) {
                super(itemView);
                frame = itemView.findViewById(R.id.frm_main);
                thumb = itemView.findViewById(R.id.iv_emojiThumb);
            }
        }

    }


    class TempletAdapter extends RecyclerView.Adapter<TempletAdapter.TempletHolder> {

        ArrayList<String> items;
        LinearLayout.LayoutParams itemParams;

        public TempletAdapter(ArrayList<String> dataItem) {
            items = dataItem;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(TempletHolder viewHolder, final int position) {
            itemParams = (LinearLayout.LayoutParams)
                    viewHolder.text.getLayoutParams();
            // Width and maximum width both use 160 scaled units, so long templates wrap instead of
            // widening the row.
            itemParams.width = scaleDimension(160);
            viewHolder.text.setMaxWidth(scaleDimension(160));
            viewHolder.text.setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));

            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
            viewHolder.text.setTypeface(GamePreferences.gameFont);

            viewHolder.text.setText(items.get(position));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime <= 800) {
                        return;
                    }
                    // Registering the last click time
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    getPlaying().showChatBubble(0, items.get(position));
                    showChat(8);
                    // The position is the index in the trimmed list. Outside game mode 1, every
                    // template after the seventh sits one place lower than in the string array.
                    chatBubbleController.sendReplayMessage(position);

                }
            });
        }


        @Override
        public TempletHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View b = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_templets, viewGroup, false);
            TempletHolder holder = new TempletHolder(b);

            return holder;
        }

        final Playing getPlaying() {
            return Playing.this;
        }


        public class TempletHolder extends RecyclerView.ViewHolder {

            TextView text;

            public TempletHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tv_chat_templet);
            }
        }

    }


    private ArrayList<Tile> upperLeftTiles;
    ArrayList<Tile> lowerLeftTiles;
    private ArrayList<Tile> upperRightTiles, lowerRightTiles;


    /**
     * Deals a round. The optional pre-deal runs first. Each seat's tiles then start at that seat's
     * on-screen point and the seat draws from the front of deckTiles until it holds its count. The
     * undealt deck is placed at the deck counter. The deck, hands and special tiles are logged
     * before and after.
     */
    void distributeTiles() {

        {
            //region::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            JSONObject tile = new JSONObject();
            // This snapshot records the deck before any tile is dealt. The later key records what
            // is left.
            try {
                tile.put(AnalyticsEvent.DeckTile.name(),
                        "Sizeof(" + deckTiles.size() + ")" + "  --->  " + deckTiles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //endregion:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

            if (GamePreferences.getGameMode() == 2) {
                // Mode 2 pre-deals to every seat. Modes 0 and 1 pre-deal to the first seat only
                // while their counters are at most 5. Any other case goes straight to the top-up
                // below.
                dealToAllSeats();
            } else if (GamePreferences.getGameMode() == 0 && GamePreferences.getModeZeroCount() <= 5) {
                dealToFirstSeat();
            } else if (GamePreferences.getGameMode() == 1 && GamePreferences.getModeOneCount() <= 5) {
                dealToFirstSeat();
            }

            int numOfPlayer;
            numOfPlayer = players.size();

            for (int i = 0; i < numOfPlayer; i++) {
                int pos[] = new int[2];
                // Seat 0 starts from the top-left of the first column slot. The other seats start
                // from their icon's position in the window.
                if (i == 0) {
                    pos[0] = columnSlots.get(i).getBounds().left;
                    pos[1] = columnSlots.get(i).getBounds().top;

                } else {
                    players.get(i).getIconView().getLocationInWindow(pos);
                }

                ArrayList<Tile> userTiles = players.get(i).getItems();
                // Tiles the seat already holds are moved to the same start point as the new ones.
                for (int j = 0; j < userTiles.size(); j++) {
                    userTiles.get(j).setX(pos[0]);
                    userTiles.get(j).setY(pos[1]);
                }
                // The seat that starts gets 15 tiles, every other seat 14.
                if (currentSeat2 == i) {
                    // Tiles already held count toward the total. A starting seat holding 3 draws
                    // 12, and any other seat holding 3 draws 11. If deckTiles runs out first,
                    // get(0) throws IndexOutOfBoundsException.
                    for (; userTiles.size() < 15; ) {
                        Tile tile1 = deckTiles.get(0);
                        userTiles.add(tile1);
                        deckTiles.remove(0);

                        //set X and Y coordinates
                        tile1.setX(pos[0]);
                        tile1.setY(pos[1]);
                    }
                } else {
                    for (; userTiles.size() < 14; ) {
                        Tile tile1 = deckTiles.get(0);
                        userTiles.add(tile1);
                        deckTiles.remove(0);

                        //set X and Y coordinates
                        tile1.setX(pos[0]);
                        tile1.setY(pos[1]);
                    }
                }


            }

            // Only seat 0 may discard before drawing, and only when it is the starting seat.
            canDiscard = (currentSeat2 == 0);

            int pos[] = new int[2];
            deckCountText.getLocationInWindow(pos);
            // Every undealt tile sits at the deck counter's window position.
            for (int i = 0; i < deckTiles.size(); i++) {
                deckTiles.get(i).setX(pos[0]);
                deckTiles.get(i).setY(pos[1]);
            }


            {
                //region::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                try {
                    // Logged into the same object as the first snapshot, so one event carries both
                    // deck states, all hands, the trump and luck tiles and the four corner groups.
                    tile.put(AnalyticsEvent.DeckTileNew.name(),
                            "Sizeof(" + deckTiles.size() + ")" + "  --->  " + deckTiles);

                    StringBuilder userTile = new StringBuilder();
                    for (int i = 0; i < numOfPlayer; i++) {
                        userTile.append(i).append("   --->   ").append(players.get(i).getItems().toString()).append("     ,\n     ");
                    }
                    tile.put(AnalyticsEvent.UserTile.name(), userTile.toString());
                    tile.put(AnalyticsEvent.TrumpTile.name(), String.valueOf(trumpTile));
                    tile.put(AnalyticsEvent.LuckTile.name(), String.valueOf(luckTile));

                    String fourRect = "UpperLeft:-  " +
                            upperLeftTiles + "     ,\n     " +
                            "UpperRight:-  " +
                            upperRightTiles + "     ,\n     " +
                            "LowerLeft:-  " +
                            lowerLeftTiles + "     ,\n     " +
                            "LowerRight:-  " +
                            lowerRightTiles + "     ,\n     ";
                    tile.put(AnalyticsEvent.FourRect.name(), fourRect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //endregion::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            }


            // A failed put is only printed. The event is still sent with whatever keys were added
            // before the failure.
            Analytics.getInstance().logEvent(AnalyticsEvent.DistributeTiles.name(), tile.toString());
        }

    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler needs. Removing
     * or renaming it breaks any layout that names it.
     */
    public void DoNothing(View v) {
    }


    int columnCount = 0;
    int roundNumber = 0;
    public boolean canDiscard = false;
    Rect bottomThrownTileRect;
    Tile blindDeckTile;
    ArrayList<BoundsItem> columnSlots;
    public int tileHeight;
    public int tileWidth;
    /**
     * Draw pile. distributeTiles always takes tiles from index 0.
     */
    ArrayList<Tile> deckTiles;
    private SparseArray<BalanceView> players;
    /**
     * Its window position is where undealt tiles are placed after a deal.
     */
    TextView deckCountText;


}
