/*
 * Shows the launchable installed apps in a three-column grid and lets the user add or remove each
 * app's package file in the selection set shared through FilePickerActivity.uris. onCreateView
 * picks a destination folder, wires up the tap handler and a select-all checkbox, and then starts
 * LoadApplications. That loader filters the installed apps on a background thread, then sorts them
 * by label and builds the adapter on the main thread. Each selection entry is a file Uri built
 * from an app's publicSourceDir, and every change rewrites the selected button's label with the
 * set's current size. Until the loader stores its list, applist is empty, so select-all has
 * nothing to act on.
 */
package com.solsavo.pack.wifitransfer.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.adapter.AppListAdapter;
import com.solsavo.pack.wifitransfer.util.RecyclerItemClickListener;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsFragment extends Fragment {
    /**
     * Set in onCreateView and read by the loader thread, the label comparator and appBackup; it
     * stays null until onCreateView reaches that step.
     */
    private PackageManager packageManager = null;
    /**
     * Replaced as a whole by the loader and then sorted in onPostExecute. The adapter is built
     * from this same list, so grid position i is applist.get(i).
     */
    private List<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
    AppListAdapter appListAdapter;
    RecyclerView recycler_view_app;
    SmoothCheckBox checkbox_all;
    TextView txt_app_count;
    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    boolean isPresent;
    /**
     * Folder named after the app_name string: on external storage when it is mounted, otherwise a
     * private app directory.
     */
    File destination;
    RelativeLayout rl_checkbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_app, container, false);
        try {
            isPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (isPresent) {
                // The result of mkdirs is not checked here; appBackup checks again and creates the
                // folder if it is missing.
                destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                if (!destination.exists()) {
                    destination.mkdirs();
                }
            } else {
                // getDir returns a private directory, creating it if it does not exist.
                destination = getActivity().getDir(getString(R.string.app_name), Context.MODE_PRIVATE);
            }

            packageManager = getActivity().getPackageManager();
            txt_app_count = view.findViewById(R.id.txt_app_count);
            recycler_view_app = view.findViewById(R.id.recycler_view_app);
            recycler_view_app.setHasFixedSize(true);
            recycler_view_app.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recycler_view_app.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_view_app, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // Assumes the tap position and applist share one order, which holds
                        // because the adapter wraps this list after sorting.
                        ApplicationInfo applicationInfo = applist.get(position);
                        File file = new File(applicationInfo.publicSourceDir);
                        SmoothCheckBox smoothCheckBox = view.findViewById(R.id.checkbox);
                        // Toggle: a Uri already in the shared set is removed and its checkbox
                        // hidden; otherwise it is added and shown. Two taps return the app to its
                        // earlier state.
                        if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                            smoothCheckBox.setChecked(false, false);
                            smoothCheckBox.setVisibility(View.INVISIBLE);
                            FilePickerActivity.uris.remove(Uri.fromFile(file));
                            FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                        } else {
                            smoothCheckBox.setChecked(true, false);
                            smoothCheckBox.setVisibility(View.VISIBLE);
                            FilePickerActivity.uris.add(Uri.fromFile(file));
                            FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                        }

                    } catch (Exception e) {
                        e.toString();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            checkbox_all = view.findViewById(R.id.checkbox_all);
            checkbox_all.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    // Reacts only while the box is pressed, so a checked-state change made without
                    // a touch does not add or remove apps.
                    if (checkBox.isPressed()) {
                        if (isChecked) {
                            for (int i = 0; i < applist.size(); i++) {
                                ApplicationInfo applicationInfo = applist.get(i);
                                File file = new File(applicationInfo.publicSourceDir);
                                // Skips apps that are already selected, so select-all adds each
                                // Uri at most once.
                                if (!FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                                    FilePickerActivity.uris.add(Uri.fromFile(file));
                                }
                            }
                            // Tiles bind their checkbox state from uris, so the whole grid is
                            // redrawn after a bulk change; before loading ends there is no grid yet.
                            if (appListAdapter != null) appListAdapter.notifyDataSetChanged();
                            FilePickerActivity.bt_selected.setText("SELECTED(" + FilePickerActivity.uris.size() + ")");
                        } else {
                            // Removes only the Uris of apps in this grid; other entries in the
                            // shared set stay selected.
                            for (int i = 0; i < applist.size(); i++) {
                                ApplicationInfo applicationInfo = applist.get(i);
                                File file = new File(applicationInfo.publicSourceDir);
                                if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                                    FilePickerActivity.uris.remove(Uri.fromFile(file));
                                }
                            }
                            if (appListAdapter != null) appListAdapter.notifyDataSetChanged();
                            FilePickerActivity.bt_selected.setText("SELECTED(" + FilePickerActivity.uris.size() + ")");
                        }
                    }

                }
            });

            // Started after every listener is attached; the grid gets its adapter only when this
            // load finishes.
            new LoadApplications().execute();

        } catch (Exception e) {
            e.toString();
        }

        return view;
    }

    /**
     * Keeps, in their input order, only the packages for which the package manager returns a
     * launch intent. A package whose lookup throws is dropped, and empty input gives an empty
     * list.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (int i = 0; i < list.size(); i++) {
            try {
                if (packageManager.getLaunchIntentForPackage(list.get(i).packageName) != null) {
                    applist.add(list.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the background thread and assigns the field directly; the result is not
            // sorted until onPostExecute.
            applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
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
            // The count is the filtered size, and sorting does not change it.
            txt_app_count.setText("(" + applist.size() + ")");
            Collections.sort(applist, new Comparator<ApplicationInfo>() {
                @Override
                public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
                    // Labels are loaded again for each comparison and compared case-sensitively,
                    // so "Zoom" sorts before "alarm" because uppercase letters come before
                    // lowercase.
                    return lhs.loadLabel(packageManager).toString().compareTo(rhs.loadLabel(packageManager).toString());
                }
            });

            // A new adapter is built on each load, and it holds the sorted list.
            appListAdapter = new AppListAdapter(getActivity(), applist);
            recycler_view_app.setAdapter(appListAdapter);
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
     * Copies an app's package file into destination as "<label>.apk", for example "Maps.apk", and
     * returns that file, or null if opening, reading or writing fails. An existing file with the
     * same name is deleted and replaced, so two apps with the same label end up in one file.
     */
    private File appBackup(ApplicationInfo info) {
        if (!destination.exists()) {
            destination.mkdirs();
        }
        String destPath = info.loadLabel(packageManager).toString() + ".apk";
        File file = new File(destination + "/" + destPath);
        try {

            if (file.exists()) {
                file.delete();
                file.createNewFile();
            } else {
                file.createNewFile();
            }

            InputStream in = new FileInputStream(new File(info.publicSourceDir));
            OutputStream os = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int length = 0;

            while ((length = in.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, length);
            }

            in.close();
            os.close();

            return file;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
