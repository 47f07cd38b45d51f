/*
 * Shows the breadcrumb trail of folders, one row per PathItem, each displaying only its title. The
 * list is held by reference, so items its owner appends appear only after notifyDataSetChanged is
 * called.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.util.PathItem;

import java.util.List;

public class PathListAdapter extends RecyclerView.Adapter<PathListHolder> {

    private Context context;
    private List<PathItem> itemList;

    public PathListAdapter(Context mContext, List<PathItem> list) {
        this.itemList = list;
        this.context = mContext;

    }

    @Override
    public PathListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_path, null);
        return new PathListHolder(v);
    }

    @Override
    public void onBindViewHolder(PathListHolder holder, final int position) {
        try {
            holder.txt_path.setText(itemList.get(position).getTitle());
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
