package com.solsavo.pack.wifitransfer.sharedata.transfer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One transfer, either way. The list and the listeners are touched on the main thread only;
 * the worker thread sets the fields and calls changed().
 */
public class Transfer {

    public enum Direction { SEND, RECEIVE }

    public enum State { RUNNING, SUCCEEDED, FAILED }

    public interface Listener {
        void onTransfersChanged();
    }

    /** Every transfer of this run, oldest first. */
    public static final List<Transfer> ALL = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may remove itself while the loop in post runs.
     */
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    public final Direction direction;
    public final String device;
    /**
     * Written by one worker thread and read on the UI thread. Volatile makes each write visible.
     * += is not atomic, which holds because only that worker writes.
     */
    public volatile long bytesDone;
    public volatile long bytesTotal;
    public volatile State state = State.RUNNING;
    public volatile String error;
    /**
     * Touched only by the worker that calls progress. Starting at 0, it lets the first call notify
     * at once.
     */
    private long mLastNotified;

    Transfer(String device, Direction direction) {
        this.device = device;
        this.direction = direction;
        // The transfer joins ALL later, on the main thread, not before the constructor returns.
        post(this);
    }

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    /** Progress: tells the listeners at most every 200 ms. */
    void progress(long bytes) {
        bytesDone += bytes;
        long now = System.currentTimeMillis();
        // More than 200 ms since the last notice. The final state comes through finish, which
        // always notifies.
        if (now - mLastNotified > 200) {
            mLastNotified = now;
            changed();
        }
    }

    void finish(Exception e) {
        if (e == null) {
            state = State.SUCCEEDED;
        } else {
            // An exception without a message shows its toString, with the class name.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
            state = State.FAILED;
        }
        changed();
    }

    void changed() {
        post(null);
    }

    /** On the main thread: adds the new transfer (if any) and tells the listeners. */
    private static void post(final Transfer added) {
        // Runs on the main thread, so ALL and the adapters that read it change only there.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (added != null) {
                ALL.add(added);
            }
            for (Listener l : sListeners) {
                l.onTransfersChanged();
            }
        });
    }
}
