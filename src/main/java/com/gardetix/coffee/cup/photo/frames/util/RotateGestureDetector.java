package com.gardetix.coffee.cup.photo.frames.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line between the first two fingers turns between touch events.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    // The angle of the previous event, in degrees; NaN while fewer than two fingers are down.
    private float mPreviousAngle = Float.NaN;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            mPreviousAngle = Float.NaN;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(mPreviousAngle)) {
            mRotationDegreesDelta = mPreviousAngle - angle;
            mListener.onRotate(this);
        }
        mPreviousAngle = angle;
        return true;
    }

    /**
     * The previous angle of the line between the fingers minus the current one.
     */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
