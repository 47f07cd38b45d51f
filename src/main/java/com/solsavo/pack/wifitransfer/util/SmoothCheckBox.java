package com.solsavo.pack.wifitransfer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solsavo.pack.wifitransfer.R;

/**
 * Round check box: checked is a filled accent circle with a white tick, unchecked a grey ring.
 * Every setChecked call, also from code, tells the listener; callers tell a tap apart with
 * isPressed(), which is true only while a tap (performClick) toggles the box.
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    /**
     * Fully opaque grey. The checked fill comes from R.color.colorAccent instead.
     */
    private static final int COLOR_UNCHECKED = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** animate is accepted for the callers; the new state is drawn at once. */
    public void setChecked(boolean checked, boolean animate) {
        // The value is not compared first, so setting the same state again still calls the
        // listener.
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Only a box with a listener takes touches; the row boxes (no listener) leave taps to the row
     * that holds them, which keeps the selection.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        // Passing null removes the listener and makes the box unclickable again.
        setClickable(listener != null);
    }

    @Override
    public boolean performClick() {
        // Pressed while the listener runs, so it sees a tap.
        setPressed(true);
        setChecked(!checked, true);
        setPressed(false);
        // The listener has already run by now. Any OnClickListener sees the new state with
        // isPressed() false.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24 dp, so a density of 2.0 gives 48 px, unless the parent's measure spec fixes or caps
        // the size.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // One twelfth of the shorter side, at least 2 px: 48 px gives 4.
        float stroke = Math.max(2, Math.min(w, h) / 12);
        // The stroke is inset by its own width so the ring's outer edge stays inside the view: 48
        // px gives r = 24 - 4 = 20.
        float r = Math.min(w, h) / 2 - stroke;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            canvas.drawCircle(w / 2, h / 2, r, paint);
            tick.reset();
            // The tick points are fractions of r around the centre, so the tick scales with the
            // view.
            tick.moveTo(w / 2 - r * 0.5f, h / 2);
            tick.lineTo(w / 2 - r * 0.1f, h / 2 + r * 0.4f);
            tick.lineTo(w / 2 + r * 0.5f, h / 2 - r * 0.35f);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width set above also sets the tick's line width.
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(COLOR_UNCHECKED);
            canvas.drawCircle(w / 2, h / 2, r, paint);
        }
    }
}
