// Stand-in for the Google Mobile Ads SDK: serves test ads without a network; not the real SDK.
package com.google.android.gms.ads;

/** The test ads have no video, so no video callback ever comes. */
public class VideoController {

    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }
}
