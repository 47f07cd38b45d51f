/*
 * Picks a receiver for the Uris passed in EXTRA_STREAM. onCreate starts DNS-SD discovery for
 * TransferService.SERVICE_TYPE. Each found service is resolved to host and port, then added on the
 * UI thread to two index-aligned lists, mDevices and mNames, the second backing the ListView. A
 * tap hands the chosen device and the Uris to TransferService.send and finishes with RESULT_OK.
 * Discovery stops in onDestroy.
 */
package com.solsavo.pack.wifitransfer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavo.pack.wifitransfer.sharedata.transfer.TransferService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices that announce the transfer service; choosing one sends the EXTRA_STREAM
 * Uris to it and returns RESULT_OK.
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * Set in onCreate before discovery starts, since the listener's callbacks use it to resolve
     * services.
     */
    private NsdManager mNsd;
    private ArrayList<Uri> mUris;
    /**
     * mDevices and mNames hold the same device at the same index; each add or remove changes both
     * lists together.
     */
    private final List<NsdServiceInfo> mDevices = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /**
     * NsdManager's callbacks do not run on the UI thread, so the ones that touch the lists or the
     * adapter hop over with runOnUiThread.
     */
    private final NsdManager.DiscoveryListener mDiscovery = new NsdManager.DiscoveryListener() {
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            // Android needs a new ResolveListener for every resolve.
            mNsd.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                }

                @Override
                public void onServiceResolved(final NsdServiceInfo serviceInfo) {
                    runOnUiThread(() -> {
                        // Any earlier entry with this name goes first, so a device that is
                        // announced again replaces its row instead of appearing twice.
                        remove(serviceInfo.getServiceName());
                        mDevices.add(serviceInfo);
                        mNames.add(serviceInfo.getServiceName());
                        mAdapter.notifyDataSetChanged();
                    });
                }
            });
        }

        @Override
        public void onServiceLost(final NsdServiceInfo serviceInfo) {
            runOnUiThread(() -> {
                // A lost service is matched by name only, since it carries no resolved address.
                remove(serviceInfo.getServiceName());
                mAdapter.notifyDataSetChanged();
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.share_title);
        mUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        ListView list = findViewById(R.id.list_devices);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes mNames in the adapter, and mDevices keeps the same order, so this
            // is the tapped device.
            NsdServiceInfo device = mDevices.get(position);
            // send copies the list and works on its own pool thread, so finishing right after does
            // not cut the transfer short.
            TransferService.send(this, device.getServiceName(), device.getHost(), device.getPort(), mUris);
            setResult(RESULT_OK);
            finish();
        });

        mNsd = (NsdManager) getSystemService(Context.NSD_SERVICE);
        mNsd.discoverServices(TransferService.SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscovery);
    }

    @Override
    protected void onDestroy() {
        // Pairs with discoverServices in onCreate; without it, discovery would keep calling a
        // listener whose activity is gone.
        mNsd.stopServiceDiscovery(mDiscovery);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up arrow keeps the default RESULT_CANCELED, unlike a tap on a device.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the first entry with this name from both lists at the same index; an unknown name
     * changes nothing.
     */
    private void remove(String name) {
        int i = mNames.indexOf(name);
        if (i >= 0) {
            mNames.remove(i);
            mDevices.remove(i);
        }
    }
}
