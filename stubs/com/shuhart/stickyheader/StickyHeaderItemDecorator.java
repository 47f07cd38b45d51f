// Replacement for StickyHeader (not served): written from the app's calls.
package com.shuhart.stickyheader;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Draws the header of the top row's section over the top of the list. */
public class StickyHeaderItemDecorator<SVH extends RecyclerView.ViewHolder> extends RecyclerView.ItemDecoration {

    private final StickyAdapter<SVH, ?> adapter;
    private SVH header;

    public StickyHeaderItemDecorator(StickyAdapter<SVH, ?> adapter) {
        this.adapter = adapter;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (header == null) {
            header = adapter.onCreateHeaderViewHolder(parent);
        }
        adapter.onBindHeaderViewHolder(header, adapter.getHeaderPositionForItem(position));

        View view = header.itemView;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        view.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), lp.width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), lp.height));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The header always sits at the list's top padding, unlike StickyHeader's decorator, which
        // pushes it up as the next section's header scrolls in.
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop());
        view.draw(c);
        c.restore();
    }
}
