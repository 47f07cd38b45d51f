// Replacement for AlertView (not served): written from the app's calls.
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;

/** One button of an AlertView: its title, style and what a tap runs. */
public class AlertAction {

    public interface Listener {
        void onActionClick(AlertAction action);
    }

    private final String title;
    private final AlertActionStyle style;
    private final Listener listener;

    public AlertAction(String title, AlertActionStyle style, Listener listener) {
        this.title = title;
        this.style = style;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public AlertActionStyle getStyle() {
        return style;
    }

    public Listener getListener() {
        return listener;
    }
}
