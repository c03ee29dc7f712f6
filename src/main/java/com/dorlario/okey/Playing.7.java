package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.play.core.review.ReviewInfo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import c.DelayedHandler;
import solvanix.ActionCallback;
import solvanix.RewardAdManager;
import h.TurnState;
import java.util.ArrayList;
import java.util.Collections;
import result.RoundResult;
import utility.AdPlacements;
import utility.BalanceView;
import utility.BoundsItem;
import utility.FormatUtils;
import utility.GameItem;
import utility.GamePreferences;
import utility.MeldSolver;
import utility.ScreenSize;

public class Playing extends Activity implements View.OnClickListener {

    /**
     * Run once when an animated step such as the frame build finishes.
     */
    interface Callback {
        void onAction();
    }

    // A player's entry in the round result; a non-null payload marks the round's winner
    class Bid {
        RoundResult payload = null;
        final int seat;
        long amount;

        public Bid(int seat) {
            this.seat = seat;
        }

        public Bid(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public Bid(int seat, long amount, RoundResult payload) {
            this.seat = seat;
            this.amount = amount;
            this.payload = payload;
        }
    }


    private CountDownTimer turnTimer;
    // ---------------------------------------------------------------------------
    // Core game fields
    // ---------------------------------------------------------------------------

    private long lastClickTime = 0;

    FrameLayout blindDeckFrame;

    DelayedHandler handler;

    ArrayList<BoundsItem> tileSlots;

    ArrayList<BoundsItem> columnSlots;

    ArrayList<BoundsItem> discardPile;


    Rect bounds;

    Animation fadeInAnimation;
    private com.google.android.play.core.review.b_2 reviewManager;

    /**
     * Keyed by seat 0 to 3; seat 0 is the local player.
     */
    private SparseArray<BalanceView> players;
    private MeldSolver gameState2;

    long potAmount = 0;

    public int gameState = 0;

    int currentSeat = 0;
    int discardMode = 1;
    int lastSeat = 2;

    public String lastMessage = null;
    
    /**
     * One value per seat, read by seat index in the result popup.
     */
    Integer[] dealValues;

    private float sizeScale = 0;
    boolean clpVisible = false;
    // Tag for Android Log
    public String logTag;




    /**
     * Fills the round-result popup. Seat indexes map 0 bottom, 1 left, 2 top, 3 right. players
     * must hold keys 0 to 3, and gameScores and dealValues need at least four entries. Seat 0 is
     * the local user.
     */
    private void populateResultDialog(
                                      final Dialog dialog,
                                      final int moveNumber,
                                      final boolean disableSound,
                                      final boolean isFinalPopup,
                                      Integer[] gameScores,
                                      ArrayList<Bid> gameMoves) {
        int scale = 0;
        // Sizes come from a 290-unit design height and keep its ratios. Example: scale 580 gives
        // width 884 and top margin 16. Integer division rounds down.
        scale = scaleDimension(290);
        View layout = dialog.findViewById(tg777.casino.R.id.lin_popup);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();

        params.width = scale * 442 / 290;
        params.height = scale;
        params.topMargin = scale * 8 / 290;

        int s_02 = 38;
        int s_02_ = scaleDimension(s_02);
        TextView tv_noti = (TextView) dialog.findViewById(tg777.casino.R.id.tv_noti);
        FrameLayout.LayoutParams params_17 = (FrameLayout.LayoutParams) tv_noti.getLayoutParams();
        params_17.width = s_02_ * 400 / 38;
        params_17.topMargin = s_02_ * 5 / 38;
        params_17.height = s_02_;
        tv_noti.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_noti.setTypeface(GamePreferences.fontPrimary);
        // When disableSound is false and moveNumber is 0, seat 0 is credited 50 and the notice
        // fades in over one second.
        if (!disableSound) {
            if (moveNumber == 0) {
                players.get(0).addBalance(50, 0);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(tv_noti, View.ALPHA, 0, 1);
                anim2.setDuration(1000);
                anim2.start();
            }
        }

        TextView tv_point_title = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_title);
        LinearLayout.LayoutParams params_12 = (LinearLayout.LayoutParams) tv_point_title.getLayoutParams();
        params_12.topMargin = scaleDimension(12);
        tv_point_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_point_title.setTypeface(GamePreferences.fontPrimary);

