/*
 * An on-screen keypad that builds a number as text in a StringBuffer. All keys are handled in
 * onClick. Submit passes the current text to the listener, and clear deletes the last character.
 * After that, the pressed digit or point is appended only if two conditions hold: OnConditions
 * reports a value different from the current length, and the text does not already have a digit
 * after a point. Once a key passes these checks, the submit button is enabled (only the first
 * time) and the listener's onChange receives the new text. OnConditions must be set before any
 * click, or onClick throws.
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

public class UrgentKayBoardLinearLayout extends LinearLayout implements View.OnClickListener {


    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_PRICE = 2;


    /**
     * TYPE_NUMBER is the default. Only TYPE_PRICE lets the point key append a ".".
     */
    private int type = TYPE_NUMBER;
    private final Context mContext;
    private StringBuffer data;
    private OnBackKeyClickListener onBackKeyClickListener;
    private OnConditions onConditions;
    private Button btn_p;
    private Button btn_submit;

    public UrgentKayBoardLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Labels the point key only in price mode, so setType must be called before this.
     */
    public void showPiont() {
        if (type == TYPE_PRICE) {
            btn_p.setText(".");

        }
    }

    public void setOnConditions(OnConditions onConditions) {
        this.onConditions = onConditions;
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;

    }


    public UrgentKayBoardLinearLayout(Context context) {
        this(context, null);
    }

    public UrgentKayBoardLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflate(mContext, R.layout.ll_keyboard, this);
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
                    onBackKeyClickListener.onSubmit(data.toString());
                }
                break;
            case R.id.btn_clear:
                if (data.length() > 0) {
                    data.deleteCharAt(data.length() - 1);
                }
                break;
        }
        // This check runs for every key, including submit and clear, after their own actions have
        // already run.
        if (onConditions == null) {
            throw new RuntimeException("Must implement the interface onConditions");
        }
        // The returned value works as a length limit. When the text already has exactly that
        // length, no key appends and onChange is not called. Example: with a limit of 4 and
        // "1234", pressing 5 does nothing. Pressing clear gives "123", and because 3 is not 4,
        // onChange("123") still fires.
        int i = onConditions.onChange();
        if (i != data.length()) {
            String dataConetnt = data.toString();
            int pointCount = 0;
            // pointCount is the number of characters after the point, and it is only used when a
            // point exists. Example: "12.5" gives 4−1−2=1, which blocks input, so at most one
            // decimal digit is allowed. "12." gives 0, which still allows one more digit.
            pointCount = dataConetnt.length() - 1 - dataConetnt.indexOf(".");
            if (dataConetnt.contains(".") && (pointCount >= 1)) {
                return;
            }

            switch (view.getId()) {
                case R.id.btn_0:
                    data.append("0");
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
                case R.id.btn_p:
                    // A point is added only in price mode, only to non-empty text that has no
                    // point yet, and only while the text is at most 7 characters long.
                    if (type == TYPE_PRICE && dataConetnt.length()!=0&&!dataConetnt.contains(".") && dataConetnt.length() <= 7) {
                        data.append(".");
                    }
                    break;

            }

            // The "ok" tag marks that submit has already been enabled, so the background is set
            // only once. Nothing in this class clears the tag again.
            if (!"ok".equals(btn_submit.getTag())) {
                btn_submit.setEnabled(true);
                btn_submit.setTag("ok");
                btn_submit.setBackground(getResources().getDrawable(R.drawable.bg_keyboardview_yes));
            }
            if (onBackKeyClickListener != null) {
                onBackKeyClickListener.onChange(data.toString());
            }
        }
    }


    /**
     * Supplies the length limit that onClick compares against the current text length.
     */
    public interface OnConditions {
        int onChange();
    }

    public interface OnBackKeyClickListener {
        void onChange(String content);

        void onSubmit(String content);
    }
}
