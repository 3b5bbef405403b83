package com.gardetix.coffee.cup.photo.frames.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point, the mean of the fingers down, moves between touch events.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    // The focus of the previous event; null while no finger is down.
    private PointF mPreviousFocus;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPreviousFocus = null;
            return true;
        }
        // A finger going up is left out, so the focus does not jump when it is lifted.
        int skipped = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        PointF focus = new PointF();
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipped)
                continue;
            focus.offset(event.getX(i), event.getY(i));
            count++;
        }
        focus.set(focus.x / count, focus.y / count);
        if (action == MotionEvent.ACTION_MOVE && mPreviousFocus != null) {
            mFocusDelta.set(focus.x - mPreviousFocus.x, focus.y - mPreviousFocus.y);
            mListener.onMove(this);
        }
        mPreviousFocus = focus;
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
