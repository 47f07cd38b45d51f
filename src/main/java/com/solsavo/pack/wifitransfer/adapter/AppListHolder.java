/*
 * Holds the views of one app grid cell, looked up once by id from the inflated item_app layout so
 * that AppListAdapter can fill them on each bind: the cell container it resizes, the icon, the
 * name and size labels, and the selection checkbox.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;

public class AppListHolder extends RecyclerView.ViewHolder {
    public RelativeLayout lay_app;
    public TextView txt_appname;
    public TextView txt_appsize;
    public ImageView img_app_icon;
    public SmoothCheckBox checkbox;

    public AppListHolder(View itemView) {
        super(itemView);
        try {
            lay_app =  itemView.findViewById(R.id.lay_app);
            img_app_icon =  itemView.findViewById(R.id.img_app_icon);
            txt_appname =  itemView.findViewById(R.id.txt_appname);
            txt_appsize =  itemView.findViewById(R.id.txt_appsize);
            checkbox =  itemView.findViewById(R.id.checkbox);
        } catch (Exception e) {
            e.toString();
        }
    }
}
