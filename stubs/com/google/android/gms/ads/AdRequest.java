// Stand-in for the Google Mobile Ads SDK: serves test ads without a network; not the real SDK.
package com.google.android.gms.ads;

import android.os.Bundle;

/** Request options are accepted and not used: the stand-in always serves its test ad. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
