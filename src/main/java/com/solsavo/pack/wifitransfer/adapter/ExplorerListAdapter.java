/*
 * Drives the file browser list: each row shows a file or folder name, a size or entry-count
 * summary, a relative modified time and a Picasso thumbnail with a folder or file placeholder.
 * Tapping a folder row navigates in place: it updates FileFragment's static current directory and
 * breadcrumb list, then getDirectory refills the same itemList and reattaches this adapter.
 * Tapping a file row, or the check area of any row, toggles that file's Uri in the static
 * FilePickerActivity.uris and rewrites the Selected (n) button text. The list passed to the
 * constructor is therefore changed in place and shared with the caller.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.fragment.FileFragment;
import com.solsavo.pack.wifitransfer.util.PathItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ExplorerListAdapter extends RecyclerView.Adapter<ExplorerListHolder> {

    private Context context;
    private List<File> itemList;

    private boolean mCheckboxes = false;
    private SparseArray<File> mChecked = new SparseArray<>();

    int screenWidth, screenHeight;

    public ExplorerListAdapter(final Context context, final List<File> itemList) {
        this.itemList = itemList;
        this.context = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public ExplorerListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_explorer, viewGroup, false);
        return new ExplorerListHolder(v);
    }

    @Override
    public void onBindViewHolder(ExplorerListHolder holder, final int position) {
        try {
            File file = itemList.get(position);

            holder.text1.setText(file.getName());
            holder.text2.setText(file.isDirectory() ? getDirectorySummary(file) : getFileSummary(file));
            // Times within the last week are shown as relative at minute resolution; older ones
            // fall back to a normal date and time.
            holder.last_modified.setText(DateUtils.getRelativeDateTimeString(context, file.lastModified(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));

            // Picasso loads the file itself at the explorer icon size, and the placeholder is
            // picked per row from isDirectory; both callbacks do nothing.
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

            // The tick is set on every bind, so a recycled holder never keeps another row's state.
            if (FilePickerActivity.uris.contains(Uri.fromFile(itemList.get(position)))) {
                holder.checkbox.setChecked(true, false);
            } else {
                holder.checkbox.setChecked(false, false);
            }

            // Order matters: rl_check is raised after rl_explorer, so among their shared siblings
            // it ends up drawn on top.
            holder.rl_explorer.bringToFront();
            holder.rl_check.bringToFront();

            // The handlers capture position at bind time and act on whatever file is at that index
            // in itemList when tapped.
            holder.rl_explorer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        File mfile = itemList.get(position);
                        if (mfile.isDirectory()) {
                            FileFragment.directory = mfile.getPath();
                            // The breadcrumb title is the text after the last '/', e.g.
                            // /storage/emulated/0/Download gives Download.
                            String name = FileFragment.directory.substring(FileFragment.directory.lastIndexOf('/') + 1, FileFragment.directory.length());
                            FileFragment.pathList.add(new PathItem(FileFragment.directory, name));
                            FileFragment.pathListAdapter.notifyDataSetChanged();
                            FileFragment.recycler_view_path.getLayoutManager().scrollToPosition(FileFragment.pathList.size() - 1);
                            // Records the first fully visible row of the folder being left, before
                            // getDirectory replaces the list contents.
                            FileFragment.lastScrollPosition = ((LinearLayoutManager) FileFragment.recycler_view_file.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            getDirectory();
                        } else {
                            // Files toggle their selection; the button label is rebuilt from the
                            // set size, e.g. adding a third file shows Selected (3).
                            if (FilePickerActivity.uris.contains(Uri.fromFile(itemList.get(position)))) {
                                holder.checkbox.setChecked(false, false);
                                FilePickerActivity.uris.remove(Uri.fromFile(itemList.get(position)));
                                FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                            } else {
                                holder.checkbox.setChecked(true, false);
                                FilePickerActivity.uris.add(Uri.fromFile(itemList.get(position)));
                                FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                            }
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });

            // Unlike the row tap, the check area toggles selection without testing isDirectory, so
            // folders can be selected here too.
            holder.rl_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FilePickerActivity.uris.contains(Uri.fromFile(itemList.get(position)))) {
                        holder.checkbox.setChecked(false, false);
                        FilePickerActivity.uris.remove(Uri.fromFile(itemList.get(position)));
                        FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                    } else {
                        holder.checkbox.setChecked(true, false);
                        FilePickerActivity.uris.add(Uri.fromFile(itemList.get(position)));
                        FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                    }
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
        // listFiles gives null for an unreadable path or a non-directory, which counts as 0;
        // hidden entries are counted even though getDirectory leaves them out of the list.
        final int nFiles = files != null ? files.length : 0;
        return context.getResources().getQuantityString(R.plurals.activity_explorer_folder, nFiles, nFiles);
    }

    /**
     * Uses decimal units with truncating division: 999 stays in bytes, 1,500 passes 1 to the kb
     * string, and 2,500,000 passes 2 to the mb string.
     */
    private String getFileSummary(File file) {
        final long size = file.length();
        if (size < 1000) {
            // Below 1000 the size fits in an int, so the cast for the plural quantity cannot
            // overflow.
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
        // When the folder cannot be listed, itemList is left as it was.
        if (files == null) {
            return;
        }
        // Folders sort before files, and names within each group compare ignoring case, e.g.
        // [b.txt, Apps, a.txt] becomes [Apps, a.txt, b.txt].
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

        // Clears the list in place rather than replacing it, so the caller's reference to the same
        // list sees the new contents.
        itemList.removeAll(itemList);

        for (final File file : files) {
            // Names starting with a dot are skipped.
            if (!file.getName().startsWith(".")) {
                itemList.add(file);
            }
        }

        // Reattaching this adapter makes RecyclerView drop its current views and bind the refilled
        // list from the start.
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
