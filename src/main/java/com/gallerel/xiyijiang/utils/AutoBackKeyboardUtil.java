package com.gallerel.xiyijiang.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;

import com.gallerel.xiyijiang.R;

/**
 * AutoKeyboardUtil on a keyboard with one more key, Keyboard.KEYCODE_CANCEL, that puts the
 * keyboard away (the hanger screen needs its lower half back for the garment list).
 */
public abstract class AutoBackKeyboardUtil extends AutoKeyboardUtil {

    public AutoBackKeyboardUtil(Activity activity, EditText editText, boolean hideSystemKeyboard) {
        super(activity, editText, hideSystemKeyboard, R.xml.keyboard_number_back);
    }

    @Override
    protected void onKey(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
        } else {
            super.onKey(primaryCode);
        }
    }
}
