// Stand-in for the maker's exit-screen ad library (rb.exit.nativelibrary): no ad, it ends the activity; not the real library.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    /** The real screen shows an exit ad per these flags; here it just ends the kept activity. */
    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdUnitId) {
        activity.finish();
    }
}
