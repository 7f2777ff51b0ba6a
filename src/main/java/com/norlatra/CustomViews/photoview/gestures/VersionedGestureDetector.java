/*
 * Builds a GestureDetector by creating a CustomGestureDetector and attaching the given listener
 * before returning it.
 */
package com.norlatra.CustomViews.photoview.gestures;

import android.content.Context;

public abstract class VersionedGestureDetector {

    public static GestureDetector newInstance(Context context, OnGestureListener listener) {
        GestureDetector detector;
        detector = new CustomGestureDetector(context);

        detector.setOnGestureListener(listener);

        return detector;
    }
}
