/*
 * Callback interface with two hooks, one for a mask touch and one for dispatching an action; both
 * receive the view and its info, and the second also receives the action.
 */
package com.dialog.lemondialog.interfaces;

import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;

public interface LemonHelloEventDelegate {
    void onMaskTouch(
            LemonHelloView helloView,
            LemonHelloInfo helloInfo
    );

    void onActionDispatch(
            LemonHelloView helloView,
            LemonHelloInfo helloInfo,
            LemonHelloAction action
    );
}
