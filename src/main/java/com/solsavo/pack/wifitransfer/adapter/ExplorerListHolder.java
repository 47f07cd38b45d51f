/*
 * Caches the views of one explorer row from item_explorer: two tappable areas, rl_explorer for the
 * row and rl_check for the selection toggle, plus the name, summary and modified-time labels, the
 * thumbnail and the checkbox. ExplorerListAdapter fills them and attaches its click handlers on
 * each bind.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;

public class ExplorerListHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rl_explorer;
    public RelativeLayout rl_check;

    public TextView text1;
    public TextView text2;
    public TextView last_modified;
    public ImageView img_icon;
    public SmoothCheckBox checkbox;

    public ExplorerListHolder(View itemView) {
        super(itemView);
        try {
            rl_explorer =  itemView.findViewById(R.id.rl_explorer);
            rl_check =  itemView.findViewById(R.id.rl_check);
            img_icon =  itemView.findViewById(R.id.img_icon);
            text1 =  itemView.findViewById(R.id.text1);
            text2 =  itemView.findViewById(R.id.text2);
            last_modified =  itemView.findViewById(R.id.last_modified);
            checkbox =  itemView.findViewById(R.id.checkbox);

        } catch (Exception e) {
            e.toString();
        }
    }
}
