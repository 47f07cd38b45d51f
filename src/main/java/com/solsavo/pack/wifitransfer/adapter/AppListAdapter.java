/*
 * Binds installed applications into grid cells, each showing the app label, icon, size of its
 * public APK file and whether that file is in the picker's shared selection. The constructor
 * caches the screen width, the PackageManager and a Glide request manager tied to the context, and
 * prepares a folder named after the app string. Selection state lives in the static
 * FilePickerActivity.uris, so a cell shows changes made elsewhere once it is rebound.
 */
package com.solsavo.pack.wifitransfer.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.util.FileSizeFormatter;

import java.io.File;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListHolder> {

    private Context context;
    private List<ApplicationInfo> itemList;

    RequestManager mGlide;
    int screenWidth, screenHeight;
    private PackageManager packageManager;

    boolean isPresent;
    File destination;

    public AppListAdapter(Context mContext, List<ApplicationInfo> apps) {
        this.itemList = apps;
        this.context = mContext;
        mGlide = Glide.with(context);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        packageManager = mContext.getPackageManager();

        // Make sure the app folder exists
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // With external storage mounted, the folder sits at the storage root and is created if
        // absent; otherwise getDir supplies a private app directory of the same name, creating it
        // if needed.
        if (isPresent) {
            destination = new File(Environment.getExternalStorageDirectory() + File.separator +
                    context.getString(R.string.app_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            destination = context.getDir(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }

    }

    @Override
    public AppListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app, null);
        return new AppListHolder(v);
    }

    @Override
    public void onBindViewHolder(AppListHolder holder, final int position) {
        try {
            final ApplicationInfo packageInfo = itemList.get(position);
            if (packageInfo != null) {
                holder.txt_appname.setText(packageInfo.loadLabel(packageManager));

                Uri uri = null;
                if (packageInfo.icon != 0) {
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                            + packageInfo.packageName + "/" + packageInfo.icon);
                }


                if (uri != null) {
                    mGlide.load(uri).into(holder.img_app_icon);
                } else {
                    // Clearing first cancels any pending load left on a recycled view before the
                    // default system icon is loaded.
                    mGlide.clear(holder.img_app_icon);
                    mGlide.load(android.R.drawable.sym_def_app_icon).into(holder.img_app_icon);
                }

                // The size shown is the length of the APK at publicSourceDir only.
                File file = new File(packageInfo.publicSourceDir);
                holder.txt_appsize.setText(FileSizeFormatter.formatFileSize(file.length()));

                // Matching is by file Uri, so entries must be added to the shared set as
                // Uri.fromFile of the same path to show as selected.
                if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                    holder.checkbox.setChecked(true, false);
                    holder.checkbox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkbox.setChecked(false, false);
                    holder.checkbox.setVisibility(View.INVISIBLE);
                }

                ViewGroup.LayoutParams params = holder.lay_app.getLayoutParams();
                // Square cell a third of the screen width minus 60 px: on a 1080 px wide screen
                // that is 300 x 300.
                params.width = screenWidth / 3 - 60;
                params.height = screenWidth / 3 - 60;
            }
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
