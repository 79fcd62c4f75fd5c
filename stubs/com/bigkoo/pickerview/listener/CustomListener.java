// Stand-in for the pickerview library: the custom-layout callback, written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called once with the inflated custom layout, so the caller can wire its own buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
