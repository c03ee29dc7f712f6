/*
 * Handles the play button on the boot panel. After debouncing, it starts the game for the selected
 * room, unless the player's threshold score is below the chosen boot value. In that case it sends
 * the player to coin conversion, the shop or an out-of-coins dialog. It shares lastClickTime and
 * transitioning with RoomClickListener through the home screen.
 */
package com.dorlario.okey;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import app.popup.CoinsConverterDialog;
import app.popup.OutOfCoinsDialog;

import utility.GamePreferences;
import utility.ScreenSize;
import utility.SoundManager;

    class PlayNowClickListener implements View.OnClickListener {
        final RoomClickListener listener;
        PlayNowClickListener(RoomClickListener l) { this.listener = l; }

        @Override
        public void onClick(View view) {
            // A click is dropped if it comes within 800 ms of the last click recorded by either
            // listener.
            if (SystemClock.elapsedRealtime() - listener.adapter.homeScreen.lastClickTime < 800) return;

            if(listener.adapter.homeScreen.transitioning) return;


            listener.adapter.homeScreen.lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(listener.adapter.homeScreen.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

            // When the boot value can't be covered, a positive shortfall opens a diamond
            // conversion dialog whose close callback runs the shop check. With no shortfall, the
            // pending items decide between the shop and the out-of-coins dialog.
            if (GamePreferences.getThresholdScore() < ScreenSize.bootValue) {

                int val = ScreenSize.getShortfall(ScreenSize.bootValue);
                if (val > 0) {
                    CoinsConverterDialog custom = new CoinsConverterDialog(listener.adapter.homeScreen);
                    custom.setDiamonds(val)
                            .setCloseListener(new ShopRedirectCallback(this));
                } else {
                    listener.adapter.homeScreen.refreshItems(false);
                    Log.d("TAG___", "onClick: " + listener.adapter.homeScreen.pendingItems.size());
                    if (listener.adapter.homeScreen.pendingItems.size() == 0) {
                        listener.adapter.homeScreen.openScreen(SuperMarket.class, true, false);
                    } else {
                        new OutOfCoinsDialog(listener.adapter.homeScreen, false, false);
                    }

                }
                return;
            } else {
                // Set before the game starts, so further taps on this button and on the room cards
                // are ignored.
                listener.adapter.homeScreen.transitioning = true;
            }

            ScreenSize.selectedRoom = listener.adapter.items.get(listener.position).getRoomType();
            GamePreferences.setOrder(ScreenSize.order);

            listener.adapter.homeScreen.startGame(null);
        }
    }
