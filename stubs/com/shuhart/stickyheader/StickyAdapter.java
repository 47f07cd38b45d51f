// Replacement for StickyHeader (not served): written from the app's calls.
package com.shuhart.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView adapter that also makes and binds the header drawn by StickyHeaderItemDecorator. */
public abstract class StickyAdapter<SVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** The adapter position of the header of the section holding itemPosition. */
    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract SVH onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(SVH holder, int headerPosition);
}
