package com.gardetix.coffee.cup.photo.frames;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * A TextView whose letters fade in, each at its own random moment within mDuration, when toggle()
 * makes it visible, and fade out the same way when toggle() hides it.
 */
public class SecretTextView extends TextView {

    private int mDuration = 2500;
    private boolean mIsVisible = true;
    private final String mText;
    // Each letter's start, as a fraction of the first half of the effect; each fade lasts half of it.
    private final float[] mStarts;

    public SecretTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = getText().toString();
        mStarts = new float[mText.length()];
        Random random = new Random();
        for (int i = 0; i < mStarts.length; i++)
            mStarts[i] = random.nextFloat();
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
        showLetters(1f);
    }

    public void toggle() {
        mIsVisible = !mIsVisible;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showLetters((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Draws each letter with the alpha it has at this point (0 to 1) of the fade.
     */
    private void showLetters(float progress) {
        int color = getCurrentTextColor();
        SpannableString letters = new SpannableString(mText);
        for (int i = 0; i < mStarts.length; i++) {
            float shown = Math.max(0f, Math.min(1f, 2 * progress - mStarts[i]));
            float alpha = mIsVisible ? shown : 1f - shown;
            letters.setSpan(new ForegroundColorSpan(Color.argb(Math.round(alpha * Color.alpha(color)),
                    Color.red(color), Color.green(color), Color.blue(color))), i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(letters);
    }
}
