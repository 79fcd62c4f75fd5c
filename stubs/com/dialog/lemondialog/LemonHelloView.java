// Stand-in for the LemonHello dialog library: a small working replacement written from the app's calls.
package com.dialog.lemondialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * The shown dialog: an android.app.AlertDialog with the info's title and content and one button
 * per action. The last action is the positive button, the one before it the negative button and
 * the one before that the neutral button (so they read left to right in the order added).
 * A click calls the action's delegate; the dialog cannot be cancelled by back or outside touch.
 */
public class LemonHelloView {
    private static final int[] BUTTONS = {
            DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

    private final LemonHelloInfo info;
    private final AlertDialog dialog;

    LemonHelloView(Context context, LemonHelloInfo info) {
        this.info = info;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(info.getTitle())) {
            dialog.setTitle(info.getTitle());
        }
        if (!TextUtils.isEmpty(info.getContent())) {
            dialog.setMessage(info.getContent());
        }
        List<LemonHelloAction> actions = info.getActions();
        for (int i = 0; i < actions.size() && i < BUTTONS.length; i++) {
            final LemonHelloAction action = actions.get(actions.size() - 1 - i);
            dialog.setButton(BUTTONS[i], action.getTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (action.getDelegate() != null) {
                        action.getDelegate().onClick(LemonHelloView.this, LemonHelloView.this.info, action);
                    }
                }
            });
        }
    }

    void show() {
        dialog.show();
        List<LemonHelloAction> actions = info.getActions();
        for (int i = 0; i < actions.size() && i < BUTTONS.length; i++) {
            Integer color = actions.get(actions.size() - 1 - i).getTitleColor();
            Button button = dialog.getButton(BUTTONS[i]);
            if (color != null && button != null) {
                button.setTextColor(color);
            }
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (info.getContentFontSize() > 0 && message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.getContentFontSize());
        }
    }

    /**
     * Closes the dialog, then runs back (may be null).
     */
    public void hide(HideEndBack back) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (back != null) {
            back.back();
        }
    }

    /**
     * Called once the dialog has been closed.
     */
    public interface HideEndBack {
        void back();
    }
}
