/*
 * Caches the icon and the two text views of one row, found once by id when the holder is made, so
 * binding a recycled row needs no further lookups.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.R;

/**
 * Holds the views of one item_share row: icon, name and summary.
 */
public class ShareListHolder extends RecyclerView.ViewHolder {
    public TextView text1;
    public TextView text2;
    public ImageView img_icon;

    public ShareListHolder(View itemView) {
        super(itemView);
        img_icon = itemView.findViewById(R.id.img_icon);
        text1 = itemView.findViewById(R.id.text1);
        text2 = itemView.findViewById(R.id.text2);
    }
}
