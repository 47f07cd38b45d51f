/*
 * A folder browser that starts at the root of external storage, with a horizontal breadcrumb bar
 * above the list of the current folder's entries. Navigation state lives in static fields:
 * directory names the folder to load next, and pathList holds the breadcrumbs from the root
 * onward. LoadDirectory reads directory into directoryList on a background thread, then shows it
 * with a new adapter and restores the scroll position. Tapping a breadcrumb loads that folder and
 * drops the crumbs after it. onBackPressed pops one crumb and reloads the folder before it; with
 * only the root left, it sets FilePickerActivity.IsBackEnable to true and empties both lists.
 */
package com.solsavo.pack.wifitransfer.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.adapter.ExplorerListAdapter;
import com.solsavo.pack.wifitransfer.adapter.PathListAdapter;
import com.solsavo.pack.wifitransfer.interfaces.OnBackPressed;
import com.solsavo.pack.wifitransfer.util.PathItem;
import com.solsavo.pack.wifitransfer.util.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class  FileFragment extends Fragment implements OnBackPressed {
    /**
     * Visible entries of the current folder; each load replaces it.
     */
    private List<File> directoryList = new ArrayList<>();
    /**
     * Path that the next LoadDirectory lists; onCreateView resets it to the storage root.
     */
    public static String directory;
    public static RecyclerView recycler_view_file;
    public static RecyclerView recycler_view_path;
    public static PathListAdapter pathListAdapter;
    /**
     * Breadcrumbs in order from the root; onCreateView starts it with a single root crumb.
     */
    public static List<PathItem> pathList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_file, container, false);
        try {
            directory = Environment.getExternalStorageDirectory().getPath();
            recycler_view_path = view.findViewById(R.id.recycler_view_path);
            recycler_view_path.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            pathList = new ArrayList<>();
            // The root crumb pairs the storage path with the label "Internal Storage".
            PathItem pathItem = new PathItem(directory, "Internal Storage");
            pathList.add(pathItem);
            pathListAdapter = new PathListAdapter(getActivity(), pathList);
            recycler_view_path.setAdapter(pathListAdapter);
            recycler_view_path.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_view_path, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        File file = new File(pathList.get(position).getPath());
                        if (file.isDirectory()) {
                            directory = file.getPath();
                            // The load starts only for a directory crumb; the trim below runs
                            // either way.
                            new LoadDirectory().execute();
                        }
                        // Removes from the end so the remaining indices stay valid. For example,
                        // with [root, DCIM, Camera], tapping DCIM (position 1) removes index 2 and
                        // leaves [root, DCIM].
                        for (int i = pathList.size() - 1; i >= position + 1; i--) {
                            pathList.remove(i);
                        }

                        pathListAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.toString();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            recycler_view_file = view.findViewById(R.id.recycler_view_file);
            recycler_view_file.setHasFixedSize(true);
            recycler_view_file.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler_view_file.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });

            new LoadDirectory().execute();

        } catch (Exception e) {
            e.toString();
        }

        return view;
    }

    private class LoadDirectory extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            getDirectoryList();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // A load that ends after the screen was left or recreated has no screen to fill.
            if (!isAdded()) {
                return;
            }
            // A new adapter is built on every load and wraps the list that getDirectoryList just
            // produced.
            ExplorerListAdapter explorerListAdapter = new ExplorerListAdapter(getActivity(), directoryList);
            recycler_view_file.setAdapter(explorerListAdapter);
            final Handler handler = new Handler();
            // The Handler is created on the main thread, where onPostExecute runs, so the scroll
            // to lastScrollPosition happens 200 ms after the new adapter is set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recycler_view_file.getLayoutManager().scrollToPosition(lastScrollPosition);
                }
            }, 200);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Static, so the same index is reused for every folder; it starts at 0, which scrolls to the
     * top.
     */
    public static int lastScrollPosition;

    private void getDirectoryList() {
        directoryList = new ArrayList<>();
        File rootDir = new File(directory);
        // listFiles returns null when the path is not a readable directory, which leaves
        // directoryList empty.
        File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }

        Arrays.sort(files, new Comparator<File>() {
            // Comparator to order the list alphabetically and by directories first
            @Override
            public int compare(File file1, File file2) {
                // Folders come before files, and names sort without case inside each group: a
                // folder "Music" sorts before a file "a.txt", and "A.txt" sorts before "b.txt".
                if (file1.isDirectory() == file2.isDirectory()) {
                    return file1.getName().compareToIgnoreCase(file2.getName());
                }
                return file1.isDirectory() ? -1 : 1;
            }
        });

        for (File file : files) {
            // Names that start with "." are dropped after sorting, so hidden entries never reach
            // the list.
            if (file.getName().startsWith(".")) {
                continue;
            }
            directoryList.add(file);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // For example, [root, DCIM, Camera] becomes [root, DCIM], and DCIM is loaded again.
            if (pathList.size() > 1) {
                pathList.remove(pathList.size() -1);
                pathListAdapter.notifyDataSetChanged();
                File file = new File(pathList.get(pathList.size() - 1).getPath());
                if (file.isDirectory()) {
                    directory = file.getPath();
                    new LoadDirectory().execute();
                }

                // False while there are still crumbs to go back through.
                FilePickerActivity.IsBackEnable = false;
            }
            else {
                FilePickerActivity.IsBackEnable = true;
                // Removing a list's own contents empties it: no crumbs and no entries remain.
                pathList.removeAll(pathList);
                directoryList.removeAll(directoryList);

            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
