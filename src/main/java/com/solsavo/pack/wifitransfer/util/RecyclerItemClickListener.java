/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. Each intercepted event
 * goes to a GestureDetector. A finished single tap makes the detector return true, which reports a
 * click on the child under the finger. A long press reports a long click from the detector's own
 * callback. Events are never consumed, so scrolling and the children's own touch handling keep
 * working.
 */
package com.solsavo.pack.wifitransfer.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mListener;

    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes the detector's onTouchEvent return true for
                // the up event of a tap, which the intercept method treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && mListener != null) {
                        mListener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
                catch (Exception ex){
                    ex.toString();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit order, the detector only sees events that land on a child
        // while a listener is set.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, view.getChildPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
}
