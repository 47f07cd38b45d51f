/*
 * Shows Transfer.ALL as it changes. The adapter wraps that static list itself, not a copy. The
 * activity registers as a Transfer listener, so each change Transfer posts to the main thread ends
 * in notifyDataSetChanged. The registration made in onCreate is undone in onDestroy.
 */
package com.solsavo.pack.wifitransfer;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solsavo.pack.wifitransfer.sharedata.transfer.Transfer;

/**
 * Lists every transfer (device, direction, progress, state), updated while open.
 */
public class TransferActivity extends AppCompatActivity implements Transfer.Listener {

    private ArrayAdapter<Transfer> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.transfer_title);

        // Transfer adds to ALL on the main thread before it tells listeners, so the adapter
        // already holds the new row when it is notified.
        mAdapter = new ArrayAdapter<Transfer>(this, R.layout.item_transfer, Transfer.ALL) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; otherwise it inflates
                // item_transfer.
                View v = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_transfer, parent, false);
                // Progress is 100 once the transfer succeeded, even if it had no bytes. Otherwise
                // it is bytesDone*100/bytesTotal in long arithmetic, and 0 while the total is
                // still 0; 2500 of 10000 bytes gives 25. A failed transfer shows its error through
                // transfer_failed.
                Transfer t = getItem(position);
                ((TextView) v.findViewById(R.id.txt_device)).setText(t.device);
                ((TextView) v.findViewById(R.id.txt_direction)).setText(
                        t.direction == Transfer.Direction.SEND ? R.string.transfer_send : R.string.transfer_receive);
                ((ProgressBar) v.findViewById(R.id.progress)).setProgress(t.state == Transfer.State.SUCCEEDED ? 100
                        : t.bytesTotal == 0 ? 0 : (int) (t.bytesDone * 100 / t.bytesTotal));
                ((TextView) v.findViewById(R.id.txt_state)).setText(
                        t.state == Transfer.State.RUNNING ? getString(R.string.transfer_running)
                                : t.state == Transfer.State.SUCCEEDED ? getString(R.string.transfer_succeeded)
                                : getString(R.string.transfer_failed, t.error));
                return v;
            }
        };
        ((ListView) findViewById(R.id.list_transfers)).setAdapter(mAdapter);
        // Transfer keeps its listeners in a static list, so this must be removed in onDestroy, or
        // that list keeps calling this activity after it is gone.
        Transfer.addListener(this);
    }

    @Override
    public void onTransfersChanged() {
        // Transfer calls this on the main thread, so the adapter can be refreshed directly.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        Transfer.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
