// Replacement for PushDownAnim (not served): written from the app's calls.
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/** Shrinks the views while pressed and restores them on release; clicks still reach the views. */
public class PushDownAnim {

    public static final int MODE_SCALE = 0;      // scale is the pressed size factor, e.g. 0.97
    public static final int MODE_STATIC_DP = 1;  // scale is how many dp the width shrinks by
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View[] views;
    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50;
    private long durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    private PushDownAnim(View... views) {
        this.views = views;
        View.OnTouchListener touch = (v, event) -> {
            int action = event.getActionMasked();
            // Only down, up and cancel are handled, so a finger dragged off the view keeps it
            // shrunk until lifted, unlike PushDownAnim, which restores the size once a move leaves
            // the view's bounds.
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(pressedScale(v)).scaleY(pressedScale(v))
                        .setDuration(durationPush).setInterpolator(interpolatorPush).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f)
                        .setDuration(durationRelease).setInterpolator(interpolatorRelease).start();
            }
            return false; // the view still handles the touch, so its click fires
        };
        for (View v : views) {
            v.setOnTouchListener(touch);
        }
    }

    private float pressedScale(View v) {
        if (mode == MODE_SCALE) {
            return scale;
        }
        float px = scale * v.getResources().getDisplayMetrics().density;
        return Math.max(0f, 1f - px / Math.max(1, v.getWidth()));
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View v : views) {
            v.setOnClickListener(listener);
        }
        return this;
    }
}
