// Replacement for AlertView (not served): written from the app's calls.
package com.irozon.alertview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

/** A bottom sheet with a title, a message and one button per action; a tap runs the action and closes it. */
public class AlertView {

    private final String title;
    private final String message;
    private final List<AlertAction> actions = new ArrayList<>();

    /** Only the bottom-sheet style is used, so the style is not kept. */
    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }

    public void show(Activity activity) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        for (final AlertAction action : actions) {
            Button button = new Button(activity);
            button.setText(action.getTitle());
            if (action.getStyle() == AlertActionStyle.NEGATIVE) {
                button.setTextColor(Color.RED);
            }
            button.setOnClickListener(v -> {
                dialog.dismiss();
                action.getListener().onActionClick(action);
            });
            root.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(root);
        dialog.show();
    }
}
