package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.nativead.NativeAd;

import messaging.DelayedHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;
import utility.TurnIndicator;

public class Playing extends Activity implements View.OnClickListener
{
        public int tileWidth, tileHeight;
        public boolean actionPending = false;
        ArrayList<Tile> deckTiles;
        private NativeAd nativeAd;
        private MeldSolver meldChecker;
        private CountDownTimer turnTimer;
        TextView chestText, deckCountText;
        ArrayList<BoundsItem> discardPile, columnSlots, tileSlots;
        Rect bottomThrownTileRect, boundsLeft, boundsRight, bounds;
        private SparseArray<BalanceView> players;
        private TurnIndicator board;
        private Tile luckTile;
        FrameLayout blindDeckFrame;
        public String lastMessage = null;
        ArrayList<String> emojiNames;
        Animation animation;
        final Handler uiHandler;
        public static DelayedHandler messageHandler;
        AnimatorSet handAnimator;
        DelayedHandler handler;
        final int fixedValue;
        private int defaultTileBg, tileGlowRes;
        int columnCount = 0;
        int resumeLoadCode = 1, resumeProcessCode = 2;
        private boolean chatMuted;
        private final int[] highlightIds;
        int tutorialStep;
        int resumeAction = 0, contentOffsetX;
        long chestRemainingMs = 0;
        private long lastClickTime = 0L;
        private boolean paused = false;
        private float dragOffset = 0.0F;
        boolean fastMode;

        private void buildGroups(ArrayList<Tile> normalHand, ArrayList<ItemList> groups)
        {
                // The hand is sorted first so findSequencePair sees tiles in suit and rank order.
                meldChecker.sortBySuitAndRank(normalHand);
                ArrayList<Tile> pair = findSequencePair(normalHand);
                while (pair != null)
                {
                        // Each found pair is removed before the next search, so a tile joins at
                        // most one group. The loop ends when no pair remains, and both caller
                        // lists are modified.
                        normalHand.removeAll(pair);
                        ItemList grp = new ItemList();
                        grp.setItems(pair);
                        grp.setPosition(2);
                        groups.add(grp);
                        pair = findSequencePair(normalHand);
                }
        }

        private void computeContentOffset()
        {
                int[] content = new int[2];
                int[] state = new int[2];
                getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(content);
                getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(state);
                // This is the horizontal gap between the screen and window coordinates of the
                // content view. A content view at screen x 80 and window x 0 gives 80.
                this.contentOffsetX = state[0] - content[0];
        }

