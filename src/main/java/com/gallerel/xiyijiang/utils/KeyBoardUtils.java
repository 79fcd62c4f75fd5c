/*
 * Hides the system soft keyboard that belongs to a given field's window.
 */
package com.gallerel.xiyijiang.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Closes the system soft keyboard opened for a field.
 */
public class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    public static void hideKeybord(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When there is no input method service, nothing is done.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
