/*
 * Draws its text with a linear gradient that runs from the colorStart resource at the top-left
 * corner to colorEnd at the bottom-right. Each layout pass loads Roboto-Light from the assets and
 * sets it in bold. The shader is rebuilt only when the layout changed, because the gradient's end
 * point is the view's width and height.
 */
package com.solsavo.pack.wifitransfer.util;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.pack.wifitransfer.R;

public class GradientTextView extends TextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Typeface customTypeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf");
        setTypeface(customTypeface, Typeface.BOLD);
        if (changed) {
            TextPaint paint = getPaint();
            // CLAMP repeats the end colors past the ends of the gradient line.
            Shader mShader = new LinearGradient(0, 0, getWidth(), getHeight(), ContextCompat.getColor(getContext(), R.color.colorStart),
                    ContextCompat.getColor(getContext(), R.color.colorEnd),
                    Shader.TileMode.CLAMP);
            paint.setShader(mShader);
        }

    }

}
