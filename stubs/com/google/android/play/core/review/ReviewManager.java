// Stand-in for Play in-app review's ReviewManager: asks for a review flow and launches it.
package com.google.android.play.core.review;

import android.app.Activity;

import k.c.a.d.a.d.e_2;

public interface ReviewManager {
    /** Asks for a review flow (requestReviewFlow). */
    e_2<ReviewInfo> b();

    /** Launches a granted review flow (launchReviewFlow). */
    e_2<Void> a(Activity activity, ReviewInfo reviewInfo);
}
