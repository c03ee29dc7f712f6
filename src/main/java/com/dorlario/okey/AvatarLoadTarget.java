/*
 * Animation-end callback that tears down an avatar GIF after its loops finish, using the playing
 * screen, seat, view and container held by the AvatarLoadListener that registered it.
 */
package com.dorlario.okey;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;

class AvatarLoadTarget extends Animatable2Compat.AnimationCallback {
    final AvatarLoadListener listener;

    AvatarLoadTarget(AvatarLoadListener avatarLoadListener) {
        this.listener = avatarLoadListener;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        if (this.listener.seat != 0) {
            this.listener.playing.chatBubbleController.setPending(false);
        }
        // Resource id 0 clears the image, so the view drops the GIF before Glide's memory cache is
        // cleared.
        this.listener.avatarView.setImageResource(0);
        this.listener.container.setVisibility(View.GONE);
        Glide.get(this.listener.playing.getApplicationContext()).clearMemory();
    }
}
