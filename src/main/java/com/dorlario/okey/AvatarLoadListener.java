/*
 * Glide listener for an animated avatar GIF. When the GifDrawable is ready, it caps playback at
 * three loops and registers an AvatarLoadTarget, which reads this listener's seat, view and
 * container once the animation ends. Both callbacks return false, so Glide still delivers the
 * result to the target itself.
 */
package com.dorlario.okey;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class AvatarLoadListener implements RequestListener<GifDrawable> {
    final Playing playing;
    /**
     * Seat index of the avatar. Seat 0 is handled differently at cleanup: only other seats clear
     * the chat bubble's pending flag.
     */
    final int seat;
    final ImageView avatarView;
    final FrameLayout container;

    AvatarLoadListener(Playing playing, int seat, ImageView imageView, FrameLayout frameLayout) {
        this.playing = playing;
        this.seat = seat;
        this.avatarView = imageView;
        this.container = frameLayout;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        // A failed load does nothing here, so the container is never hidden by this path.
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // Play the animation three times, then clean up
        gifDrawable.setLoopCount(3);
        gifDrawable.registerAnimationCallback(new AvatarLoadTarget(this));
        return false;
    }
}
