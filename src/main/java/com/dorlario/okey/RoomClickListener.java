/*
 * Handles a tap on a room card in the home screen grid. It fades out the grid and header, fades in
 * the boot panel, and flies a snapshot of the tapped card to the position of iv_demoView. It then
 * resets the boot slider to the room's first boot value. It wires the slider and the play button
 * to listeners that keep a reference back to this object and read the adapter, home screen and
 * position from it. State is shared through the home screen's lastClickTime, transitioning,
 * animating, selectedRoomFrame and flyingImage fields, and through ScreenSize.bootValue.
 */
package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import tg777.casino.R;

import utility.FormatUtils;
import utility.ScreenSize;
import utility.SoundManager;

    class RoomClickListener implements  View.OnClickListener {
        final HomeScreen.RoomAdapter adapter;
        final HomeScreen.RoomAdapter.RoomViewHolder holder;
        final int position;

        RoomClickListener(HomeScreen.RoomAdapter adapter, HomeScreen.RoomAdapter.RoomViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Taps less than 500 ms apart, or taps while a game is starting, are ignored.
            // lastClickTime is updated before the animating check, so even a tap dropped for
            // animating restarts the debounce window.
            if (SystemClock.elapsedRealtime() - adapter.homeScreen.lastClickTime < 500) return;

            if(adapter.homeScreen.transitioning) return;

            adapter.homeScreen.lastClickTime = SystemClock.elapsedRealtime();

            if (adapter.homeScreen.animating) return;

            // This class sets animating but never clears it, so further room taps stay blocked
            // until other code resets it.
            adapter.homeScreen.animating = true;
            SoundManager.getInstance(adapter.homeScreen.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

            view.setVisibility(View.INVISIBLE);

            adapter.homeScreen.fadeView(adapter.homeScreen.header, 1, 0, 500);

            adapter.homeScreen.fadeView(adapter.homeScreen.findViewById(R.id.gridview_rooms), 1, 0, 250);
            adapter.homeScreen.fadeView(adapter.homeScreen.findViewById(R.id.frm_boot), 0, 1, 500);
            ((ImageView) adapter.homeScreen.findViewById(R.id.iv_home_room)).setImageResource(R.drawable.click_hm_back);

            int[] loc = new int[2];
            view.getLocationInWindow(loc);

            FrameLayout frm_cards = (FrameLayout) view;
            adapter.homeScreen.selectedRoomFrame = frm_cards;


            // The flying image is created and added to frm_parentHome only on the first tap. Later
            // taps reuse it and make it visible again.
            if (adapter.homeScreen.flyingImage == null) {
                adapter.homeScreen.flyingImage = new ImageView(adapter.homeScreen);;
                int width = adapter.homeScreen.dp(167);
                int height = width * 150 / 167;
                FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(height, width);
                ((FrameLayout) adapter.homeScreen.findViewById(R.id.frm_parentHome)).addView(adapter.homeScreen.flyingImage, fp);
            } else {
                adapter.homeScreen.flyingImage.setVisibility(View.VISIBLE);
            }
            // The drawing cache is copied with createBitmap before the cache is disabled, so the
            // flying image keeps its own bitmap.
            holder.card.setDrawingCacheEnabled(true);
            adapter.homeScreen.flyingImage.setImageBitmap(Bitmap.createBitmap(holder.card.getDrawingCache()));
            holder.card.setDrawingCacheEnabled(false);

            adapter.homeScreen.flyingImage.setX(loc[0]);
            adapter.homeScreen.flyingImage.setY(loc[1]);
            // The start position in the window stays on the image's tag.
            adapter.homeScreen.flyingImage.setTag(loc);
            final int[] loc1 = new int[2];
            adapter.homeScreen.findViewById(R.id.iv_demoView).getLocationInWindow(loc1);
            ObjectAnimator animX = ObjectAnimator.ofFloat(adapter.homeScreen.flyingImage, View.X, loc1[0]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(adapter.homeScreen.flyingImage, View.Y, loc1[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animX, animY);
            animatorSet.setDuration(500);
            animatorSet.start();

            SeekBar sb = (SeekBar) adapter.homeScreen.findViewById(R.id.bootseek);
            sb.setProgress(0);
            // Max is the last index, so every progress value from 0 to length - 1 indexes
            // bootValues within range.
            sb.setMax(adapter.items.get(position).getBootValues().length - 1);
            ScreenSize.bootValue = adapter.items.get(position).getBootValues()[0];
            ((TextView) adapter.homeScreen.findViewById(R.id.tv_bootvalue)).setText(adapter.homeScreen.getResources().getString(R.string.hm_BootValue) + " : " + FormatUtils.formatNumber(true, ScreenSize.bootValue));
            for (int i = 0; i < adapter.homeScreen.roomCards.length; i++) {
                // Cards 0 to 2 snap into place with zero duration and the rest move up by 400 dp,
                // giving the starting layout before any slider move.
                ObjectAnimator anim = i <= 2 ? ObjectAnimator.ofFloat(adapter.homeScreen.roomCards[i], View.TRANSLATION_Y, 0) : ObjectAnimator.ofFloat(adapter.homeScreen.roomCards[i], View.TRANSLATION_Y, adapter.homeScreen.dp(-400));
                anim.setStartDelay(i * 10);
                anim.setDuration(0);
                anim.start();
            }
            // The listeners are attached after the progress and max are reset, so those resets are
            // not handled by this room's BootSeekListener.
            sb.setOnSeekBarChangeListener(new BootSeekListener(this));
            adapter.homeScreen.findViewById(R.id.lin_playnow).setOnClickListener(new PlayNowClickListener(this));
        }
    }
