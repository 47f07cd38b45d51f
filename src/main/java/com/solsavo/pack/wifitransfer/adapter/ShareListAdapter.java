/*
 * Lists files and folders for display only. Each row shows the name, a size or entry-count summary
 * and a Picasso thumbnail with a folder or file placeholder, with no click handling or selection
 * state. Summaries are formatted with the same thresholds as in ExplorerListAdapter. getDirectory
 * can refill the shared itemList from FileFragment.directory and reattach this adapter to
 * FileFragment's file list.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.fragment.FileFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ShareListAdapter extends RecyclerView.Adapter<ShareListHolder> {

    private Context context;
    private List<File> itemList;

    int screenWidth, screenHeight;

    public ShareListAdapter(final Context context, final List<File> itemList) {
        this.itemList = itemList;
        this.context = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public ShareListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share, null);
        return new ShareListHolder(v);
    }

    @Override
    public void onBindViewHolder(ShareListHolder holder, final int position) {
        try {
            File file = itemList.get(position);

            holder.text1.setText(file.getName());
            holder.text2.setText(file.isDirectory() ? getDirectorySummary(file) : getFileSummary(file));

            // The file itself is loaded at the explorer icon size, and the placeholder drawable is
            // picked per row from isDirectory.
            Picasso.get().load(file)
                    .resizeDimen(R.dimen.explorer_icon_size, R.dimen.explorer_icon_size)
                    .centerCrop()
                    .placeholder(ContextCompat.getDrawable(context, file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file))
                    .into(holder.img_icon, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    private String getDirectorySummary(File dir) {
        final File[] files = dir.listFiles();
        // A null from listFiles, for an unreadable path or a non-directory, counts as zero
        // entries.
        final int nFiles = files != null ? files.length : 0;
        return context.getResources().getQuantityString(R.plurals.activity_explorer_folder, nFiles, nFiles);
    }

    /**
     * Decimal thresholds with truncating division: 999,999 bytes passes 999 to the kb string,
     * while 1,000,000 passes 1 to the mb string.
     */
    private String getFileSummary(File file) {
        final long size = file.length();
        if (size < 1000) {
            return context.getResources().getQuantityString(R.plurals.activity_explorer_bytes, (int) size, size);
        } else if (size < 1000000) {
            return context.getString(R.string.activity_explorer_kb, size / 1000);
        } else if (size < 1000000000) {
            return context.getString(R.string.activity_explorer_mb, size / 1000000);
        } else {
            return context.getString(R.string.activity_explorer_gb, size / 1000000000);
        }
    }

    private void getDirectory() {
        final File[] files = new File(FileFragment.directory).listFiles();
        // If the directory cannot be listed, the current rows stay as they are.
        if (files == null) {
            return;
        }
        // Directories come first, then names compare ignoring case within each group.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                if (file1.isDirectory() == file2.isDirectory()) {
                    return file1.getName().compareToIgnoreCase(file2.getName());
                } else {
                    return file1.isDirectory() ? -1 : 1;
                }
            }
        });

        // Cleared in place, so the list object shared with the caller ends up holding the new
        // contents.
        itemList.removeAll(itemList);

        for (final File file : files) {
            // Dot-prefixed names are left out.
            if (!file.getName().startsWith(".")) {
                itemList.add(file);
            }
        }

        // Setting the adapter again makes RecyclerView rebuild every row from the refilled list.
        FileFragment.recycler_view_file.setAdapter(this);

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
