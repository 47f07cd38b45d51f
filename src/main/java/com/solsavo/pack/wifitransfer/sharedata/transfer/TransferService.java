/*
 * Carries files between devices over TCP, both ways. Intents from startStopService drive the
 * service: start opens a ServerSocket on a free port, announces it under SERVICE_TYPE and gives
 * each accepted connection to receive on the shared pool. Stop, or a null intent, unregisters,
 * closes the socket and stops the service. send is static and needs no running service: it expands
 * the Uris to files and streams them on the pool. Each side records its bytes in a Transfer, which
 * copy advances and finish ends.
 */
package com.solsavo.pack.wifitransfer.sharedata.transfer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.IBinder;

import com.solsavo.pack.wifitransfer.sharedata.util.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Listens for and receives files (a ServerSocket announced with NsdManager) and sends files.
 * Wire format, sender to receiver: device name (UTF), file count (int), total bytes (long), then
 * per file its relative path (UTF), size (long) and bytes; the receiver answers true when done.
 * A received file never overwrites another: a name taken in its folder gets a number.
 */
public class TransferService extends Service {

    /**
     * ShareActivity discovers this same type, so the two must match.
     */
    public static final String SERVICE_TYPE = "_wifitransfer._tcp";
    private static final String ACTION_START = "com.solsavo.pack.wifitransfer.action.START_LISTENING";
    private static final String ACTION_STOP = "com.solsavo.pack.wifitransfer.action.STOP_LISTENING";
    /**
     * One pool serves the accept loop, every receive and every send, each on its own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private NsdManager mNsd;
    private NsdManager.RegistrationListener mRegistration;
    /**
     * Non-null exactly while listening; it keeps both startListening and stopListening from
     * running twice.
     */
    private ServerSocket mServer;
    private Future<?> mAccepting;

    /** Starts (announces this device and accepts transfers) or stops listening. */
    public static void startStopService(Context context, boolean start) {
        context.startService(new Intent(context, TransferService.class)
                .setAction(start ? ACTION_START : ACTION_STOP));
    }

    /** Sends the files and folders (file:// Uris) to the device at host:port, off the main thread. */
    public static void send(Context context, String device, final InetAddress host, final int port,
                            List<Uri> uris) {
        // A copy: the caller's list (the picker's static one) may change while this runs.
        final List<Uri> list = new ArrayList<>(uris);
        final String me = new Settings(context).getString(Settings.Key.DEVICE_NAME);
        // Made before the pool task starts, so the transfer is listed even if connecting fails.
        final Transfer t = new Transfer(device, Transfer.Direction.SEND);
        EXECUTOR.execute(() -> {
            try (Socket socket = new Socket()) {
                // files and paths are parallel: paths[i] is the relative name sent for files[i].
                List<File> files = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                for (Uri uri : list) {
                    File f = new File(uri.getPath());
                    collect(f, f.getName(), files, paths);
                }
                // Summed before connecting so the header can carry the total; files of 1000, 2000
                // and 500 bytes send a count of 3, then 3500.
                for (File f : files) {
                    t.bytesTotal += f.length();
                }
                // Gives up after 10 seconds if the receiver does not take the connection.
                socket.connect(new InetSocketAddress(host, port), 10000);
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                out.writeUTF(me);
                out.writeInt(files.size());
                out.writeLong(t.bytesTotal);
                for (int i = 0; i < files.size(); i++) {
                    long size = files.get(i).length();
                    out.writeUTF(paths.get(i));
                    out.writeLong(size);
                    try (InputStream in = new FileInputStream(files.get(i))) {
                        copy(in, out, size, t);
                    }
                }
                out.flush();
                // Blocks until the receiver confirms it wrote every file, so SUCCEEDED here means
                // the other side has the data.
                new DataInputStream(socket.getInputStream()).readBoolean();
                t.finish(null);
            } catch (Exception e) {
                t.finish(e);
            }
        });
    }