        // Builds the drop rectangles and the stand slots once the table layout has been measured
        final void generateRectFrame(final Callback cb)
        {
                // The rects are built only once. When bottomThrownTileRect is already set, the
                // callback runs straight away without re-measuring.
                if (this.bottomThrownTileRect != null)
                {
                        Log.d("__NEW__", "GenerateRectFrame: _____(BottomThrownTileRect != null)");
                        cb.onAction();
                        return;
                }
                if (this.handler != null)
                {
                        this.handler.postDelayed(new Runnable()
                        {
                                @Override
                                public void run()
                                {
                                        // The 200 ms delay plus a post on the root view lets the
                                        // layout finish measuring before any widths or positions
                                        // are read.
                                        findViewById(R.id.frm_parentHome).post(new Runnable()
                                        {
                                                @Override
                                                public void run()
                                                {
                                                        // columnCount is reset here because the loop below
                                                        // increments it on every run.
                                                        columnCount = 0;
                                                        Log.d("__NEW__", "Width:  " + findViewById(R.id.frm_parentHome).getWidth() + "  /  " + ScreenSize.width);
                                                        Log.d("__NEW__", "Height:  " + findViewById(R.id.frm_parentHome).getHeight() + "  /  " + ScreenSize.height);
                                                        Configuration cfg = getResources().getConfiguration();
                                                        // Each early return leaves bottomThrownTileRect null
                                                        // and skips the callback, so a later call measures
                                                        // again.
                                                        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
                                                        {
                                                                Log.d("__NEW__", "Configuration.ORIENTATION_PORTRAIT: ");
                                                                return;
                                                        }
                                                        if (findViewById(R.id.iv_lowerRight_tile).getX() <= 0)
                                                        {
                                                                Log.d("__NEW__", "getX() <= 0: ");
                                                                return;
                                                        }
                                                        // A root narrower than ScreenSize.width means the
                                                        // layout has not reached full size yet.
                                                        if (findViewById(R.id.frm_parentHome).getWidth() < ScreenSize.width)
                                                        {
                                                                Log.d("__NEW__", "getHeight() > StaticHelper.gameHeight: ");
                                                                return;
                                                        }
                                                        Log.d("__NEW__", "GenerateRectFrame (start): ");
                                                        View bottomDrop = findViewById(R.id.iv_lowerRight_tile);
                                                        // getX/getY are relative to the parent view, while
                                                        // the stand bounds below use window coordinates from
                                                        // getLocationInWindow.
                                                        bottomThrownTileRect = new Rect((int) bottomDrop.getX(), (int) bottomDrop.getY(), (int) bottomDrop.getX() + bottomDrop.getWidth(), (int) bottomDrop.getY() + bottomDrop.getHeight());
                                                        boundsRight = new Rect((int) deckCountText.getX(), (int) deckCountText.getY(), (int) deckCountText.getX() + deckCountText.getWidth(), (int) deckCountText.getY() + deckCountText.getHeight());
                                                        int step;
                                                        int[] locParent = new int[2];
                                                        View lin_upper_stand = findViewById(R.id.lin_upper_stand);
                                                        lin_upper_stand.callOnClick();
                                                        lin_upper_stand.getLocationInWindow(locParent);
                                                        bounds = new Rect(locParent[0], locParent[1], locParent[0] + lin_upper_stand.getWidth(), locParent[1] + lin_upper_stand.getHeight());
                                                        int remainingWidth = lin_upper_stand.getWidth();
                                                        int totalColumnsWidth = 0;
                                                        // Count how many tile columns fit on the stand
                                                        while (remainingWidth > totalColumnsWidth + tileWidth)
                                                        {
                                                                ++columnCount;
                                                                totalColumnsWidth += tileWidth;
                                                        }
                                                        // The vertical space left after one tile row.
                                                        int remainingHeight = lin_upper_stand.getHeight() - tileHeight;
                                                        // The leftover width is split evenly on both sides.
                                                        // In the 1000/90 case startX is (1000 - 990) / 2 =
                                                        // 5, and the lower row reuses that margin so its
                                                        // slots line up with the upper ones.
                                                        int startX = (remainingWidth - totalColumnsWidth) / 2;
                                                        // This centres a tile vertically on the stand: a 140
                                                        // px stand with 100 px tiles gives startY 20.
                                                        int startY = remainingHeight / 2;
                                                        for (step = startX; remainingWidth > step + tileWidth; step += tileWidth)
                                                        {
                                                                BoundsItem b = new BoundsItem(Playing.this, new Rect(locParent[0] + step, locParent[1] + startY, locParent[0] + step + tileWidth, locParent[1] + tileHeight));
                                                                columnSlots.add(b);
                                                                tileSlots.add(b);
                                                        }
                                                        View lin_lower_stand = findViewById(R.id.lin_lower_stand);
                                                        lin_lower_stand.getLocationInWindow(locParent);
                                                        boundsLeft = new Rect(locParent[0], locParent[1], locParent[0] + lin_lower_stand.getWidth(), locParent[1] + lin_lower_stand.getHeight());
                                                        remainingWidth = lin_lower_stand.getWidth();
                                                        int centeredY = (lin_lower_stand.getHeight() - tileHeight) / 2;
                                                        // The lower row starts at the upper row's left
                                                        // margin and adds slots while a full tile still fits
                                                        // before the stand's width.
                                                        while (remainingWidth > tileWidth + startX)
                                                        {
                                                                BoundsItem b = new BoundsItem(Playing.this, new Rect(locParent[0] + startX, locParent[1] + centeredY, locParent[0] + startX + tileWidth, locParent[1] + tileHeight));
                                                                discardPile.add(b);
                                                                tileSlots.add(b);
                                                                startX += tileWidth;
                                                        }
                                                        Log.d("__NEW__", "GenerateRectFrame (end): ");
                                                        // With no callback, a pending resume request runs
                                                        // once: resumeAction is cleared before the round
                                                        // starts or the saved result is replayed.
                                                        if (cb != null)
                                                        {
                                                                cb.onAction();
                                                        } else
                                                        {
                                                                Log.d("__NEW__", "GenerateRectFrame (ResumePerformIndex: " + resumeAction);
                                                                if (resumeAction == resumeLoadCode)
                                                                {
                                                                        Log.d("__NEW__", "GenerateRectFrame: _____LoadResumeGame");
                                                                        resumeAction = 0;
                                                                        startRound();
                                                                } else if (resumeAction == resumeProcessCode)
                                                                {
                                                                        Log.d("__NEW__", "GenerateRectFrame: _____LoadResumeGame");
                                                                        resumeAction = 0;
                                                                        findViewById(R.id.processfrm).setVisibility(View.GONE);
                                                                        // The processing overlay is hidden before the saved
                                                                        // JSON is replayed through handleResult.
                                                                        JSONObject responseObj = storage.SaveLoader.load(Playing.this);
                                                                        handleResult(responseObj);
                                                                }
                                                        }
                                                }
                                        });
                                }
                        }, 200L);
                }
        }

