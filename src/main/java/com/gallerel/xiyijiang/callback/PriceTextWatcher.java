package com.gallerel.xiyijiang.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a price field a valid yuan amount while it is typed: at most two decimals ("12.345"
 * becomes "12.34"), a leading "." becomes "0.", and a leading zero is dropped before another
 * digit ("05" becomes "5").
 */
public class PriceTextWatcher implements TextWatcher {

    private final EditText editText;

    public PriceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        int dot = fixed.indexOf('.');
        if (dot >= 0 && fixed.length() - dot - 1 > 2) {
            fixed = fixed.substring(0, dot + 3);
        }
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        if (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        if (!fixed.equals(text)) {
            // Replacing the text calls this watcher again; the fixed text passes unchanged.
            s.replace(0, s.length(), fixed);
            editText.setSelection(s.length());
        }
    }
}
