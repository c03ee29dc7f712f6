// Stand-in for Play in-app review's ReviewManagerFactory: gives the review manager.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static b_2 create(Context context) {
        return new b_2();
    }
}