        // Reveals the text one character at a time
        private void typeText(final TextView target, final String fullText)
        {
                // Typing runs only when chatMuted is true; otherwise the target keeps its current
                // text.
                if (!chatMuted)
                        return;
                findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                target.setText("");
                // The count lives in a one-element array so the anonymous Runnable can update it.
                final int[] charCount = {0};
                // This clears every pending callback on uiHandler, so an earlier typing run cannot
                // keep writing into the view.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(new Runnable()
                {
                        @Override
                        public void run()
                        {
                                // The first tick shows no characters, and typing stops once the
                                // count passes the length, so "Hi" takes three ticks ("", "H",
                                // "Hi") at 50 ms each before the next button may appear.
                                target.setText(fullText.subSequence(0, charCount[0]++));
                                if (charCount[0] <= fullText.length())
                                {
                                        uiHandler.postDelayed(this, 50L);
                                } else if (tutorialStep <= 5 || tutorialStep == highlightIds.length)
                                {
                                        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
                                }
                        }
                }, 50L);
        }

        private void setupPlayers(boolean skipShuffle)
        {
                ImageView[] avatarViews = new ImageView[]{
                        findViewById(R.id.iv_profile_bottom),
                        findViewById(R.id.iv_profile_left),
                        findViewById(R.id.iv_profile_top),
                        findViewById(R.id.iv_profile_right)
                };
                TextView[] nameViews = new TextView[]{
                        findViewById(R.id.tv_name_bottom),
                        findViewById(R.id.tv_name_left),
                        findViewById(R.id.tv_name_top),
                        findViewById(R.id.tv_name_right)
                };
                TextView[] scoreViews = new TextView[]{
                        findViewById(R.id.tv_usercoin_bottom),
                        findViewById(R.id.tv_usercoin_left),
                        findViewById(R.id.tv_usercoin_top),
                        findViewById(R.id.tv_usercoin_right)
                };

                // Seats are indexed 0 bottom, 1 left, 2 top, 3 right, in the same order as the
                // three view arrays above.
                players = new SparseArray(4);
                for (int i = 0; i < 4; i++)
                        players.put(i, new BalanceView(nameViews[i], scoreViews[i], avatarViews[i]));

                if (skipShuffle)
                        return;

                // The shuffled avatar indices give each bot a different avatar. Seats 1 to 3 read
                // indices 1 to 3, so avatarResIds needs at least four entries.
                ArrayList<Integer> indices = new ArrayList();
                for (int i = 0; i < ScreenSize.avatarResIds.length; i++)
                        indices.add(i);
                Collections.shuffle(indices);

                for (int i = 0; i < players.size(); i++)
                {
                        if (i == 0)
                        {
                                // Seat 0 is the local player. It takes the stored score and avatar
                                // label, and its picture comes from the session token.
                                players.get(i).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                                players.get(i).setLabel(GamePreferences.getPlayerAvatar());
                                players.get(i).getTitleView().setSelected(true);
                                loadProfileImage(players.get(i).getIconView());
                        } else
                        {
                                // Bot balances are 25 to 49 times coinMultiplier; with a
                                // multiplier of 100 that is 2500 to 4900.
                                players.get(i).setBalanceAndRefresh((new Random().nextInt(25) + 25) * ScreenSize.coinMultiplier, i);
                                players.get(i).setLabel(ScreenSize.avatarNames[indices.get(i)].toUpperCase());
                                players.get(i).setType(indices.get(i));
                                players.get(i).getIconView().setImageResource(ScreenSize.avatarResIds[indices.get(i)]);
                        }
                }
        }

        private void loadProfileImage(ImageView target)
        {
                // No image load is started for an activity that is already finishing.
                if (isFinishing())
                        return;
                // The token is decoded with DEFAULT flags and loaded as raw image bytes, so disk
                // caching is turned off.
                byte[] imgData = Base64.decode(GamePreferences.getSessionToken(), 0);
                Glide.with(this).load(imgData).diskCacheStrategy(DiskCacheStrategy.NONE).j0(true).o(R.drawable.default_img).b0(R.drawable.default_img).into(target);
        }

        private void sendMessage(int messageType)
        {
                try
                {
                        // The message type rides in obj. Any failure, including an unset
                        // messageHandler, is only printed.
                        Message msg = new Message();
                        msg.obj = messageType;
                        msg.what = 14;
                        messageHandler.send(msg);
                } catch (Exception e)
                {
                        e.printStackTrace();
                }
        }

        private void setHandHintVisible(boolean show, boolean onDialog)
        {
                ImageView handIcon = findViewById(R.id.HandIcon);
                handIcon.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show)
                {
                        findViewById(R.id.frm_tutorial).setVisibility(View.GONE);

                        int[] loc = new int[]{0, 0};
                        float targetX, targetY;

                        if (onDialog)
                        {
                                View closeDialog = findViewById(R.id.tv_close_tile);
                                closeDialog.getLocationInWindow(loc);
                                handIcon.setX(loc[0] + closeDialog.getWidth() / 2);
                                handIcon.setY(loc[1] + closeDialog.getHeight() / 2);
                                // These targets feed TRANSLATION_X/Y, so they count from the
                                // view's layout position. A 1920x1080 screen gives 1280 and 900.
                                targetX = (float)(ScreenSize.width / 1.5);
                                targetY = (float)(ScreenSize.height / 1.2);
                        } else
                        {
                                int[] tileCenter = getLastTileCenter();
                                handIcon.setX(tileCenter[0]);
                                handIcon.setY(tileCenter[1]);
                                View discardTile = findViewById(R.id.iv_lowerRight_tile);
                                // The same array is reused: it first held the last tile centre for
                                // the start point, then it takes the discard slot's window
                                // location.
                                discardTile.getLocationInWindow(tileCenter);
                                targetX = tileCenter[0] + discardTile.getWidth() / 2;
                                targetY = tileCenter[1] + discardTile.getHeight() / 2;
                        }

                        ObjectAnimator moveX = ObjectAnimator.ofFloat(handIcon, View.TRANSLATION_X, new float[]{targetX});
                        // The hand loops forever with restart; only a call with show false cancels
                        // it.
                        moveX.setRepeatCount(ValueAnimator.INFINITE);
                        moveX.setRepeatMode(ValueAnimator.RESTART);

                        ObjectAnimator moveY = ObjectAnimator.ofFloat(handIcon, View.TRANSLATION_Y, new float[]{targetY});
                        moveY.setRepeatCount(ValueAnimator.INFINITE);
                        moveY.setRepeatMode(ValueAnimator.RESTART);

                        handAnimator = new AnimatorSet();
                        handAnimator.setDuration(1500L);
                        handAnimator.setInterpolator(new LinearInterpolator());
                        handAnimator.playTogether(new Animator[]{moveX, moveY});
                        handAnimator.start();
                } else if (handAnimator != null)
                {
                        handAnimator.cancel();
                        handAnimator = null;
                }
        }

        private void updateRedistributeTexts()
        {
                FormatUtils.setLanguage(this, GamePreferences.getLanguage());
                runOnUiThread(new Runnable()
                {
                        @Override
                        public void run()
                        {
                                ((TextView) findViewById(R.id.tvTitle_rd)).setText(getResources().getString(R.string._TextReDistributeDesc));
                                ((TextView) findViewById(R.id.txt_1_rd)).setText(getResources().getString(R.string._TextWatchAd));
                                ((TextView) findViewById(R.id.txt_2_rd)).setText(getResources().getString(R.string._TextWatchAd));
                                ((TextView) findViewById(R.id.tv_txt)).setText(getResources().getString(R.string._TextDontShow));
                                boolean englishLang = GamePreferences.getLanguage().equals("en");
                                ((ImageView) findViewById(R.id.img_text1_rd)).setImageResource(englishLang ? R.drawable.text_tile_redistribute_eng : R.drawable.text_tile_redistribute_tr);
                                ((ImageView) findViewById(R.id.img_text2_rd)).setImageResource(englishLang ? R.drawable.text_okey_change_eng : R.drawable.text_okey_change_tr);
                        }
                });
        }

        private void startChestTimer(long timeMillis)
        {
                // Any previous countdown is cancelled so only one timer updates chestText.
                if (turnTimer != null)
                        turnTimer.cancel();
                ImageView iv_chest = findViewById(R.id.iv_chest);
                iv_chest.setImageResource(R.drawable.pl_chest_close);
                turnTimer = new CountDownTimer(timeMillis, 1000L)
                {

                        public void onFinish()
                        {
                                runOnUiThread(new Runnable()
                                {
                                        public void run()
                                        {
                                                // The collect text is enabled only when chatMuted is
                                                // false.
                                                if (!chatMuted)
                                                        chestText.setEnabled(true);
                                                // A remaining time of zero marks the chest as ready
                                                // to collect.
                                                chestRemainingMs = 0;
                                                chestText.setText(getString(R.string._TextCollectUPPER));
                                                ImageView iv_chest = findViewById(R.id.iv_chest);
                                                iv_chest.setImageResource(R.drawable.pl_chest_open);
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_2);
                                        }
                                });
                        }

                        public void onTick(final long millisUntilFinished)
                        {
                                runOnUiThread(new Runnable()
                                {
                                        public void run()
                                        {
                                                long timeToTimeGeneral = millisUntilFinished;
                                                // Shows minutes and seconds only, with hours dropped
                                                // by the % 60; 125000 ms becomes "02 : 05".
                                                String minutes = String.format("%02d : %02d", new Object[]{Integer.valueOf((int) (timeToTimeGeneral / 60000L % 60L)), Integer.valueOf((int) (timeToTimeGeneral / 1000L % 60L))});
                                                chestRemainingMs = millisUntilFinished;
                                                chestText.setText(minutes);
                                        }
                                });
                        }
                }.start();
        }

        private void resetTileBackgrounds()
        {
                // Each tag holds the background resource last applied, so it must be an Integer. A
                // view is reset only when it has a tag that differs from pl_tile_bkg.
                if (findViewById(R.id.iv_lowerRight_tile).getTag() != null && (Integer) findViewById(R.id.iv_lowerRight_tile).getTag() != R.drawable.pl_tile_bkg)
                {
                        findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(defaultTileBg);
                        findViewById(R.id.iv_lowerRight_tile).setTag(defaultTileBg);
                }
                if (findViewById(R.id.iv_lowerLeft_tile).getTag() != null && (Integer) findViewById(R.id.iv_lowerLeft_tile).getTag() != R.drawable.pl_tile_bkg)
                {
                        findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(defaultTileBg);
                        findViewById(R.id.iv_lowerLeft_tile).setTag(defaultTileBg);
                }
                // The deck counter switches to tileGlowRes unless its tag already names
                // tile_stock.
                if (deckCountText != null && deckCountText.getTag() != null && (Integer) deckCountText.getTag() != R.drawable.tile_stock)
                {
                        deckCountText.setBackgroundResource(tileGlowRes);
                        deckCountText.setTag(tileGlowRes);
                }
        }

        private void drawLuckTile()
        {
                findViewById(R.id.frmDonothing).setVisibility(View.VISIBLE);
                Tile extraTile = null;
                for (int i = 0; i < deckTiles.size(); i++)
                {
                        // The tile with the luck tile's id is taken from the deck. Failing that,
                        // the first deck tile is used, so the deck must not be empty.
                        if (deckTiles.get(i).getId().equals(luckTile.getId()))
                        {
                                extraTile = deckTiles.get(i);
                                deckTiles.remove(i);
                                break;
                        }
                }
                if (extraTile == null)
                        extraTile = deckTiles.remove(0);
                players.get(0).getItems().add(extraTile);
                blindDeckFrame.setVisibility(View.GONE);
                GamePreferences.setFlagX1(false);
                analytics.Analytics.getInstance().logEvent(analytics.AnalyticsEvent.LuckTile.name(), buildDebugInfo(""));
                extraTile.reveal();
                extraTile.setVisibility(View.VISIBLE);

                ObjectAnimator translateX = ObjectAnimator.ofFloat(extraTile, View.X, new float[]{(float) findViewById(R.id.tv_close_tile).getX()});
                ObjectAnimator translateY = ObjectAnimator.ofFloat(extraTile, View.Y, new float[]{(float) findViewById(R.id.tv_close_tile).getY()});
                // Rotating from -90 to 0 degrees makes the tile appear to turn face up as it flies
                // to the closed-tile spot.
                ObjectAnimator flip = ObjectAnimator.ofFloat(extraTile, View.ROTATION_Y, new float[]{-90f, 0f});

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(translateX, translateY, flip);
                animSet.setDuration(500L).start();
                animSet.setInterpolator(new LinearInterpolator());
                // Bringing the tile to the front keeps it above the other tiles during the move.
                extraTile.bringToFront();
                animSet.addListener(new LuckTileListener(this, extraTile));
        }

        private void hideNativeAd()
        {
                // The ad is destroyed only while its frame is showing; otherwise the NativeAd
                // object is kept. fastMode is cleared in both cases.
                if (nativeAd != null && findViewById(R.id.frm_nativeAd).getVisibility() == View.VISIBLE)
                {
                        nativeAd.destroy();
                        nativeAd = null;
                }
                fastMode = false;
                findViewById(R.id.frm_nativeAd).setVisibility(View.INVISIBLE);
        }

        // Fills the deck with two copies of every tile type unless it is already complete
        private void createTiles()
        {
                // A deck that is neither empty nor full is reported before it is rebuilt.
                if (deckTiles.size() != Tile.types.length * 2 && !deckTiles.isEmpty())
                {
                        analytics.Analytics.getInstance().logEvent(analytics.AnalyticsEvent.InitTile.name(), buildDebugInfo(""));
                        analytics.Analytics.getInstance().flush();
                }
                // A deck of exactly twice Tile.types.length counts as complete and is left
                // untouched.
                if (deckTiles.size() == Tile.types.length * 2)
                        return;
                deckTiles.clear();
                ArrayList tileTypes = new ArrayList(Arrays.asList(Tile.types));
                // One LayoutParams instance sizes every new tile at tileWidth by tileHeight.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
                // Two passes over the type names add two tiles per type, each also attached to
                // frmUserCards.
                for (int cycle = 0; cycle < 2; cycle++)
                        for (int i = 0; i < tileTypes.size(); i++)
                        {
                                Tile newTile = new Tile(this);
                                newTile.setName((String) tileTypes.get(i));
                                deckTiles.add(newTile);
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(newTile, lp);
                        }
        }

        /**
         * The action run once the drop rectangles are ready.
         */
        interface Callback
        {
                void onAction();
        }
}