    /** A folder gives all its files, each path keeping the folder's name. */
    private static void collect(File f, String path, List<File> files, List<String> paths) {
        // listFiles gives null for an unreadable folder, which then adds nothing; an empty folder
        // adds nothing either, so it is not recreated on the other side.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    // A folder Photos holding a.jpg and trip/b.jpg yields Photos/a.jpg and
                    // Photos/trip/b.jpg.
                    collect(c, path + "/" + c.getName(), files, paths);
                }
            }
        } else {
            files.add(f);
            paths.add(path);
        }
    }

    /**
     * Moves exactly size bytes and never reads past them, so on the receiving side the next file's
     * header stays in the stream.
     */
    private static void copy(InputStream in, OutputStream out, long size, Transfer t) throws IOException {
        byte[] buf = new byte[8192];
        while (size > 0) {
            // For size 20000 the reads ask for 8192, 8192, then 3616 bytes.
            int n = in.read(buf, 0, (int) Math.min(buf.length, size));
            // The stream ended before size bytes arrived; throwing fails the transfer instead of
            // looping forever.
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            size -= n;
            t.progress(n);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart, falls into the stop branch.
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            // Another start while listening keeps the existing socket and announcement.
            if (mServer == null) {
                startListening();
            }
        } else {
            stopListening();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    private void startListening() {
        final ServerSocket server;
        try {
            // Port 0 lets the system pick a free port; the port it gives is the one announced.
            server = new ServerSocket(0);
        } catch (IOException e) {
            // With no socket nothing is announced, and mServer stays null.
            stopSelf();
            return;
        }
        mServer = server;
        mAccepting = EXECUTOR.submit(() -> {
            try {
                while (true) {
                    // accept throws once stopListening closes the socket, and that ends this loop.
                    final Socket socket = server.accept();
                    // Each connection is received on its own pool thread, so several senders are
                    // served at once.
                    EXECUTOR.execute(() -> receive(socket));
                }
            } catch (IOException e) {
                // The socket was closed by stopListening.
            }
        });

        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(new Settings(this).getString(Settings.Key.DEVICE_NAME));
        info.setServiceType(SERVICE_TYPE);
        info.setPort(server.getLocalPort());
        mRegistration = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        };
        mNsd = (NsdManager) getSystemService(Context.NSD_SERVICE);
        mNsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, mRegistration);
    }

    private void stopListening() {
        if (mServer == null) {
            return;
        }
        // Unregistered first, so new senders stop finding the port before it closes.
        mNsd.unregisterService(mRegistration);
        try {
            mServer.close();
            // The socket is only really closed once the thread blocked in accept() has left it.
            mAccepting.get();
        } catch (Exception e) {
            // Closed.
        }
        // Cleared last, so a later start can listen again and a repeated stop returns early.
        mServer = null;
    }

    /** Makes the file under its own name, or under the first free one beside it: base (1).apk, base (2).apk… */
    private static File freeName(File f) throws IOException {
        // If photo.jpg is taken this gives photo (1).jpg; archive.tar.gz gives archive.tar (1).gz;
        // .profile, whose only dot is first, gives .profile (1).
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // createNewFile checks and creates in one step and returns false for a taken name, so the
        // loop stops at the first name it actually claimed.
        for (int n = 1; !f.createNewFile(); n++) {
            f = new File(f.getParentFile(), base + " (" + n + ")" + ext);
        }
        return f;
    }

    private void receive(Socket socket) {
        Transfer t = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // t stays null until the sender's name is read, so a connection that breaks before
            // then leaves no entry.
            t = new Transfer(in.readUTF(), Transfer.Direction.RECEIVE);
            int count = in.readInt();
            t.bytesTotal = in.readLong();
            File dir = new File(new Settings(this).getString(Settings.Key.TRANSFER_DIRECTORY));
            for (int i = 0; i < count; i++) {
                // The sender's relative path lands under the transfer directory: Photos/a.jpg
                // becomes dir/Photos/a.jpg.
                File f = new File(dir, in.readUTF());
                long size = in.readLong();
                // The folders must exist before freeName creates the file inside them.
                f.getParentFile().mkdirs();
                f = freeName(f);
                try (OutputStream out = new FileOutputStream(f)) {
                    copy(in, out, size, t);
                }
            }
            // This is the reply the sender waits for, written only after every file is complete.
            new DataOutputStream(socket.getOutputStream()).writeBoolean(true);
            t.finish(null);
        } catch (IOException e) {
            if (t != null) {
                t.finish(e);
            }
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // Nothing to do.
            }
        }
    }
}
