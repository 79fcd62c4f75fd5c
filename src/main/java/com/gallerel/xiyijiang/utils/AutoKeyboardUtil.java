package com.gallerel.xiyijiang.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.NumberKeyBoardView;

/**
 * Drives the screen's number keyboard (the NumberKeyBoardView with id keyboard_view) for one
 * EditText. A digit is typed at the cursor only if isContiune(new length) allows it; after each
 * change the confirm key is enabled (flagNext) when isNext(length) holds, and the confirm key then
 * hands the text to onSuccess. Keys: digits '0'-'9', Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DONE.
 */
public abstract class AutoKeyboardUtil {

    protected final Activity activity;
    protected final EditText editText;
    private final NumberKeyBoardView mKeyboardView;
    private final Keyboard keyboard;
    private boolean flagNext;

    /**
     * @param hideSystemKeyboard true keeps the system soft keyboard from opening for the field,
     *                           so only this keyboard types into it
     */
    public AutoKeyboardUtil(Activity activity, EditText editText, boolean hideSystemKeyboard) {
        this(activity, editText, hideSystemKeyboard, R.xml.keyboard_number);
    }

    protected AutoKeyboardUtil(Activity activity, EditText editText, boolean hideSystemKeyboard,
                               int keyboardXml) {
        this.activity = activity;
        this.editText = editText;
        this.mKeyboardView = (NumberKeyBoardView) activity.findViewById(R.id.keyboard_view);
        this.keyboard = new Keyboard(activity, keyboardXml);
        if (hideSystemKeyboard) {
            editText.setShowSoftInputOnFocus(false);
        }
    }

    /** Whether the text may grow to this length. */
    public abstract boolean isContiune(int length);

    /** Whether text of this length can be confirmed. */
    public abstract boolean isNext(int length);

    /** The confirm key was pressed with confirmable text. */
    public abstract void onSuccess(String data);

    /**
     * Binds the keyboard view to this field and shows it; the confirm key's state follows the
     * current text.
     */
    public void showKeyboard() {
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(listener);
        setFlagNext(isNext(editText.getText().length()));
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    /** Enables or disables the confirm key and redraws it. */
    public void setFlagNext(boolean flagNext) {
        this.flagNext = flagNext;
        mKeyboardView.setFlag(flagNext);
        mKeyboardView.invalidateAllKeys();
    }

    public NumberKeyBoardView getmKeyboardView() {
        return mKeyboardView;
    }

    /** Handles one key; subclasses add keys of their own. */
    protected void onKey(int primaryCode) {
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0 && cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
            setFlagNext(isNext(text.length()));
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (flagNext) {
                onSuccess(text.toString());
            }
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            if (isContiune(text.length() + 1)) {
                text.insert(cursor, String.valueOf((char) primaryCode));
            }
            setFlagNext(isNext(text.length()));
        }
    }

    private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            AutoKeyboardUtil.this.onKey(primaryCode);
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
