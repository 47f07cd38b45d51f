package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.sharedata.transfer.Transfer;
import com.solsavo.pack.wifitransfer.sharedata.transfer.TransferService;
import com.solsavo.pack.wifitransfer.sharedata.util.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Jobs 4, 5 (send), 7 and 8: receive on/off, sending to the announced device, Transfers, View files. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNsdManager nsd;
    /**
     * Null until the first toggle; toggleReceive then reuses it, and stopService destroys it after
     * the test.
     */
    private ServiceController<TransferService> service;
    /**
     * Incremented for each startCommand so that every start gets its own id.
     */
    private int startId;

    @Before
    public void reset() {
        // Both lists are static and would otherwise carry entries from earlier tests in the same
        // JVM.
        FilePickerActivity.uris.clear();
        Transfer.ALL.clear();
        AppStart.grantPermissions();
        nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void pickedFilesAndFolderArriveAndAreListedInViewFiles() throws Exception {
        File pick = new File(Environment.getExternalStorageDirectory(), "pick");
        // A fixed seed makes the 100000-byte file the same on every run.
        byte[] big = new byte[100000];
        new Random(1).nextBytes(big);
        write(new File(pick, "a.txt"), "hello".getBytes());
        write(new File(pick, "b.bin"), big);
        write(new File(pick, "docs/c.txt"), "deep".getBytes());
        // z.txt is never selected, so it must not appear in View files later.
        write(new File(pick, "z.txt"), "left".getBytes());
        // A second a.txt in another folder forces a name clash at the receiver.
        write(new File(pick, "other/a.txt"), "same name".getBytes());
        MainActivity main = AppStart.mainScreen();
        int port = toggleReceive(main);

        main.findViewById(R.id.bt_send).performClick();
        FilePickerActivity picker = AppStart.next(main, FilePickerActivity.class);
        await(() -> picker.findViewById(R.id.recycler_view_file) != null);
        RecyclerView files = picker.findViewById(R.id.recycler_view_file);
        await(() -> files.getAdapter() != null);
        // rl_explorer opens a folder and rl_check selects a row.
        row(files, "pick").findViewById(R.id.rl_explorer).performClick();
        for (String name : new String[]{"docs", "a.txt", "b.bin"}) {
            row(files, name).findViewById(R.id.rl_check).performClick();
        }
        // The docs folder and two files are selected in pick, then one more file in other, for
        // four selections in all.
        row(files, "other").findViewById(R.id.rl_explorer).performClick();
        row(files, "a.txt").findViewById(R.id.rl_check).performClick();
        assertEquals("Selected (4)", ((TextView) picker.findViewById(R.id.bt_selected)).getText().toString());
        picker.findViewById(R.id.bt_send).performClick();
        ShareActivity share = AppStart.next(picker, ShareActivity.class);
        // The device picked is this device, by its own name, pointed at its own receive port, so
        // one run both sends and receives.
        choose(share, new Settings(app).getString(Settings.Key.DEVICE_NAME), port);
        // Hands the share result back to the picker as Android would; the picker then finishes and
        // opens TransferActivity.
        shadowOf(picker).receiveResult(share.getIntent(), Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        TransferActivity transfers = AppStart.next(picker, TransferActivity.class);
        // Two transfers are expected: the outgoing one and the incoming one on the same device.
        awaitTransfers(2);

        File dir = new File(new Settings(app).getString(Settings.Key.TRANSFER_DIRECTORY));
        // The second a.txt, from another folder, arrives beside the first under a free name.
        String[][] arrivedAs = {{"a.txt", "a.txt"}, {"b.bin", "b.bin"}, {"docs/c.txt", "docs/c.txt"}, {"other/a.txt", "a (1).txt"}};
        for (String[] name : arrivedAs) {
            // The first argument is the assertion message, so a mismatch names the file.
            assertArrayEquals(name[0], Files.readAllBytes(new File(pick, name[0]).toPath()),
                    Files.readAllBytes(new File(dir, name[1]).toPath()));
        }
        String device = ((TextView) main.findViewById(R.id.txt_device)).getText().toString();
        // Each row reads "device direction progress state", and both rows end at 100 with
        // Succeeded.
        assertEquals(Arrays.asList(device + " Sending 100 Succeeded", device + " Receiving 100 Succeeded"),
                shown(transfers));

        main.findViewById(R.id.txt_viewfiles).performClick();
        RecyclerView arrived = AppStart.next(main, ShowDownloadActivity.class).findViewById(R.id.recycler_view_share);
        await(() -> arrived.getAdapter() != null);
        // The folder comes first, and "a (1).txt" comes ahead of "a.txt", as a
        // character-by-character comparison gives because a space sorts before a dot.
        assertEquals(Arrays.asList("docs", "a (1).txt", "a.txt", "b.bin"), names(arrived));
    }

    @Test
    public void sendToDeviceThatDoesNotAnswerFailsWithReason() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "a.txt");
        write(f, "x".getBytes());
        int closed;
        // Port 0 gets a free port, and the socket is closed at once, so a later connection to that
        // port is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // A share from another app with ACTION_SEND_MULTIPLE and EXTRA_STREAM goes straight to
        // ShareActivity without the picker.
        Intent send = new Intent(app, ShareActivity.class).setAction(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(Uri.fromFile(f))));
        choose(Robolectric.buildActivity(ShareActivity.class, send).setup().get(), "ghost", closed);
        TransferActivity transfers = Robolectric.buildActivity(TransferActivity.class).setup().get();
        awaitTransfers(1);

        assertEquals(Transfer.State.FAILED, Transfer.ALL.get(0).state);
        List<String> rows = shown(transfers);
        assertEquals(1, rows.size());
        // Progress stays 0, and the state text carries the connection error, which must mention
        // "refused".
        assertTrue(rows.get(0), rows.get(0).matches("ghost Sending 0 Failed: .*refused.*"));
    }

    @Test
    public void receiveOffWithdrawsTheAnnouncementAndClosesThePort() throws Exception {
        ActivityController<MainActivity> screen = AppStart.mainScreenController();
        int port = toggleReceive(screen.get());
        // Connecting proves the port is listening before the screen is recreated.
        new Socket("127.0.0.1", port).close();

        // Turned while receiving, the screen still knows that Receive is on.
        MainActivity main = screen.recreate().get();
        AppStart.idle();
        // The second tap must turn Receive off, so no registration listener remains for the device
        // name and the helper gives -1.
        assertEquals(-1, toggleReceive(main));
        try {
            // With Receive off, the port must refuse connections.
            new Socket("127.0.0.1", port).close();
            fail("port still open");
        } catch (ConnectException expected) {
            // Refused.
        }
    }

    /** Taps Receive and runs the started service as Android would; gives the announced port or -1. */
    private int toggleReceive(MainActivity main) {
        main.findViewById(R.id.bt_receive).performClick();
        // Takes the intent the button click started, as the service would receive it.
        Intent intent = shadowOf(app).getNextStartedService();
        // The first toggle builds and creates the service; later toggles deliver the new intent to
        // the same instance, as Android does for a running service.
        service = service == null ? Robolectric.buildService(TransferService.class, intent).create()
                : service.withIntent(intent);
        service.startCommand(0, ++startId);
        // The registration is looked up by service name and type, so a withdrawn announcement
        // returns a null listener.
        NsdManager.RegistrationListener l = nsd.getRegistrationListener(
                info(new Settings(app).getString(Settings.Key.DEVICE_NAME)));
        return l == null ? -1 : nsd.getRegisteredServiceInfo(l).getPort();
    }

    /** The network finds the device and resolves it to 127.0.0.1:port; the user picks it. */
    private void choose(ShareActivity share, String name, int port) throws Exception {
        NsdServiceInfo found = info(name);
        // ShareActivity is expected to have registered a discovery listener for SERVICE_TYPE; the
        // first one gets the found service.
        nsd.getDiscoveryListeners(TransferService.SERVICE_TYPE).get(0).onServiceFound(found);
        NsdServiceInfo resolved = info(name);
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(port);
        // The resolve listener registered for the found service receives the resolved host and
        // port.
        nsd.getResolveListeners(found).get(0).onServiceResolved(resolved);
        AppStart.idle();
        ListView devices = share.findViewById(R.id.list_devices);
        // The found device must be the first row of the device list before it is tapped.
        assertEquals(name, devices.getAdapter().getItem(0));
        shadowOf(devices).performItemClick(0);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    private static NsdServiceInfo info(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TransferService.SERVICE_TYPE);
        return info;
    }

    private static void awaitTransfers(int n) throws InterruptedException {
        // Done once exactly n transfers exist and none is still RUNNING, whether each succeeded or
        // failed.
        await(() -> Transfer.ALL.size() == n
                && Transfer.ALL.stream().noneMatch(t -> t.state == Transfer.State.RUNNING));
    }

    /** Bounded wait for work on other threads (sockets, AsyncTasks). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, idling the main looper each round so results
        // posted from other threads get handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppStart.idle();
            Thread.sleep(50);
        }
        // A last idle and check make a timeout fail with an assertion instead of returning
        // quietly.
        AppStart.idle();
        assertTrue(done.getAsBoolean());
    }

    /** Each row of the Transfers list: device, direction, progress, state. */
    private static List<String> shown(TransferActivity a) {
        // The list is laid out first so that its child rows exist.
        ViewGroup list = layout(a.findViewById(R.id.list_transfers));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // For example "ghost Sending 0 Failed: Connection refused".
            rows.add(text(r, R.id.txt_device) + " " + text(r, R.id.txt_direction) + " "
                    + ((ProgressBar) r.findViewById(R.id.progress)).getProgress() + " " + text(r, R.id.txt_state));
        }
        return rows;
    }

    private static List<String> names(RecyclerView list) {
        // RecyclerView creates its child rows only during layout; only rows that fit in the
        // 1920-pixel height are listed.
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.text1));
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // The index is among laid-out children, which is why the row is taken with getChildAt
        // rather than by adapter position.
        int i = names(list).indexOf(name);
        assertTrue(name, i >= 0);
        return list.getChildAt(i);
    }

    private static ViewGroup layout(ViewGroup v) {
        // Exact 1080 by 1920 specs give every list the same size in every test.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void write(File f, byte[] bytes) throws Exception {
        // Creates missing parent folders such as docs and other before writing.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
    }
}
