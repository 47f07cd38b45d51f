/*
 * Holds the one text view of a breadcrumb row, looked up from item_path for PathListAdapter to
 * fill with the folder title.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.R;

public class PathListHolder extends RecyclerView.ViewHolder {
    public TextView txt_path;

    public PathListHolder(View itemView) {
        super(itemView);
        try {
            txt_path =  itemView.findViewById(R.id.txt_path);

        } catch (Exception e) {
            e.toString();
        }
    }
}
