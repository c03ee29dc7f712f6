// Stand-in for Play in-app review's ReviewInfo: what a granted review request gives (never here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
