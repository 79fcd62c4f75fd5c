/*
 * On-screen number pad that builds a string in a buffer and reports it through two interfaces.
 * Every tap on the pad goes through onClick: submit and backspace run first, then OnConditions
 * decides whether the length may grow and whether submit is enabled, and OnBackKeyClickListener
 * receives the new text. OnConditions must be set before any tap, or onClick throws. In price mode
 * the pad also accepts one decimal point followed by at most one digit.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.gallerel.xiyijiang.R;

public class KayBoardLinearLayout extends LinearLayout implements View.OnClickListener {


    private final Context mContext;
    /**
     * Holds the typed text; backspace removes its last character and digit keys append to it.
     */
    private StringBuffer data;
    private Button btn_p;
    private Button btn_submit;
    private OnBackKeyClickListener onBackKeyClickListener;
    /**
     * Defaults to number mode, in which the point key adds nothing.
     */
    private int type = 1;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_PRICE = 2;


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only labels the point key; whether a point is added is decided in onClick by type.
     */
    public void showPiont() {
        if (type == TYPE_PRICE) {
            btn_p.setText(".");
        }
    }

    private OnConditions onConditions;

    public void setOnConditions(OnConditions onConditions) {
        this.onConditions = onConditions;
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    public KayBoardLinearLayout(Context context) {
        this(context, null);
    }

    public KayBoardLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KayBoardLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

    }

    private void init() {
        View.inflate(mContext, R.layout.ll_keyboard, this);
        data = new StringBuffer();


        Button btn_1 = (Button) findViewById(R.id.btn_1);
        Button btn_2 = (Button) findViewById(R.id.btn_2);
        Button btn_3 = (Button) findViewById(R.id.btn_3);
        Button btn_4 = (Button) findViewById(R.id.btn_4);
        Button btn_5 = (Button) findViewById(R.id.btn_5);
        Button btn_6 = (Button) findViewById(R.id.btn_6);
        Button btn_7 = (Button) findViewById(R.id.btn_7);
        Button btn_8 = (Button) findViewById(R.id.btn_8);
        Button btn_9 = (Button) findViewById(R.id.btn_9);
        Button btn_0 = (Button) findViewById(R.id.btn_0);
        btn_p = (Button) findViewById(R.id.btn_p);
        ImageButton btn_clear = (ImageButton) findViewById(R.id.btn_clear);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        btn_p.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_0.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (onBackKeyClickListener != null) {
                    // Sends the current text, but the tap still runs the checks below and may
                    // refresh the button state.
                    onBackKeyClickListener.onSubmit(data.toString());
                }
                break;
            case R.id.btn_clear:
                // Backspace acts before the length gate, so it works even when onChange would
                // refuse more input.
                if (data.length() > 0)
                    data.deleteCharAt(data.length() - 1);
                break;
        }
        if (onConditions == null) {
            // Checked on every tap, including submit and backspace.
            throw new RuntimeException("Must implement the interface onConditions");
        }
        // When onChange refuses the current length, nothing is appended and the submit state and
        // onChange callback are left as they were.
        if (onConditions.onChange(data.length())) {
            String dataConetnt = data.toString();
            // Stops input once a digit follows the point: for "12.5", 4 - 1 - 2 = 1 returns early,
            // while "12." gives 0 and continues.
            if (dataConetnt.contains(".") && dataConetnt.length() - 1 - dataConetnt.indexOf(".") >= 1)
                return;
            switch (view.getId()) {
                case R.id.btn_p:
                    if (type == TYPE_PRICE) {
                        // A point needs a digit before it, no point yet, and at most 7 characters:
                        // "1234567" accepts one, "12345678" does not.
                        if (dataConetnt.length() != 0 && !dataConetnt.contains(".") && dataConetnt.length() <= 7) {
                            data.append(".");
                        }
                    }
                    break;
                case R.id.btn_1:
                    data.append("1");
                    break;
                case R.id.btn_2:
                    data.append("2");
                    break;
                case R.id.btn_3:
                    data.append("3");
                    break;
                case R.id.btn_4:
                    data.append("4");
                    break;
                case R.id.btn_5:
                    data.append("5");
                    break;
                case R.id.btn_6:
                    data.append("6");
                    break;
                case R.id.btn_7:
                    data.append("7");
                    break;
                case R.id.btn_8:
                    data.append("8");
                    break;
                case R.id.btn_9:
                    data.append("9");
                    break;


                case R.id.btn_0:
                    data.append("0");
                    break;
            }

            // onSubmit decides from the new length whether submit is allowed; the button's enabled
            // state and background change together.
            if (onConditions.onSubmit(data.length())) {
                btn_submit.setEnabled(true);
                btn_submit.setBackground(getResources().getDrawable(R.drawable.bg_keyboardview_yes));
            } else {
                btn_submit.setEnabled(false);
                btn_submit.setBackground(getResources().getDrawable(R.drawable.bg_keyboardview_no));

            }

            if (onBackKeyClickListener != null) {
                // Receives the text after the change; backspace on "12." reports "12".
                onBackKeyClickListener.onChange(data.toString());
            }
        }
    }


    public interface OnBackKeyClickListener {
        void onChange(String content);

        void onSubmit(String content);
    }

    public interface OnConditions {
        boolean onChange(int length);

        boolean onSubmit(int length);
    }
}