        // moveNumber picks the seat named in the title; 0 uses the "you have" wording.
        if (!disableSound)
            tv_point_title.setText(((moveNumber == 0 ? getResources().getString(tg777.casino.R.string.pl_youhave) : (players.get(moveNumber).getLabel() + " " + getResources().getString(tg777.casino.R.string.pl_has)))) + " " + getResources().getString(tg777.casino.R.string.pl_IndicatorTile));

        View lin_usercells = dialog.findViewById(tg777.casino.R.id.lin_usercells);
        LinearLayout.LayoutParams params_11 = (LinearLayout.LayoutParams) lin_usercells.getLayoutParams();
        params_11.topMargin = scaleDimension(15);

        final TextView[] tv_name = new TextView[4];
        tv_name[0] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_bottomName);
        tv_name[1] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_leftName);
        tv_name[2] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_topName);
        tv_name[3] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_rightName);
        for (int sCount = 0; sCount < 4; sCount++) {
            tv_name[sCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
            tv_name[sCount].setTypeface(GamePreferences.fontPrimary);
            tv_name[sCount].setText(players.get(sCount).getLabel());
            tv_name[sCount].setSelected(true);
        }

        ImageView[] iv_profile = new ImageView[4];
        iv_profile[0] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_bottomprofile);
        iv_profile[1] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_leftprofile);
        iv_profile[2] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_topprofile);
        iv_profile[3] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_rightprofile);
        for (int sCount = 0; sCount < 4; sCount++) {
            int s_03 = 60;
            int s_03_ = scaleDimension(s_03);
            LinearLayout.LayoutParams params_9 = (LinearLayout.LayoutParams) iv_profile[sCount].getLayoutParams();
            params_9.height = s_03_;
            params_9.width = s_03_;
            params_9.topMargin = s_03_ * 5 / 60;
            int s_03_pad = scaleDimension(6);
            iv_profile[sCount].setPadding(s_03_pad, s_03_pad, s_03_pad, s_03_pad);
            if (sCount == 0) {
                loadProfileImage(iv_profile[sCount]);
            } else {
                // Only seat 0 loads its own profile picture. The others take an avatar picked by
                // their type.
                iv_profile[sCount].setImageResource(ScreenSize.avatarImages[players.get(sCount).getType()]);
            }
        }

        ImageView[] iv_crown = new ImageView[4];
        iv_crown[0] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_bottom);
        iv_crown[1] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_left);
        iv_crown[2] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_top);
        iv_crown[3] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_right);
        int s_04_ = scaleDimension(25);
        for (int sCount = 0; sCount < 4; sCount++) {
            LinearLayout.LayoutParams params_7 = (LinearLayout.LayoutParams) iv_crown[sCount]
                    .getLayoutParams();
            params_7.width = s_04_ * 31 / 25;
            params_7.height = s_04_;
            params_7.rightMargin = s_04_ * 18 / 25;
            params_7.bottomMargin = s_04_ * -15 / 25;
            // A crown marks every seat whose entry has a payload. A null gameMoves leaves all
            // seats without a crown.
            if (gameMoves != null)
                for (int bCount = 0; bCount < gameMoves.size(); bCount++) {
                    Bid tmpBid = gameMoves.get(bCount);
                    if (tmpBid.payload != null)
                        if (tmpBid.seat == sCount)
                            iv_crown[sCount]
                                    .setImageResource(tg777.casino.R.drawable.sc_crown);
                }
        }

        View lin_leftuser = dialog.findViewById(tg777.casino.R.id.lin_leftuser);
        LinearLayout.LayoutParams ll_3 = (LinearLayout.LayoutParams) lin_leftuser.getLayoutParams();
        ll_3.leftMargin = scaleDimension(20);

        View lin_topUser = dialog.findViewById(tg777.casino.R.id.lin_topUser);
        // The same LayoutParams object is shared by the left, top and right groups, so changing it
        // moves all three.
        lin_topUser.setLayoutParams(ll_3);

        View lin_rightUser = dialog.findViewById(tg777.casino.R.id.lin_rightUser);
        lin_rightUser.setLayoutParams(ll_3);

        int s_05_ = scaleDimension(60);
        View lin_points = dialog.findViewById(tg777.casino.R.id.lin_points);
        LinearLayout.LayoutParams ll_5 = (LinearLayout.LayoutParams) lin_points.getLayoutParams();
        ll_5.width = s_05_ * 333 / 60;
        ll_5.height = s_05_;
        ll_5.topMargin = s_05_ * 10 / 60;

        final TextView[] tv_PointRound = new TextView[4];
        tv_PointRound[0] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_bottom);
        tv_PointRound[1] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_left);
        tv_PointRound[2] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_top);
        tv_PointRound[3] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_right);

        final TextView[] tv_point = new TextView[4];
        tv_point[0] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_bottom);
        tv_point[1] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_left);
        tv_point[2] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_top);
        tv_point[3] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_right);

        for (int sCount = 0; sCount < 4; sCount++) {
            tv_PointRound[sCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
            tv_PointRound[sCount].setTypeface(GamePreferences.fontPrimary);
            tv_point[sCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
            tv_point[sCount].setTypeface(GamePreferences.fontPrimary);
            tv_PointRound[sCount].setText(String.valueOf(gameScores[sCount]));
            tv_point[sCount].setText(String.valueOf(dealValues[sCount]));
        }

        ImageView[] iv_slash = new ImageView[4];
        iv_slash[0] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_bottom);
        iv_slash[1] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_left);
        iv_slash[2] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_top);
        iv_slash[3] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_right);
        int s_06_ = scaleDimension(20);
        for (int sCount = 0; sCount < 4; sCount++) {
            FrameLayout.LayoutParams params_1 = (FrameLayout.LayoutParams) iv_slash[sCount].getLayoutParams();
            params_1.height = s_06_;
            params_1.width = s_06_;
            iv_slash[sCount].setVisibility(View.VISIBLE);
        }

        View lin_btns = dialog.findViewById(tg777.casino.R.id.lin_btns);
        LinearLayout.LayoutParams params_4 = (LinearLayout.LayoutParams) lin_btns.getLayoutParams();
        params_4.topMargin = scaleDimension(10);
        int s_10 = 40;
        int s_10_ = scaleDimension(s_10);
        TextView tv_exit = (TextView) dialog.findViewById(tg777.casino.R.id.tv_exit);
        LinearLayout.LayoutParams params_8 = (LinearLayout.LayoutParams) tv_exit.getLayoutParams();
        // Example: base 40 scaled to 80 gives a 208-wide button.
        params_8.width = s_10_ * 104 / s_10;
        params_8.height = s_10_;
        params_8.rightMargin = s_10_ * 10 / 40;
        tv_exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_exit.setTypeface(GamePreferences.fontPrimary);


        // This branch reads gameMoves without a null check, so a final popup needs a non-null
        // list. Exit shows only when seat 0 did not win.
        if (isFinalPopup) {
            int chkIsMe = 0;
            for (int bCount = 0; bCount < gameMoves.size(); bCount++) {
                if (gameMoves.get(bCount).payload != null)
                    if (gameMoves.get(bCount).seat == 0)
                        chkIsMe = 1;
            }
            if (chkIsMe == 0)
                tv_exit.setVisibility(View.VISIBLE);
        }

        int s_10_1 = scaleDimension(s_10);
        TextView tv_continue = (TextView) dialog.findViewById(tg777.casino.R.id.tv_continue);
        LinearLayout.LayoutParams params_10 = (LinearLayout.LayoutParams) tv_continue.getLayoutParams();
        params_10.width = s_10_1 * 104 / s_10;
        params_10.height = s_10_1;
        tv_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_continue.setTypeface(GamePreferences.fontPrimary);
        // On the final popup the continue button starts a new game instead.
        if (isFinalPopup) {
            tv_continue.setText(getResources().getString(tg777.casino.R.string.pl_newgame));
        }

    }


    /**
     * Opens the in-app review flow only when request.h() is true, no ad holds
     * ScreenSize.isAdShowing, and the activity is not finishing.
     */
    private void showRateDialog(final k.c.a.d.a.d.e_2 request) {
        Log.d(logTag, "showRateApp: ");
        if (request.h() && !ScreenSize.isAdShowing && !isFinishing()) {
            Log.d(logTag, "showRateApp:    ---> ");
            ScreenSize.isAdShowing = true;
            ReviewInfo reviewInfo = (ReviewInfo) request.f();
            k.c.a.d.a.d.e_2 flow = reviewManager.a(this, reviewInfo);
            // Both callbacks release the shared flag, so ads can show again whichever way the flow
            // ends.
            flow.a(task -> {
                ScreenSize.isAdShowing = false;
            });
            flow.b(task -> {
                ScreenSize.isAdShowing = false;

            });
        }

    }

    /**
     * Shifts tiles along one row so the dragged tile can drop into targetSlot. Placement 11 works
     * on columnSlots and 22 on discardPile; any other value returns false and changes nothing. The
     * nearest empty slot is the target, and the occupied run between it and targetSlot moves one
     * step toward it, keeping its order. Returns false when the row has no empty slot. targetSlot
     * must belong to the row that placement selects.
     */
    private boolean moveTile(BoundsItem targetSlot, int placement, GameItem gameItem) {
        ArrayList<GameItem> itemList = new ArrayList<>();

        if (placement == 11) {
            int selectedIndex = columnSlots.indexOf(targetSlot);
            int targetIndex = -1;

            // In the column row the empty slot to the left is preferred and the right side is
            // searched only if none is found. The discard row below searches in the opposite
            // order.
            for (int i = selectedIndex; i >= 0; i--) {
                if (columnSlots.get(i).getItem() == null && i != selectedIndex) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex == -1) {
                for (int i = selectedIndex; i < columnSlots.size(); i++) {
                    if (columnSlots.get(i).getItem() == null && i != selectedIndex) {
                        targetIndex = i;
                        break;
                    }
                }
            }

            if (targetIndex != -1) {
                // Example: tiles A and B in slots 2 and 3, slot 1 empty, selected slot 3. A moves
                // to 1, B moves to 2, and gameItem goes to 3.
                if (targetIndex < selectedIndex) {
                    for (int i = targetIndex + 1; i <= selectedIndex; i++) {
                        if (columnSlots.get(i).getItem() != null) {
                            itemList.add(columnSlots.get(i).getItem());
                        } else {
                            if (i == selectedIndex) {
                                itemList.add(gameItem);
                            } else {
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        columnSlots.get(targetIndex + i).setItem(itemList.get(i));
                        moveTileToSlot(itemList.get(i), columnSlots.get(targetIndex + i));
                    }
                    targetSlot.setItem(gameItem);
                    moveTileToSlot(gameItem, targetSlot);
                    return true;
                } else if (targetIndex > selectedIndex) {
                    for (int i = selectedIndex; i < targetIndex; i++) {
                        if (columnSlots.get(i).getItem() != null) {
                            itemList.add(columnSlots.get(i).getItem());
                        } else {
                            if (i == selectedIndex) {
                                itemList.add(gameItem);
                            } else {
                                break;
                            }
                        }
                    }
                    // Reversed so the run keeps its order when written backward from targetIndex.
                    // Example: selected 1, target 4, A B C in slots 1 to 3. C goes to 4, B to 3, A
                    // to 2, and gameItem to 1.
                    Collections.reverse(itemList);
                    for (int i = 0; i < itemList.size(); i++) {
                        columnSlots.get(targetIndex - i).setItem(itemList.get(i));
                        moveTileToSlot(itemList.get(i), columnSlots.get(targetIndex - i));
                    }
                    targetSlot.setItem(gameItem);
                    moveTileToSlot(gameItem, targetSlot);
                    return true;
                }
            }
            return false;
        } else {
            if (placement == 22) {
                int selectedIndex = discardPile.indexOf(targetSlot);
                int targetIndex = -1;

                for (int i = selectedIndex; i < discardPile.size(); i++) {
                    if (discardPile.get(i).getItem() == null && i != selectedIndex) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex == -1) {
                    for (int i = selectedIndex; i >= 0; i--) {
                        if (discardPile.get(i).getItem() == null && i != selectedIndex) {
                            targetIndex = i;
                            break;
                        }
                    }
                }

                if (targetIndex != -1) {
                    if (targetIndex > selectedIndex) {
                        for (int i = selectedIndex; i < targetIndex; i++) {
                            if (discardPile.get(i).getItem() != null) {
                                itemList.add(discardPile.get(i).getItem());
                            } else {
                                if (i == selectedIndex) {
                                    itemList.add(gameItem);
                                } else {
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            // Writes forward into the block that ends at targetIndex. With three
                            // items and targetIndex 4 the slots are 2, 3 and 4, so no reversal is
                            // needed, unlike the column branch.
                            discardPile.get(targetIndex - itemList.size() + 1 + i).setItem(itemList.get(i));
                            moveTileToSlot(itemList.get(i), discardPile.get(targetIndex - itemList.size() + 1 + i));
                        }
                        targetSlot.setItem(gameItem);
                        moveTileToSlot(gameItem, targetSlot);
                        return true;
                    } else if (targetIndex < selectedIndex) {
                        for (int i = targetIndex + 1; i <= selectedIndex; i++) {
                            if (discardPile.get(i).getItem() != null) {
                                itemList.add(discardPile.get(i).getItem());
                            } else {
                                if (i == selectedIndex) {
                                    itemList.add(gameItem);
                                } else {
                                    break;
                                }
                            }
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            discardPile.get(targetIndex + i).setItem(itemList.get(i));
                            moveTileToSlot(itemList.get(i), discardPile.get(targetIndex + i));
                        }
                        targetSlot.setItem(gameItem);
                        moveTileToSlot(gameItem, targetSlot);
                        return true;
                    }
                }
                return false;
            }
        }

        return false;
    }



    /**
     * Plays a rewarded video and then applies one outcome. isRestart wins over isDrawLuckTile, and
     * when both are false the okey tile is refreshed. Without a network connection it only shows a
     * toast.
     */
    private void showRewardedVideo(boolean isRestart, boolean isDrawLuckTile) {
        if (!GamePreferences.isNetworkConnected(this)) {
            Toast.makeText(this, getString(tg777.casino.R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
            return;
        }
        // One-element array so the anonymous listener can set the flag. The reward is applied only
        // on close, and only if onRewardedVideoAdRewarded fired first.
        final boolean[] isRewarded = {false};
        // Replaces the global IronSource listener on every call, so only the latest request's
        // flags are used.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdOpened: ");
                ScreenSize.isAdShowing = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdClosed: ");
                ScreenSize.isAdShowing = false;

                if (isRewarded[0]) {
                    if (isRestart) {
                        restartGame(true);
                        hideClpMain();
                    } else if (isDrawLuckTile) {
                        drawLuckTile();
                        blindDeckFrame.setVisibility(View.GONE);
                        GamePreferences.setFlagX1(false);
                    } else {
                        refreshOkeyTile(false);
                        hideClpMain();
                    }
                }

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAvailabilityChanged: ");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdStarted: ");
                ScreenSize.isAdShowing = true;
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdEnded: ");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdRewarded: ");
                isRewarded[0] = true;

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdShowFailed: " + error.getErrorMessage());
                ScreenSize.isAdShowing = false;
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdClicked: ");
            }
        });

        if (IronSource.isRewardedVideoAvailable()) {
            // Set before showing so the rate dialog and other overlays stay off. The close and
            // show-failed callbacks clear it again.
            ScreenSize.isAdShowing = true;
            Log.d("__onLoadVideoClick__", "IronSource.isRewardedVideoAvailable(): ");
            IronSource.showRewardedVideo(AdPlacements.rewardedVideo);
        } else {
            // Fallback used when IronSource has no video ready. Here the outcome is applied
            // whenever onDismissed fires, with no separate reward check.
            boolean showed = RewardAdManager.getInstance().showRewardedAd(this, AdPlacements.rewardedVideo, new ActionCallback() {
                @Override
                public void onDismissed() {
                    if (isRestart) {
                        restartGame(true);
                        hideClpMain();
                    } else {
                        if (isDrawLuckTile) {
                            drawLuckTile();
                            blindDeckFrame.setVisibility(View.GONE);
                            GamePreferences.setFlagX1(false);
                        } else {
                            refreshOkeyTile(false);
                            hideClpMain();
                        }
                    }
                }
            });


            if (!showed) {
                Toast.makeText(this, getString(tg777.casino.R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Acts only when the menu is hidden, so repeated taps do not restart the fade. Redistribute is
     * hidden when the order count is 1.
     */
    private void showMenu() {

        if (findViewById(tg777.casino.R.id.lin_menu).getVisibility() == View.GONE) {
            hideNativeAd();
            findViewById(tg777.casino.R.id.lin_menu).bringToFront();
            findViewById(tg777.casino.R.id.lin_menu).setVisibility(View.VISIBLE);
            findViewById(tg777.casino.R.id.lin_menu).startAnimation(fadeInAnimation);
            findViewById(tg777.casino.R.id.lin_store).setVisibility(View.VISIBLE);
            if (GamePreferences.getOrderCount() != 1) {
                findViewById(tg777.casino.R.id.lin_redistribute).setVisibility(
                        View.VISIBLE);
            } else {
                findViewById(tg777.casino.R.id.lin_redistribute).setVisibility(
                        View.GONE);
            }
        }
    }


    /**
     * Changes a seat's balance at once and floats a "+amount" or "-amount" label over its icon for
     * 1.2 s. A gain drifts down by the icon height and a loss drifts up.
     */
    final void animateScoreChange(final int seat, final boolean increase, long amount, final boolean setTurn) {
        int location[] = new int[2];
        players.get(seat).getIconView().getLocationInWindow(location);
        final ImageView imgView = new ImageView(this);

        imgView.setImageBitmap(buildTextBitmap((increase ? "+" : "-") + FormatUtils.formatCompact(amount)));
        FrameLayout.LayoutParams flpTap = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(tg777.casino.R.id.frmUserCards))
                .addView(imgView, flpTap);
        imgView.setX(location[0]);
        final ObjectAnimator yAnim;
        if (increase) {
            players.get(seat).addBalance(amount, seat);
            imgView.setY(location[1]);
            yAnim = ObjectAnimator.ofFloat(imgView, View.TRANSLATION_Y,
                    location[1] + players.get(seat).getIconView().getHeight());
        } else {
            players.get(seat).subtractBalance(amount, seat);
            imgView.setY(location[1] + players.get(seat).getIconView().getHeight());
            yAnim = ObjectAnimator.ofFloat(imgView, View.TRANSLATION_Y,
                    location[1]);
        }

        // The state is set and saved before the animation runs, so a save made during it already
        // records ROUND_START.
        if (setTurn) {
            gameState = TurnState.ROUND_START;
            persistAndSync();
        }

        yAnim.setDuration(1200);
        yAnim.start();
        // Added after start(), which is still in time because the end callback comes on a later
        // frame.
        yAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The catch keeps a failed removal from skipping the round start below.
                try {
                    imgView.setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) (imgView).getParent();
                    vg.removeView(imgView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (setTurn) {
                    if (handler != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Takes 10% of four bets into the pot and shows the other 90% as
                                // coins. Example: betAmount 1000 adds 400 to the pot and tv_coin
                                // shows 3600. Both values are cut to whole numbers by the long
                                // cast.
                                potAmount = potAmount + (long) (4 * ScreenSize.betAmount * 0.1f);
                                ((TextView) findViewById(tg777.casino.R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) (4 * ScreenSize.betAmount - 4 * ScreenSize.betAmount * 0.1f)));
                                ((TextView) findViewById(tg777.casino.R.id.tv_pot)).setText(FormatUtils.formatNumber(false, potAmount));
                                Log.d("__NEW__", "run: _________StartGame");
                                // The seat stays at discardMode while the frame is built and is
                                // reset to 0 only in the callback, just before startRound().
                                currentSeat = discardMode;

                                generateRectFrame(new Callback() {
                                    @Override
                                    public void onAction() {
                                        currentSeat = 0;
                                        startRound();
                                    }
                                });
                            }
                        }, 500);

                }
            }
        });
    }


    /**
     * The screen is laid out before the panel shows, so it fades in at its final size.
     */
    private void startGame() {
        clpVisible = true;
        dismissDialogs();
        layoutMainScreen();
        showMainPanel();
    }



    /**
     * Does nothing if the panel is already visible. The clp_bg_rd background appears 450 ms after
     * the fade starts, and never if handler is null.
     */
    private void showMainPanel() {
        if (findViewById(tg777.casino.R.id.clp_main).getVisibility() == View.GONE) {
            hideNativeAd();
            findViewById(tg777.casino.R.id.clp_main).setVisibility(View.VISIBLE);
            findViewById(tg777.casino.R.id.clp_main).startAnimation(fadeInAnimation);
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(tg777.casino.R.id.clp_bg_rd).setVisibility(View.VISIBLE);
                    }
                }, 450);

        }
    }
}
