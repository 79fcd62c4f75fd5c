package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code field that reports its text as it is typed, with any blanks taken out. Every change is
 * passed to the OnChangeFinshText listener (screens show the code split over several labels from
 * it); once the code reaches the length set by setSizeBack, the OnAfterFinshText listener gets the
 * full code.
 */
public class DivisionEditText extends EditText {

    /**
     * Length at which the code counts as complete; 0 means never.
     */
    private int sizeBack;
    private OnAfterFinshText onAfterFinshText;
    private OnChangeFinshText onChangeFinshText;

    public DivisionEditText(Context context) {
        this(context, null);
    }

    public DivisionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DivisionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = replaceBlank(s.toString());
                if (onChangeFinshText != null) {
                    onChangeFinshText.back(text);
                }
                if (sizeBack > 0 && text.length() == sizeBack && onAfterFinshText != null) {
                    onAfterFinshText.back(text);
                }
            }
        });
    }

    /**
     * The code without spaces, tabs or line breaks (a scanned or pasted code may carry them).
     */
    public String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    public void setSizeBack(int sizeBack) {
        this.sizeBack = sizeBack;
    }

    public void setOnAfterFinshText(OnAfterFinshText onAfterFinshText) {
        this.onAfterFinshText = onAfterFinshText;
    }

    /**
     * Replaces the previous listener; only one is kept.
     */
    public void setOnChangeFinshText(OnChangeFinshText onChangeFinshText) {
        this.onChangeFinshText = onChangeFinshText;
    }

    /**
     * 输入到设定长度时回调
     */
    public interface OnAfterFinshText {
        void back(String text);
    }

    /**
     * 每次内容变化时回调
     */
    public interface OnChangeFinshText {
        void back(String text);
    }
}
