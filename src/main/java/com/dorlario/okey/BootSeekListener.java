/*
 * Reacts to the boot-value slider of the selected room. Each progress change slides a leading
 * group of the shared room card views into place and lifts the rest away. It then stores the
 * chosen boot value in ScreenSize.bootValue and shows it in tv_bootvalue. It reads the adapter,
 * the room list and the home screen through the RoomClickListener that created it, and that
 * listener's position selects the room.
 */
package com.dorlario.okey;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import tg777.casino.R;

import utility.FormatUtils;
import utility.ScreenSize;

    class BootSeekListener implements SeekBar.OnSeekBarChangeListener {
        final RoomClickListener listener;
        BootSeekListener(RoomClickListener l) {
            this.listener = l;
        }

        @Override
        public void onProgressChanged(SeekBar sb, int progress, boolean b) {
            HomeScreen.RoomAdapter adapter = listener.adapter;
            // Integer division spreads the cards over the boot steps. With 12 cards and 4 boot
            // values, progress 2 gives 3 + 2 * (12 / 4) = 9, so cards 0 through 9 are shown;
            // progress equal to the array length shows every card.
            int cardsToDisplay = progress == adapter.items.get(listener.position).getBootValues().length   ? adapter.homeScreen.roomCards.length : 3 + progress* (adapter.homeScreen.roomCards.length / adapter.items.get(listener.position).getBootValues().length);
            for (int i = 0; i < adapter.homeScreen.roomCards.length; i++) {
                ObjectAnimator anim;
                if (i <= cardsToDisplay)
                    anim = ObjectAnimator.ofFloat(adapter.homeScreen.roomCards[i], View.TRANSLATION_Y, 0);
                else
                    anim = ObjectAnimator.ofFloat(adapter.homeScreen.roomCards[i], View.TRANSLATION_Y, adapter.homeScreen.dp(-400));
                // The 10 ms per-index delay makes the cards move one after another rather than all
                // at once.
                anim.setStartDelay(i * 10);
                anim.start();
            }
            ScreenSize.bootValue = adapter.items.get(listener.position).getBootValues()[progress];
            ((TextView) listener.adapter.homeScreen.findViewById(R.id.tv_bootvalue)).setText("BOOT VALUE : " + FormatUtils.formatNumber(true, ScreenSize.bootValue));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
