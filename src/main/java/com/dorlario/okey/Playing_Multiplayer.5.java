package com.dorlario.okey;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kit.board.core.model.CardGroup;
import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;
import scheduling.DelayedHandler;
import tg777.casino.R;

import utility.BoundsItem;
import utility.BalanceView;
import utility.GamePreferences;
import utility.GameItem;
import utility.ScreenSize;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    private static String logTag = "MyWindows_tag";

    //region Class Properties
    public static Playing_Multiplayer instance;
    private SparseArray<BalanceView> playerHands;
    public int tileHeight;
    long chestTimeLeft;
    long pot;
    ArrayList<BoundsItem> playerAreas, leftSlots;

    Animation discardAnimation;
    private boolean isLoaded;
    TextView continueButton;
    private float dragOffsetY, drawDragOffsetX, handDragOffsetY;
    int[] slotOrder;
    public String pendingMessage;
    String indicatorCode;
    private ArrayList<Integer> shuffledIndexes;
    Integer[] scores;
    public int closeAction;
    int actionCount;
    DelayedHandler handler;

    //endregion

    //region Game Setup and Flow

    class DelayedAction {
        long amount;
        int seat;
        CardGroup effect = null;

        public DelayedAction(int seat) {
            this.seat = seat;
        }

        public DelayedAction(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public DelayedAction(int seat, long amount, CardGroup effect) {
            this.seat = seat;
            this.amount = amount;
            this.effect = effect;
        }
    }

    /**
     * This fills the round-result dialog for all four seats. roundPoints and scores must each hold
     * at least four entries. Crowns are shown for seats that have a DelayedAction with a non-null
     * effect in singleUsewins.
     */
    private void showResultDialog(Dialog dialog, int seat, boolean skipIndicator, boolean extraOption, Integer[] roundPoints, ArrayList<DelayedAction> singleUsewins) {
        // All sizes are derived from one scaled height and keep the layout's proportions. Example:
        // if getScaledSize(290) gives 580, the popup is 884 wide and its top margin is 16.
        int popupHeight = getScaledSize(290);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        layoutParams.width = (popupHeight * 442) / 290;
        layoutParams.height = popupHeight;
        layoutParams.topMargin = (popupHeight * 8) / 290;
        int notiHeight = getScaledSize(38);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_noti);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams2.width = (notiHeight * 400) / 38;
        layoutParams2.topMargin = (notiHeight * 5) / 38;
        layoutParams2.height = notiHeight;
        textView.setTextSize(0, (float) getScaledSize(15));
        textView.setTypeface(GamePreferences.fontPrimary);
        // The indicator bonus applies only when the local seat (0) holds the indicator. It adds 50
        // to seat 0's balance and fades the notice in over one second.
        if (!skipIndicator && seat == 0) {
            playerHands.get(0).addBalance(50L, 0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, View.ALPHA, new float[]{0.0f, 1.0f});
            objectAnimator.setDuration(1000);
            objectAnimator.start();
        }
        TextView textView2 = (TextView) dialog.findViewById(R.id.tv_point_title);
        ((LinearLayout.LayoutParams) textView2.getLayoutParams()).topMargin = getScaledSize(12);
        textView2.setTextSize(0, (float) getScaledSize(15));
        textView2.setTypeface(GamePreferences.fontPrimary);
        if (!skipIndicator) {
            textView2.setText((seat == 0 ? getResources().getString(R.string.pl_youhave) : playerHands.get(seat).getLabel() + " " + getResources().getString(R.string.pl_has)) + " " + getResources().getString(R.string.pl_IndicatorTile) + "");
        }
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_usercells).getLayoutParams()).topMargin = getScaledSize(15);
        TextView[] textViewArr = new TextView[]{(TextView) dialog.findViewById(R.id.tv_bottomName), (TextView) dialog.findViewById(R.id.tv_leftName), (TextView) dialog.findViewById(R.id.tv_topName), (TextView) dialog.findViewById(R.id.tv_rightName)};
        for (int i = 0; i < 4; i++) {
            textViewArr[i].setTextSize(0, (float) getScaledSize(12));
            textViewArr[i].setTypeface(GamePreferences.fontPrimary);
            textViewArr[i].setText(playerHands.get(i).getLabel());
            textViewArr[i].setSelected(true);
        }
        ImageView[] imageViewArr = new ImageView[]{(ImageView) dialog.findViewById(R.id.iv_bottomprofile), (ImageView) dialog.findViewById(R.id.iv_leftprofile), (ImageView) dialog.findViewById(R.id.iv_topprofile), (ImageView) dialog.findViewById(R.id.iv_rightprofile)};
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int profileSize = getScaledSize(60);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageViewArr[i].getLayoutParams();
            layoutParams3.height = profileSize;
            layoutParams3.width = profileSize;
            layoutParams3.topMargin = (profileSize * 5) / 60;
            int padding = getScaledSize(7);
            imageViewArr[i].setPadding(padding, padding, padding, padding);
            // If the activity is finishing, the method stops here. The crowns, points and buttons
            // are then left unset.
            if (!isFinishing()) {
                Glide.with(this).load(Base64.decode(Multiplayer.players.get(CircularIndex.next(i)).getImageData(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.default_img).into(imageViewArr[i]);
                stringBuilder.append(Multiplayer.players.get(CircularIndex.next(i)).getName());
                stringBuilder.append(" And ");
            } else {
                return;
            }
        }
        Log.d("PlayMulti_____", "Handler At Server: " + stringBuilder.toString());

        ImageView[] imageViewArr2 = new ImageView[]{(ImageView) dialog.findViewById(R.id.iv_crown_bottom), (ImageView) dialog.findViewById(R.id.iv_crown_left), (ImageView) dialog.findViewById(R.id.iv_crown_top), (ImageView) dialog.findViewById(R.id.iv_crown_right)};
        int crownSize = getScaledSize(25);
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) imageViewArr2[i].getLayoutParams();
            layoutParams4.width = (crownSize * 31) / 25;
            layoutParams4.height = crownSize;
            layoutParams4.rightMargin = (crownSize * 18) / 25;
            // The negative bottom margin pulls the crown down over the view below it, by 15/25 of
            // its height.
            layoutParams4.bottomMargin = (crownSize * -15) / 25;
            int i3 = 0;
            // Every entry is checked. A seat gets a crown if any of its entries carries an effect,
            // and seats without one keep the layout's default image.
            if (singleUsewins != null) {
                while (i3 < singleUsewins.size()) {
                    DelayedAction delayedAction = singleUsewins.get(i3);
                    if (delayedAction.effect != null && delayedAction.seat == i) {
                        imageViewArr2[i].setImageResource(R.drawable.sc_crown);
                    }
                    i3++;
                }
            }
        }
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_leftuser).getLayoutParams();
        layoutParams5.leftMargin = getScaledSize(20);
        // One LayoutParams object is shared by the left, top and right user blocks. A margin
        // change made through any one of them applies to all three.
        dialog.findViewById(R.id.lin_topUser).setLayoutParams(layoutParams5);
        dialog.findViewById(R.id.lin_rightUser).setLayoutParams(layoutParams5);
        TextView[] textViewArr2 = new TextView[]{(TextView) dialog.findViewById(R.id.tv_PointRound_bottom), (TextView) dialog.findViewById(R.id.tv_PointRound_left), (TextView) dialog.findViewById(R.id.tv_PointRound_top), (TextView) dialog.findViewById(R.id.tv_PointRound_right)};
        TextView[] textViewArr3 = new TextView[]{(TextView) dialog.findViewById(R.id.tv_point_bottom), (TextView) dialog.findViewById(R.id.tv_point_left), (TextView) dialog.findViewById(R.id.tv_point_top), (TextView) dialog.findViewById(R.id.tv_point_right)};
        for (int i = 0; i < 4; i++) {
            textViewArr2[i].setTextSize(0, (float) getScaledSize(15));
            textViewArr2[i].setTypeface(GamePreferences.fontPrimary);
            textViewArr3[i].setTextSize(0, (float) getScaledSize(15));
            textViewArr3[i].setTypeface(GamePreferences.fontPrimary);
            textViewArr2[i].setText(String.valueOf(roundPoints[i]));
            textViewArr3[i].setText(String.valueOf(scores[i]));
        }
        ImageView[] imageViewArr3 = new ImageView[]{(ImageView) dialog.findViewById(R.id.iv_slash_bottom), (ImageView) dialog.findViewById(R.id.iv_slash_left), (ImageView) dialog.findViewById(R.id.iv_slash_top), (ImageView) dialog.findViewById(R.id.iv_slash_right)};
        int slashSize = getScaledSize(20);
        for (int i = 0; i < 4; i++) {
            FrameLayout.LayoutParams slashParams = (FrameLayout.LayoutParams) imageViewArr3[i].getLayoutParams();
            slashParams.height = slashSize;
            slashParams.width = slashSize;
            imageViewArr3[i].setVisibility(View.VISIBLE);
        }
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams()).topMargin = getScaledSize(10);
        // The exit button is hidden, and the continue button is relabelled as Close.
        dialog.findViewById(R.id.tv_exit).setVisibility(View.GONE);
        int buttonHeight = getScaledSize(44);

        TextView textView3 = (TextView) dialog.findViewById(R.id.tv_continue);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) textView3.getLayoutParams();
        buttonParams.width = (buttonHeight * 114) / 44;
        buttonParams.height = buttonHeight;

        textView3.setTextSize(0, (float) getScaledSize(12));

        textView3.setTypeface(GamePreferences.fontPrimary);
        textView3.setText(getResources().getString(R.string.txt_Close));

    }

    private void openMenu() {
        // It acts only while the menu is hidden, so repeated calls do not restart the animation.
        // Opening it hides the native ad and the store and redistribute panels.
        if (findViewById(R.id.lin_menu).getVisibility() == View.GONE) {
            hideNativeAd();
            findViewById(R.id.lin_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_menu).startAnimation(discardAnimation);
            findViewById(R.id.lin_store).setVisibility(View.GONE);
            findViewById(R.id.lin_redistribute).setVisibility(View.GONE);
        }
    }

    //endregion

    //region Ads Service
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // A null ad hides the frame but keeps its space, because it is set to INVISIBLE rather
        // than GONE.
        if (nativeAd != null) {
            int h = getScaledSize(55);
            adView.setLayoutParams(new ViewGroup.LayoutParams((h * 90) / 55, h));

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.ad_notification_view).getLayoutParams();
            layoutParams.height = getScaledSize(15);
            layoutParams.width = (layoutParams.height * 20) / 15;
            TextView textView = (TextView) adView.findViewById(R.id.ad_notification_view);
            textView.setTextSize(0, (float) getScaledSize(8));


            h = getScaledSize(55);
            adView.findViewById(R.id.native_ad_view).getLayoutParams().height = h;
            adView.findViewById(R.id.native_ad_view).getLayoutParams().width = ((h * 90) / 55);

            h = getScaledSize(2);
            ((ConstraintLayout.LayoutParams) adView.findViewById(R.id.primary).getLayoutParams()).setMargins(h, h, h, h);
            h = getScaledSize(35);
            layoutParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.icon).getLayoutParams();
            layoutParams.width = h;
            layoutParams.height = h;

            textView = (TextView) adView.findViewById(R.id.primary);
            textView.setTextSize(0, (float) getScaledSize(8));


            // Asset views are registered before setNativeAd, which is the order the Google Mobile
            // Ads SDK uses to bind them.
            adView.setIconView(adView.findViewById(R.id.icon));
            adView.setHeadlineView(adView.findViewById(R.id.primary));

            if (adView.getHeadlineView() != null && nativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (adView.getIconView() != null) {
                // An ad without an icon collapses the icon view instead of leaving an empty
                // square.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
            }

            adView.setNativeAd(nativeAd);
            // The ad frame replaces the progress bar only after the ad is bound.
            adView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            adView.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);

        } else {
            adView.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
        }
    }
    //endregion

    //region Discard Union
    // Looks for the nearest empty slot in the row (11 = playerAreas, 22 = leftSlots) and shifts the
    // tiles between it and the target slot one place towards it, then puts the tile on the target slot.
    private boolean shiftTileInRow(BoundsItem selectedBound, int left, GameItem getItem) {
        int l;
        ArrayList<GameItem> groupHand = new ArrayList<>();
        // For playerAreas the first search runs towards lower indices and only then higher ones.
        // For leftSlots (the 22 branch) the order is reversed.
        if (left == 11) {
            int placedDiscardSlot = playerAreas.indexOf(selectedBound);
            int nextAvailableDiscardSlot = placedDiscardSlot;
            while (true) {
                if (nextAvailableDiscardSlot < 0) {
                    nextAvailableDiscardSlot = -1;
                    break;
                }
                if (playerAreas.get(nextAvailableDiscardSlot).getItem() == null && nextAvailableDiscardSlot != placedDiscardSlot) {
                    break;
                }
                nextAvailableDiscardSlot--;
            }
            // This runs only when no empty slot exists below the target. The first empty slot
            // found above it is the nearest one, so every slot in between is occupied.
            if (nextAvailableDiscardSlot == -1) {
                for (l = placedDiscardSlot; l < playerAreas.size(); l++) {
                    if (playerAreas.get(l).getItem() == null && l != placedDiscardSlot) {
                        nextAvailableDiscardSlot = l;
                        break;
                    }
                }
            }
            if (nextAvailableDiscardSlot != -1) {
                if (nextAvailableDiscardSlot < placedDiscardSlot) {
                    // The gap is below the target, so the tiles shift down by one. Example: slot 2
                    // empty, slots 3–5 filled, target 5. The tiles from 3, 4 and 5 land on 2, 3
                    // and 4, and getItem then takes slot 5.
                    for (l = nextAvailableDiscardSlot + 1; l <= placedDiscardSlot; l++) {
                        if (playerAreas.get(l).getItem() != null) {
                            groupHand.add(playerAreas.get(l).getItem());
                        } else if (l != placedDiscardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    for (l = 0; l < groupHand.size(); l++) {
                        playerAreas.get(nextAvailableDiscardSlot + l).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), playerAreas.get(nextAvailableDiscardSlot + l));
                    }
                    // This is set after the shift loop. While shifting, the target slot keeps its
                    // old tile, and only this line replaces it with getItem.
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                } else if (nextAvailableDiscardSlot > placedDiscardSlot) {
                    for (l = placedDiscardSlot; l < nextAvailableDiscardSlot; l++) {
                        if (playerAreas.get(l).getItem() != null) {
                            groupHand.add(playerAreas.get(l).getItem());
                        } else if (l != placedDiscardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    // Reversing makes the tile nearest the gap move first, onto the gap itself.
                    // Example: target 3, gap 6. The tiles from 3, 4 and 5 end on 4, 5 and 6.
                    Collections.reverse(groupHand);
                    for (l = 0; l < groupHand.size(); l++) {
                        playerAreas.get(nextAvailableDiscardSlot - l).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), playerAreas.get(nextAvailableDiscardSlot - l));
                    }
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                }
            }
            return false;
        } else if (left != 22) {
            return false;
        } else {
            int discardSlot = leftSlots.indexOf(selectedBound);
            int nextAvailableDiscardSlot = discardSlot;
            while (true) {
                // The leftSlots row searches towards higher indices first, the opposite order to
                // playerAreas.
                if (nextAvailableDiscardSlot >= leftSlots.size()) {
                    nextAvailableDiscardSlot = -1;
                    break;
                }
                if (leftSlots.get(nextAvailableDiscardSlot).getItem() == null && nextAvailableDiscardSlot != discardSlot) {
                    break;
                }
                nextAvailableDiscardSlot++;
            }
            if (nextAvailableDiscardSlot == -1) {
                for (l = discardSlot; l >= 0; l--) {
                    if (leftSlots.get(l).getItem() == null && l != discardSlot) {
                        nextAvailableDiscardSlot = l;
                        break;
                    }
                }
            }
            if (nextAvailableDiscardSlot != -1) {
                if (nextAvailableDiscardSlot > discardSlot) {
                    for (l = discardSlot; l < nextAvailableDiscardSlot; l++) {
                        if (leftSlots.get(l).getItem() != null) {
                            groupHand.add(leftSlots.get(l).getItem());
                        } else if (l != discardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    for (l = 0; l < groupHand.size(); l++) {
                        // Index (gap - size) + l + 1 equals target + l + 1 when nothing breaks the
                        // loop. Example: target 2, gap 5, size 3. The tiles land on slots 3, 4 and
                        // 5.
                        leftSlots.get((nextAvailableDiscardSlot - groupHand.size()) + l + 1).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), leftSlots.get((nextAvailableDiscardSlot - groupHand.size()) + l + 1));
                    }
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                } else if (nextAvailableDiscardSlot < discardSlot) {
                    for (l = nextAvailableDiscardSlot + 1; l <= discardSlot; l++) {
                        if (leftSlots.get(l).getItem() != null) {
                            groupHand.add(leftSlots.get(l).getItem());
                        } else if (l != discardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    for (l = 0; l < groupHand.size(); l++) {
                        // The gap is below the target. Tiles from gap+1..target move down one
                        // slot, starting at the gap.
                        leftSlots.get(nextAvailableDiscardSlot + l).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), leftSlots.get(nextAvailableDiscardSlot + l));
                    }
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                }
            }
            return false;
        }
    }
    //endregion

    //region Misc. Helpers
    private void sizeNativeAdFrame() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frm_nativeAd).getLayoutParams();
        int height = getScaledSize(55);

        layoutParams.height = height;
        // This keeps the same 90:55 ratio used for the ad view in populateNativeAd, so the two
        // sizes stay in step.
        layoutParams.width = ((height * 90) / 55);
        layoutParams.rightMargin = (height * 30) / 55;

    }

    private void computeScreenOffset() {
        int windowLocation[] = new int[2];
        int screenLocation[] = new int[2];

        getWindow().getDecorView().getLocationInWindow(windowLocation);
        getWindow().getDecorView().getLocationOnScreen(screenLocation);

        // This stores only the horizontal gap between the decor view's screen and window
        // positions. Example: screen x 120 and window x 0 give 120.
        actionCount = (screenLocation[0] - windowLocation[0]);
    }

    private void setupPlayers() {
        // At least two players are needed to start. Otherwise the game is stopped and no seats or
        // robots are set up.
        if (Multiplayer.players.size() < 2) {
            stopGame("", false);
            return;
        }
        if (Multiplayer.isHost) {
            // The host alone picks this value, in the range 0–3. It reaches the other devices as
            // "gdlr" in the message below.
            closeAction = new Random().nextInt(4);
            // Robot images and names are drawn from index 0 of this list, and each drawn index is
            // removed after use. This keeps robots in one setup from repeating an entry until the
            // list runs out and is rebuilt.
            if (shuffledIndexes == null || shuffledIndexes.size() == 0) {
                initIndexList();
            }

            Collections.shuffle(shuffledIndexes);
            JSONArray jsonArray = new JSONArray();

            // The host fills every seat up to four with robots. This lets the seat loop below read
            // four entries from Multiplayer.players.
            for (int i = Multiplayer.players.size(); i < 4; i++) {
                if (shuffledIndexes.size() == 0) {
                    initIndexList();
                }
                // Robot coins are (25..49) * coinStep, because nextInt(25) returns 0–24. Example:
                // with coinStep 100, a robot starts with 2500 to 4900.
                Multiplayer.players.add(new PeerInfo(Long.valueOf((25 + (new Random().nextInt(25))) * ScreenSize.coinStep), encodeBitmap(ScreenSize.robotImages[shuffledIndexes.get(0)]), ScreenSize.robotNames[shuffledIndexes.get(0)], "Robot", true));
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ucoin", Multiplayer.players.get(Multiplayer.players.size() - 1).getCoins());
                    // Only the index into the robot image and name tables is sent, not the image
                    // itself. Entries in "uinf" follow the order the robots were added.
                    jsonObject.put("uimg", shuffledIndexes.get(0));

                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shuffledIndexes.remove(0);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uinf", jsonArray);
                jsonObject.put("gdlr", closeAction);
                // Message type 21 carries the robot list and the "gdlr" value. It is sent only by
                // the host.
                GameMessenger.getInstance().broadcast(21, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.processfrm).setVisibility(View.GONE);

        // Seat i shows player (offset + i) wrapped at 4, in bottom, right, top, left order.
        // Example: offset 2 gives the players 2, 3, 0, 1.
        int index = CircularIndex.offset;
        ImageView iv_profile[] = {findViewById(R.id.iv_profile_bottom), findViewById(R.id.iv_profile_right), findViewById(R.id.iv_profile_top), findViewById(R.id.iv_profile_left)};

        TextView txt_name[] = {findViewById(R.id.tv_name_bottom), findViewById(R.id.tv_name_right), findViewById(R.id.tv_name_top), findViewById(R.id.tv_name_left)};
        TextView txt_user_coin[] = {findViewById(R.id.tv_usercoin_bottom), findViewById(R.id.tv_usercoin_right), findViewById(R.id.tv_usercoin_top), findViewById(R.id.tv_usercoin_left)};


        for (int i = 0; i < 4; i++) {
            playerHands.put(i, new BalanceView(txt_name[i], txt_user_coin[i], iv_profile[i]));
        }

        for (int i = 0; i < playerHands.size(); i++) {

            playerHands.get(i).setBalanceAndRefresh(Multiplayer.players.get(index).getCoins(), i);
            playerHands.get(i).setLabel(Multiplayer.players.get(index).getName());
            playerHands.get(i).getTitleView().setSelected(true);
            // No image load is started once the activity is finishing. Returning here also skips
            // the deal scheduled below.
            if (!isFinishing()) {
                Glide.with(this).load(Base64.decode(Multiplayer.players.get(index).getImageData(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(playerHands.get(i).getIconView());
            } else {
                return;
            }

            // The wrap at 3 assumes exactly four players and an offset in the range 0–3.
            if (index == 3) index = 0;
            else ++index;
        }

        // Dealing starts half a second after the seats are filled, and only if a handler exists.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 500L);
        }
    }

    //endregion


}
