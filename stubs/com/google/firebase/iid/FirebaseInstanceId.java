// Stand-in for Firebase Instance ID: a token made on this device, no Google servers; not the real SDK.
package com.google.firebase.iid;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** The token is a random UUID made once and kept in FastSave (set up by the Application class). */
public class FirebaseInstanceId {

    private static final String KEY_TOKEN = "fid_token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A completed task; its listeners still run later on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        String token = FastSave.getInstance().getString(KEY_TOKEN, null);
        if (token == null) {
            // A local UUID, unlike the SDK's token issued by Firebase servers.
            token = UUID.randomUUID().toString();
            FastSave.getInstance().saveString(KEY_TOKEN, token);
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
