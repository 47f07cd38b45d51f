/*
 * Tests the main screen's Contacts button against a fake contacts provider that has two contacts.
 * A first export is run while a plain file sits where the backup folder should be; it must end
 * without a crash. A second export must start ShareActivity with one .vcf that holds both cards in
 * row order. Every card descriptor the provider opened must be closed by then, and an OK result
 * from sharing must lead to TransferActivity.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 6: Contacts backs every contact up into one .vcf and shares it; cards are read once and closed. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The expected .vcf content is ANN followed by BOB, matching the provider's row order.
     */
    private static final String ANN = "BEGIN:VCARD\nFN:Ann\nTEL:111\nEND:VCARD\n";
    private static final String BOB = "BEGIN:VCARD\nFN:Bob\nTEL:222\nEND:VCARD\n";

    @Test
    public void contactsAreWrittenToOneVcfAndShared() throws Exception {
        // Registered under the contacts authority, so the app's contact queries and vCard opens
        // reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // AsyncTasks run inline on the calling thread, so the export has finished by the next
        // line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppStart.grantPermissions();
        MainActivity main = AppStart.mainScreen();
        File backups = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/backup_contact");

        // Storage that refuses the backup file: the export still ends, with no crash.
        backups.getParentFile().mkdirs();
        // A plain file at the folder's path means the folder cannot be made and the backup cannot
        // be written inside it.
        backups.createNewFile();
        main.findViewById(R.id.bt_contact).performClick();
        AppStart.idle();
        // Takes whatever the failed attempt may have started off the queue, so the next read sees
        // only the second export's share.
        shadowOf(main).getNextStartedActivityForResult();
        backups.delete();

        main.findViewById(R.id.bt_contact).performClick();
        AppStart.idle();

        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.intent.getAction());
        ArrayList<Uri> stream = share.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, stream.size());
        File vcf = new File(stream.get(0).getPath());
        assertEquals(backups, vcf.getParentFile());
        assertTrue(vcf.getName().endsWith("_contacts.vcf"));
        assertEquals(ANN + BOB, new String(Files.readAllBytes(vcf.toPath()), "UTF-8"));
        for (ParcelFileDescriptor card : Contacts.opened) {
            // getFd on a closed descriptor throws IllegalStateException, which shows that the app
            // closed every card it opened.
            assertThrows(IllegalStateException.class, card::getFd);
        }

        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
        AppStart.next(main, TransferActivity.class);
    }

    /** The phone's contacts store: two phone rows and each contact's vCard by lookup key. */
    public static class Contacts extends ContentProvider {
        /**
         * Records every descriptor handed out, in order, for the closed check.
         */
        static final List<ParcelFileDescriptor> opened = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same two rows, whatever the uri or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.LOOKUP_KEY, "display_name"});
            cursor.addRow(new Object[]{"ann", "Ann"});
            cursor.addRow(new Object[]{"bob", "Bob"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // The uri's last segment is the lookup key. The card is written to the cache dir
                // and opened read-only.
                File card = new File(getContext().getCacheDir(), uri.getLastPathSegment());
                // "ann" gets Ann's card; any other key gets Bob's.
                Files.write(card.toPath(), ("ann".equals(uri.getLastPathSegment()) ? ANN : BOB).getBytes("UTF-8"));
                opened.add(ParcelFileDescriptor.open(card, ParcelFileDescriptor.MODE_READ_ONLY));
                return opened.get(opened.size() - 1);
            } catch (IOException e) {
                // openFile may throw only FileNotFoundException, so write errors are rethrown as
                // one.
                throw new FileNotFoundException(e.toString());
            }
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
