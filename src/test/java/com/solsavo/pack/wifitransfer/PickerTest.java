/*
 * Robolectric tests of the file picker opened by Send on the main screen. They cover the Files
 * tab's folder browsing and breadcrumbs, the Apps tab's select-all, album sections in Photos and
 * Videos, and letter sections in Music. Results are checked against FilePickerActivity's static
 * uris list and the digits of its "Selected (N)" button. Tab loads go through an overridden
 * AsyncTask executor: collected and run later in one test, inline in the other. A fake media
 * provider answers the album and audio queries. The helpers find rows by their text1 label and
 * flatten a section adapter into a string of headers and file names.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solsavo.pack.wifitransfer.fragment.AudioFragment;
import com.solsavo.pack.wifitransfer.fragment.FileFragment;
import com.solsavo.pack.wifitransfer.fragment.ImageFragment;
import com.solsavo.pack.wifitransfer.fragment.VideoFragment;
import com.solsavo.pack.wifitransfer.stickyheader.AudioSection;
import com.solsavo.pack.wifitransfer.stickyheader.AudioSectionAdapter;
import com.solsavo.pack.wifitransfer.stickyheader.ImageSectionAdapter;
import com.solsavo.pack.wifitransfer.stickyheader.Section;
import com.solsavo.pack.wifitransfer.stickyheader.VideoSectionAdapter;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Job 5: the picker's five tabs and the "Selected (N)" count. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    // Files: open a folder, pick a file, back up one level, back out; Apps: this app and two installed ones.
    // Select all tapped before the apps are loaded, and a turn of the phone, break neither.
    @Test
    public void filesBrowseAndAppsSelectAll() throws Exception {
        // Docs holds one subfolder and one file, so its listing mixes both kinds.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "Sub").mkdirs();
        File txt = new File(docs, "a.txt");
        txt.createNewFile();
        // Two launchable apps are installed; their apk uris are what select-all must add.
        List<Uri> apks = Arrays.asList(app("com.example.beta"), app("com.example.alpha"));
        List<Runnable> loads = new ArrayList<>();
        // Background loads are only collected here, so the tabs open with no data.
        ActivityController<FilePickerActivity> opened = openPicker(loads::add);
        // checkbox_all is a sibling of the app list, so it is found through the list's parent.
        View early = ((View) opened.get().findViewById(R.id.recycler_view_app).getParent()).findViewById(R.id.checkbox_all);
        // Tapped twice before any app has loaded, the selection must still be empty.
        early.performClick();
        early.performClick();
        assertSelected(0);
        // From here on, tasks run inline, including those started by the recreated activity.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Runs the deferred loads, which still target the first instance.
        loads.forEach(Runnable::run);
        // Recreating stands for a turn of the phone. Later checks use the new instance.
        FilePickerActivity picker = opened.recreate().get();
        AppStart.idle();

        row(FileFragment.recycler_view_file, "Docs").findViewById(R.id.rl_explorer).performClick();
        // Two breadcrumbs: the root and Docs.
        assertEquals(2, FileFragment.recycler_view_path.getAdapter().getItemCount());
        assertEquals("Docs", FileFragment.pathList.get(1).getTitle());
        // row throws if "Sub" is missing, so this checks that the folder is listed.
        row(FileFragment.recycler_view_file, "Sub");
        // rl_check selects the file without opening it.
        row(FileFragment.recycler_view_file, "a.txt").findViewById(R.id.rl_check).performClick();
        assertEquals(Arrays.asList(Uri.fromFile(txt)), FilePickerActivity.uris);
        assertEquals("Selected (1)", FilePickerActivity.bt_selected.getText().toString());

        tab(picker, 1);
        View apps = (View) picker.findViewById(R.id.recycler_view_app).getParent();
        // Three apps counted: this app plus the two installed ones.
        assertEquals("(3)", ((TextView) apps.findViewById(R.id.txt_app_count)).getText().toString());
        View all = apps.findViewById(R.id.checkbox_all);
        all.performClick();
        assertTrue(FilePickerActivity.uris.containsAll(apks));
        // Four selected: a.txt and three apks.
        assertSelected(4);
        all.performClick();
        // Unticking removes only the apps; the file stays first in the list.
        assertSelected(1);
        assertEquals(Uri.fromFile(txt), FilePickerActivity.uris.get(0));

        tab(picker, 0);
        // Back in a subfolder goes up one level to the root, where Docs is listed again and the
        // picker stays open.
        picker.onBackPressed();
        AppStart.idle();
        assertEquals(1, FileFragment.pathList.size());
        row(FileFragment.recycler_view_file, "Docs");
        assertFalse(picker.isFinishing());
        // Back at the root finishes the picker, and the selection is cleared.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertTrue(FilePickerActivity.uris.isEmpty());
    }

    // Photos and Videos by album (two albums may share a name) with the album box; Music by first
    // letter, digits under "#". Japanese dates have no comma.
    @Test
    @Config(qualifiers = "ja")
    public void albumsAndMusicLetters() {
        // Registered under the "media" authority that the app's image, video and audio queries
        // use.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        String dir = Environment.getExternalStorageDirectory() + "/DCIM/";
        String other = Environment.getExternalStorageDirectory() + "/Pictures/";
        // Rows are triples of path, album name and album id. c3 shares the name "Camera" but has
        // id 5, so it forms its own album.
        media.rows("images", dir + "c1.jpg", "Camera", "1", dir + "c2.jpg", "Camera", "1", other + "c3.jpg", "Camera", "5", dir + "s1.png", "Screens", "2");
        media.rows("video", dir + "v1.mp4", "Clips", "3", other + "v3.mp4", "Clips", "6", dir + "v2.mp4", "Movies", "4");
        // Audio rows carry no album. "7up" starts with a digit and "avocado" is lowercase, to test
        // the letter grouping.
        media.rows("audio", "/m/Banana.mp3", "", "", "/m/Apple.mp3", "", "", "/m/7up.mp3", "", "", "/m/avocado.mp3", "", "");
        FilePickerActivity picker = openPicker(Runnable::run).get();

        // Loaded off the main thread, the albums reach each grid only with its refresh.
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Before idling, the grids are still empty, since loaded albums only show after the posted
        // refresh.
        assertEquals(0, ImageFragment.recycler_view_image.getAdapter().getItemCount());
        assertEquals(0, VideoFragment.recycler_view_video.getAdapter().getItemCount());
        AppStart.idle();
        // Headers read "name:count" and are followed by their files. Camera id 1 has two photos,
        // Camera id 5 one, Screens one.
        assertEquals("Camera:2 c1.jpg c2.jpg Camera:1 c3.jpg Screens:1 s1.png", sections(ImageFragment.recycler_view_image));
        // Position 0 is the first Camera header; its box selects both of that album's photos, in
        // order.
        albumBox(ImageFragment.recycler_view_image, 0);
        assertSelected(2);
        assertEquals(Arrays.asList(Uri.fromFile(new File(dir + "c1.jpg")), Uri.fromFile(new File(dir + "c2.jpg"))), FilePickerActivity.uris);
        AppStart.idle();
        // Position 2 is c2: header at 0, c1 at 1, c2 at 2. Its box must reflect the album
        // selection.
        View photo = ImageFragment.recycler_view_image.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(((SmoothCheckBox) photo.findViewById(R.id.checkbox)).isChecked());
        // The name is shown without its extension.
        assertEquals("c2", ((TextView) photo.findViewById(R.id.txt_imagename)).getText().toString());

        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The Music list is empty too until the looper is idled.
        assertEquals(0, AudioFragment.recycler_view_audio.getAdapter().getItemCount());
        AppStart.idle();
        // Clips id 3 and Clips id 6 stay separate albums.
        assertEquals("Clips:1 v1.mp4 Clips:1 v3.mp4 Movies:1 v2.mp4", sections(VideoFragment.recycler_view_video));
        // Position 2 is the second Clips header: header 0, v1 1, header 2. Its only video, v3,
        // joins the selection.
        albumBox(VideoFragment.recycler_view_video, 2);
        // Three selected: two photos and v3, which comes third.
        assertSelected(3);
        assertEquals(Uri.fromFile(new File(other + "v3.mp4")), FilePickerActivity.uris.get(2));

        tab(picker, 4);
        // The digit starts "#" first, and letters are grouped ignoring case, so Apple and avocado
        // both sit under A.
        assertEquals("# 7up.mp3 A Apple.mp3 avocado.mp3 B Banana.mp3", sections(AudioFragment.recycler_view_audio));
    }

    /** Main screen, Send; the tabs' background loads run on {@code loads}. */
    private static ActivityController<FilePickerActivity> openPicker(Executor loads) {
        // uris is static and outlives any one picker, so it is emptied before each test.
        FilePickerActivity.uris.clear();
        // Set before the picker starts, so the tabs' first loads already use this executor.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        AppStart.grantPermissions();
        MainActivity main = AppStart.mainScreen();
        main.findViewById(R.id.bt_send).performClick();
        ActivityController<FilePickerActivity> picker = AppStart.nextController(main, FilePickerActivity.class);
        AppStart.idle();
        return picker;
    }

    private static void tab(FilePickerActivity picker, int i) {
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(i);
        AppStart.idle();
    }

    private static Uri app(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // publicSourceDir is the apk path the picker selects, so the expected uri is built from
        // it.
        info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter makes the package appear as a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return Uri.fromFile(new File(info.applicationInfo.publicSourceDir));
    }

    private static void albumBox(RecyclerView list, int header) {
        // A header row holds its album's checkbox_all.
        list.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.checkbox_all).performClick();
    }

    private static void assertSelected(int n) {
        assertEquals(n, FilePickerActivity.uris.size());
        // Non-digits are stripped, so "Selected (4)" compares as "4".
        assertEquals(String.valueOf(n), FilePickerActivity.bt_selected.getText().toString().replaceAll("\\D", ""));
    }

    private static View row(RecyclerView list, String name) {
        // Idles first so pending list changes are laid out; only laid-out children are searched.
        AppStart.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.text1)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String sections(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        // The adapter types have no common items accessor, so each one is cast.
        List<?> items = a instanceof AudioSectionAdapter ? ((AudioSectionAdapter) a).items
                : a instanceof ImageSectionAdapter ? ((ImageSectionAdapter) a).items : ((VideoSectionAdapter) a).items;
        StringBuilder s = new StringBuilder();
        for (Object o : items) {
            if (o instanceof Section) {
                Section x = (Section) o;
                // Headers print as "name:count", items as their file name.
                s.append(x.type() == Section.HEADER ? " " + x.getAlbumName() + ":" + x.getImageCount() : " " + new File(x.getImageUrl()).getName());
            } else {
                AudioSection x = (AudioSection) o;
                // An audio header's album name holds its letter or "#".
                s.append(" ").append(x.type() == AudioSection.HEADER ? x.getAlbumName() : new File(x.getSongUrl()).getName());
            }
        }
        // Drops the leading space that comes before the first entry.
        return s.toString().trim();
    }

    /** The phone's media store: rows of (path, album, album id) per kind, filtered by album id. */
    public static class Media extends ContentProvider {
        /**
         * Maps each kind to one flat array of triples.
         */
        private final Map<String, String[]> rows = new HashMap<>();

        void rows(String kind, String... values) {
            rows.put(kind, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String[] r = rows.get(uri.getPathSegments().get(1));
            for (int row = 0; row < r.length; row += 3) {
                // Only the selection "bucket_id=?" filters by album id; any other selection
                // returns every row.
                if ("bucket_id=?".equals(selection) && !args[0].equals(r[row + 2])) {
                    continue;
                }
                Object[] v = new Object[projection.length];
                for (int i = 0; i < v.length; i++) {
                    // Maps each requested column to its offset in the triple. Columns not listed
                    // come back null.
                    int c = Arrays.asList("_data", "bucket_display_name", "bucket_id").indexOf(projection[i]);
                    v[i] = c < 0 ? null : r[row + c];
                }
                cursor.addRow(v);
            }
            return cursor;
        }

        /**
         * The other provider calls are unused stubs.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
