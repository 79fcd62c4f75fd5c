/*
 * Shows a four-digit code in a row of boxes, while the text itself lives in a transparent EditText
 * laid exactly over them. A TextWatcher runs after every change to the field. It copies each
 * character into its box, and when a listener is set it compares the new length with lastLength to
 * tell a removal from a newly finished code. onKeyDelete edits the same Editable, so a
 * programmatic delete goes through that watcher just as a keyboard delete does.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row of four boxes for a short numeric code. The digits go into editText, which lies invisibly
 * over the boxes (a keyboard is attached to it); each box shows one digit. A full code calls
 * inputComplete, and any removal calls deleteContent.
 */
public class SecurityCodeView extends RelativeLayout {

    /**
     * Sizes the box array, both loops and the LengthFilter, so changing it changes all of them
     * together.
     */
    private static final int CODE_LENGTH = 4;

    public EditText editText;
    private TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    /**
     * Length seen by the previous afterTextChanged. It starts at 0 to match the empty field, so
     * the first digit counts as growth.
     */
    private int lastLength;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Sizes are given in dp and converted to pixels. At density 2.0 a box is 100 px and a gap
        // 20 px, so the row is 4*100 + 3*20 = 460 px wide.
        int boxSize = (int) (50 * density);
        int gap = (int) (10 * density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // The stroke is at least 1 px, so at density 0.75 the cast does not truncate it to 0
            // and hide the border.
            border.setStroke((int) Math.max(1, density), Color.GRAY);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(boxSize, boxSize);
            // Only boxes after the first get a left margin, so no gap appears before the first
            // box.
            lp.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The row needs an id because the edit field's ALIGN_* rules refer to it by id.
        row.setId(generateViewId());
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(CENTER_IN_PARENT);
        addView(row, rowParams);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor keep the field's own drawing hidden, so only the boxes
        // show the digits.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at CODE_LENGTH characters, so a fifth keypress does not change the text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The field covers exactly the row of boxes, so a tap on any box focuses it.
        LayoutParams editParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editParams.addRule(ALIGN_LEFT, row.getId());
        editParams.addRule(ALIGN_TOP, row.getId());
        editParams.addRule(ALIGN_RIGHT, row.getId());
        editParams.addRule(ALIGN_BOTTOM, row.getId());
        addView(editText, editParams);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes at or past the current length are cleared, so after a deletion the
                    // trailing box goes empty.
                    boxes[i].setText(i < length ? String.valueOf(s.charAt(i)) : "");
                }
                if (inputCompleteListener != null) {
                    // Any shrink reports deleteContent(true), including a drop from 4 to 0 in one
                    // step. inputComplete fires only when the length reaches 4 from something
                    // shorter. For example, 3→4 fires it, but an edit that keeps the length at 4
                    // does not fire it again.
                    if (length < lastLength) {
                        inputCompleteListener.deleteContent(true);
                    } else if (length == CODE_LENGTH && lastLength != CODE_LENGTH) {
                        inputCompleteListener.inputComplete();
                    }
                }
                // Updated even when no listener is set, so a listener added later compares against
                // the real previous length.
                lastLength = length;
            }
        });
    }

    /**
     * The digits entered so far.
     */
    public String getEditContent() {
        // Returns the live text, which may hold fewer than four digits.
        return editText.getText().toString();
    }

    /**
     * Removes the last digit, as the keyboard's delete key does.
     */
    public void onKeyDelete() {
        Editable text = editText.getText();
        if (text.length() > 0) {
            // The deletion goes through the TextWatcher, so the boxes update and deleteContent
            // fires as for a keyboard delete. On an empty field nothing happens.
            text.delete(text.length() - 1, text.length());
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        // A null listener is allowed; the watcher checks for it before calling.
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent(boolean isDelete);
    }
}
