// Stand-in for Play in-app review's review manager (b_2 is the shortened name the code holds it
// under). Without a store, asking for a review fails and no review flow opens.
package com.google.android.play.core.review;

import android.app.Activity;

import k.c.a.d.a.d.e_2;

public class b_2 implements ReviewManager {

    @Override
    public e_2<ReviewInfo> b() {
        return new e_2<>(null, new IllegalStateException("No store to ask for a review."));
    }

    @Override
    public e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return new e_2<>(null, new IllegalStateException("No store to show a review."));
    }
}
