// Stand-in for the LemonHello dialog library: a small working replacement written from the app's calls.
package com.dialog.lemondialog;

/**
 * Ready-made dialog infos for the usual cases; the caller adds actions and shows them.
 */
public class LemonHello {

    public static LemonHelloInfo getSuccessHello(String title, String content) {
        return new LemonHelloInfo().setTitle(title).setContent(content);
    }

    public static LemonHelloInfo getInformationHello(String title, String content) {
        return new LemonHelloInfo().setTitle(title).setContent(content);
    }

    public static LemonHelloInfo getWarningHello(String title, String content) {
        return new LemonHelloInfo().setTitle(title).setContent(content);
    }

    public static LemonHelloInfo getErrorHello(String title, String content) {
        return new LemonHelloInfo().setTitle(title).setContent(content);
    }
}
