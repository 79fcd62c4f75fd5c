/*
 * Hands the trimmed text of a watched field to a SearchData callback after each edit; the other
 * two TextWatcher hooks do nothing.
 */
package com.gallerel.xiyijiang.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box watcher: after every change it hands the trimmed text to SearchData.load.
 */
public class MyTextWatcher implements TextWatcher {

    public interface SearchData {
        void load(String data);
    }

    private final SearchData searchData;

    public MyTextWatcher(SearchData searchData) {
        this.searchData = searchData;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, typing a trailing space calls load again with the same string as
        // before.
        searchData.load(s.toString().trim());
    }
}
