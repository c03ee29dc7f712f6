/*
 * Runs after the coin conversion dialog closes. It refreshes the home screen's items and opens the
 * shop if nothing is pending; otherwise it shows the out-of-coins dialog. This is the same choice
 * PlayNowClickListener makes when there is no shortfall.
 */
package com.dorlario.okey;

import android.util.Log;

import app.popup.DialogCallback;
import app.popup.OutOfCoinsDialog;

    class ShopRedirectCallback implements DialogCallback {
        final PlayNowClickListener playNow;
        ShopRedirectCallback(PlayNowClickListener playNow) {
            this.playNow = playNow;
        }

        @Override
        public void onComplete() {
            HomeScreen activity = playNow.listener.adapter.homeScreen;

            activity.refreshItems(false);
            Log.d("TAG___", "onClick: " + activity.pendingItems.size());
            if (activity.pendingItems.size() == 0) {
                activity.openScreen(SuperMarket.class, true, false);
            } else {
                new OutOfCoinsDialog(activity, false, false);
            }
        }
    }
