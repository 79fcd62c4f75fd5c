// Stand-in for the LemonHello dialog library: a small working replacement written from the app's calls.
package com.dialog.lemondialog;

import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;

/**
 * One button of a dialog: its text, an optional text colour and what a click does.
 */
public class LemonHelloAction {
    private String title;
    private Integer titleColor;
    private LemonHelloActionDelegate delegate;

    public LemonHelloAction(String title, LemonHelloActionDelegate delegate) {
        this.title = title;
        this.delegate = delegate;
    }

    public LemonHelloAction(String title, int titleColor, LemonHelloActionDelegate delegate) {
        this(title, delegate);
        this.titleColor = titleColor;
    }

    String getTitle() {
        return title;
    }

    Integer getTitleColor() {
        return titleColor;
    }

    LemonHelloActionDelegate getDelegate() {
        return delegate;
    }
}
