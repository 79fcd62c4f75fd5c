/*
 * Builds the whole pay-password panel in code as a vertical stack and keeps the typed digits in a
 * StringBuilder, not in a text field. Each tap on the VirtualKeyboardView grid is looked up in
 * that keyboard's value list: "" removes the last digit, "." is ignored, and other values are
 * appended while fewer than six are held. updateBoxes then redraws the dots. On the sixth digit
 * the password is copied, the buffer and boxes are cleared, and the listener is called. The head,
 * phone, amount and forget-password views get R ids but are not kept in fields, so an owner
 * reaches them with findViewById.
 */
package com.gallerel.xiyijiang.widget.payPassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

/**
 * Pay-password panel: a cancel button and title, the payer's head image (tv/img ids
 * img_pop_user_head, tv_user_phone), the amount (tv_amount), six boxes that fill with dots as
 * digits are typed on the VirtualKeyboardView below, and "忘记密码?" (tv_forgetPwd). The sixth
 * digit hands the password to the OnPasswordInputFinish listener.
 */
public class PasswordView extends LinearLayout {

    /**
     * Sets the number of boxes, the cap on appended digits and the completion check.
     */
    private static final int PASSWORD_LENGTH = 6;

    private ImageView imgCancel;
    private VirtualKeyboardView virtualKeyboardView;
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    /**
     * The only copy of the typed digits; the boxes show just a dot for each one.
     */
    private final StringBuilder password = new StringBuilder();
    private OnPasswordInputFinish onPasswordInputFinish;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        // Base spacing of 15 dp, used whole or halved for the paddings and margins below.
        int pad = (int) (15 * density);

        // Title bar with the cancel button at its left.
        RelativeLayout titleBar = new RelativeLayout(context);
        imgCancel = new ImageView(context);
        // The cancel image has no click handling here; the owner gets it through getImgCancel.
        imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imgCancel.setPadding(pad, pad / 2, pad, pad / 2);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(imgCancel, cancelParams);
        TextView tvTitle = text(context, "请输入支付密码", 18, Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(tvTitle, titleParams);
        // The title bar is 48 dp high and full width.
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        // Payer and amount.
        ImageView imgHead = new ImageView(context);
        imgHead.setId(R.id.img_pop_user_head);
        imgHead.setImageResource(R.mipmap.ic_img_head);
        LayoutParams headParams = new LayoutParams((int) (50 * density), (int) (50 * density));
        headParams.gravity = Gravity.CENTER_HORIZONTAL;
        headParams.topMargin = pad;
        addView(imgHead, headParams);

        // Starts empty, and nothing in this class fills it; the owner sets the text through the
        // R.id.tv_user_phone id.
        TextView tvUserPhone = text(context, "", 14, Color.DKGRAY);
        tvUserPhone.setId(R.id.tv_user_phone);
        addView(tvUserPhone, centered(pad / 2));

        TextView tvAmount = text(context, "", 28, Color.BLACK);
        tvAmount.setId(R.id.tv_amount);
        addView(tvAmount, centered(pad / 2));

        // Six password boxes.
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // The outer frame stroke is at least 1 px.
        border.setStroke((int) Math.max(1, density), Color.LTGRAY);
        boxRow.setBackground(border);
        int boxSize = (int) (45 * density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = text(context, "", 20, Color.BLACK);
            GradientDrawable cell = new GradientDrawable();
            cell.setColor(Color.TRANSPARENT);
            // Cell strokes use half the density, at least 1 px, so at density 3 the cast gives 1
            // px.
            cell.setStroke((int) Math.max(1, density / 2), Color.LTGRAY);
            box.setBackground(cell);
            boxRow.addView(box, new LayoutParams(boxSize, boxSize));
            boxes[i] = box;
        }
        addView(boxRow, centered(pad));

        TextView tvForgetPwd = text(context, "忘记密码?", 14, Color.parseColor("#3F8CF3"));
        tvForgetPwd.setId(R.id.tv_forgetPwd);
        LayoutParams forgetParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forgetParams.gravity = Gravity.END;
        forgetParams.setMargins(pad, pad / 2, pad, pad);
        addView(tvForgetPwd, forgetParams);

        virtualKeyboardView = new VirtualKeyboardView(context);
        addView(virtualKeyboardView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // AdapterView keeps one item click listener, so an owner calling setOnItemClickListener on
        // getGridView() would replace this one.
        virtualKeyboardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = virtualKeyboardView.getValueList().get(position);
                // The delete key's value is empty. On an empty password it changes nothing.
                if (value.length() == 0) {
                    if (password.length() > 0) {
                        password.deleteCharAt(password.length() - 1);
                    }
                } else if (!".".equals(value) && password.length() < PASSWORD_LENGTH) {
                    password.append(value);
                }
                updateBoxes();
                // Without a listener the six digits stay shown and further digits are ignored
                // until a delete.
                if (password.length() == PASSWORD_LENGTH && onPasswordInputFinish != null) {
                    // Copied before setLength(0) clears the buffer.
                    String finished = password.toString();
                    // The boxes are emptied so the panel is ready if it is shown again.
                    password.setLength(0);
                    updateBoxes();
                    // Called last, so the listener runs with the boxes already empty.
                    onPasswordInputFinish.inputFinish(finished);
                }
            }
        });
    }

    private static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static LayoutParams centered(int topMargin) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = topMargin;
        return lp;
    }

    private void updateBoxes() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // One dot per typed digit, filled from the left.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    /**
     * A null listener is allowed and leaves a full password in place.
     */
    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    public ImageView getImgCancel() {
        return imgCancel;
    }

    /**
     * Gives the owner access to the keyboard, for example its "收起" bar.
     */
    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }
}
