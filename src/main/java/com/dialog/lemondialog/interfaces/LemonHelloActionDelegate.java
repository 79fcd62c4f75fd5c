/*
 * Callback interface that receives the view, its info and the action the user selected when a
 * click occurs.
 */
package com.dialog.lemondialog.interfaces;

import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;

public interface LemonHelloActionDelegate {
    void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction selectedAction);
}
