// Stand-in for Firebase Instance ID: a token made on this device, no Google servers; not the real SDK.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
