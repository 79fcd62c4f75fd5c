/*
 * Drives an on-screen number keyboard, laid out in keyboard_number, inside the activity's
 * keyboard_view. attachTo binds one EditText and shows the keyboard, and the listener turns each
 * key press into an appended digit or a callback. Only one field is bound at a time, so calling
 * attachTo again moves typing to the new field. Both callbacks are optional and may be set before
 * or after attachTo, because the listener reads them only when a key is pressed.
 */
package com.gallerel.xiyijiang.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.gallerel.xiyijiang.R;

/**
 * The wash-mark screen's number keyboard (the keyboard view with id keyboard_view): digits are
 * appended to the attached field, then OnOkClick.OnNumberClick runs; the confirm key calls
 * OnOkClick.onOkClick and the delete key onCancelClick.onCancellClick (the screen deletes from
 * its code view itself).
 */
public class KeyboardUtil {

    public interface OnOkClick {
        void onOkClick();

        void OnNumberClick();
    }

    public interface onCancelClick {
        void onCancellClick();
    }

    private final KeyboardView keyboardView;
    private final Keyboard keyboard;
    private EditText editText;
    private OnOkClick onOkClick;
    private onCancelClick onCancelClick;

    public KeyboardUtil(Activity activity) {
        // The activity's layout must already contain keyboard_view; otherwise keyboardView is null
        // and attachTo fails.
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboard = new Keyboard(activity, R.xml.keyboard_number);
    }

    /** Types into this field from now on and shows the keyboard; the system keyboard stays shut. */
    public void attachTo(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        keyboardView.setKeyboard(keyboard);
        // Turns off the popup that would enlarge each pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void setOnOkClick(OnOkClick onOkClick) {
        this.onOkClick = onOkClick;
    }

    public void setOnCancelClick(onCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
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
            // Keys are told apart by code: the standard done and delete codes go to the callbacks.
            // Digit keys must carry their character codes ('0' to '9') in the keyboard XML, and
            // any other code is ignored.
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                if (onOkClick != null) {
                    onOkClick.onOkClick();
                }
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (onCancelClick != null) {
                    onCancelClick.onCancellClick();
                }
            } else if (primaryCode >= '0' && primaryCode <= '9' && editText != null) {
                // Appends at the end of the text whatever the cursor position, so OnNumberClick
                // already sees the new digit; "12" followed by key '3' reads "123".
                editText.getText().append((char) primaryCode);
                if (onOkClick != null) {
                    onOkClick.OnNumberClick();
                }
            }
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
