/*
 * Fills the transfer directory with two folders, two files and a dot file, registers an activity
 * that views text/x-vcard in the com.android.contacts package, and opens View files from the main
 * screen. It checks that the list shows folders first, then files, without the dot file. Tapping a
 * row must start an ACTION_VIEW intent with the file's URI and MIME type, aimed at the contacts
 * package only for the vCard. Rows are read through their view holders and tapped by dispatching
 * touch events at their centers.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.sharedata.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 8: View files lists the transfer directory and opens each file with its viewer. */
@RunWith(RobolectricTestRunner.class)
public class ViewFilesTest {

    @Test
    public void listsFoldersFirstWithoutHiddenAndOpensByType() throws Exception {
        // AsyncTasks now run inline on the calling thread, so the directory listing is finished
        // once the screen has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppStart.grantPermissions();
        File dir = new File(new Settings(RuntimeEnvironment.getApplication()).getString(Settings.Key.TRANSFER_DIRECTORY));
        new File(dir, "zeta").mkdirs();
        new File(dir, "Alpha").mkdirs();
        File txt = new File(dir, "A.txt");
        File vcf = new File(dir, "b.vcf");
        txt.createNewFile();
        vcf.createNewFile();
        new File(dir, ".hidden").createNewFile();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // After these lines, ACTION_VIEW with CATEGORY_DEFAULT for text/x-vcard resolves to this
        // contacts activity.
        ComponentName importer = new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity");
        pm.addActivityIfNotPresent(importer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/x-vcard");
        pm.addIntentFilterForActivity(importer, filter);
        MainActivity main = AppStart.mainScreen();

        main.findViewById(R.id.txt_viewfiles).performClick();
        ShowDownloadActivity files = AppStart.next(main, ShowDownloadActivity.class);
        AppStart.idle();
        RecyclerView list = files.findViewById(R.id.recycler_view_share);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.text1)).getText().toString());
        }
        // Both folders come before "A.txt" even though it would sort ahead of "zeta" by name, and
        // ".hidden" is left out.
        assertEquals("[Alpha, zeta, A.txt, b.vcf]", names.toString());

        // Position 3 is b.vcf in the order checked above.
        tap(list, 3);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(vcf), open.getData());
        assertEquals("text/x-vcard", open.getType());
        // The package is set because the registered filter matches the vCard type.
        assertEquals("com.android.contacts", open.getPackage());

        tap(list, 2);
        open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(txt), open.getData());
        assertEquals("text/plain", open.getType());
        // No package is pinned for the text file, since no activity for text/plain was registered.
        assertNull(open.getPackage());
    }

    private static View row(RecyclerView list, int position) {
        // Looks the row up by adapter position rather than by child index.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // getLeft and getTop are relative to the list, so this is the row's center in the list's
        // own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down at 0 ms and up at 10 ms at the same point makes a short tap, not a long press or a
        // scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
