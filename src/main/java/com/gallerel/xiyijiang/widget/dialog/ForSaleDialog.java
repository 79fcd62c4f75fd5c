/*
 * Shows a confirm dialog with a title, a content text, a close button and a next button; close
 * only dismisses, while next dismisses and then calls pass(). Views are looked up in onCreate,
 * which runs on the first show, so setData works only after that; before it the two text fields
 * are null.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.utils.DisplayUtils;

public class ForSaleDialog extends Dialog {
    private OnPassClickListener onPassClickListener;

    private TextView tv_title;

    private TextView tv_content;

    public interface OnPassClickListener {
        void pass();
    }

    public ForSaleDialog(@NonNull Context context) {
        super(context);
    }

    public ForSaleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setOnPassClickListener(OnPassClickListener onClickListener) {
        this.onPassClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forsale);
        init();
    }

    public void setData(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    private void init() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        final TextView tv_close = findViewById(R.id.tv_close);
        final TextView tv_next = findViewById(R.id.tv_next);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is already closing when pass runs; a listener
                // must have been set, as it is called without a null check.
                dismiss();
                onPassClickListener.pass();
            }
        });
        Window win = getWindow();
        // Padding of 30 dp on every side of the decor view, with width MATCH_PARENT below, makes
        // the dialog span the screen less 30 dp at each edge.
        win.getDecorView().setPadding(DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }
}
