// Stand-in for the LemonHello dialog library: a small working replacement written from the app's calls.
package com.dialog.lemondialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * What a dialog shows: title, content, content font size and its actions (buttons).
 */
public class LemonHelloInfo {
    private String title;
    private String content;
    private int contentFontSize;
    private List<LemonHelloAction> actions = new ArrayList<>();

    public LemonHelloInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public LemonHelloInfo setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Content text size in sp.
     */
    public LemonHelloInfo setContentFontSize(int contentFontSize) {
        this.contentFontSize = contentFontSize;
        return this;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public void show(Context context) {
        new LemonHelloView(context, this).show();
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }

    int getContentFontSize() {
        return contentFontSize;
    }

    List<LemonHelloAction> getActions() {
        return actions;
    }
}
