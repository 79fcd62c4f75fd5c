/*
 * Takes a 9-character code in a modal dialog and passes it to OnPassClickListener. Unlike the
 * other dialogs in this package, confirming does not dismiss it, so the caller decides when to
 * close it. The close button only dismisses. Shorter input shows a toast and nothing else.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.utils.DisplayUtils;

public class EntryWashDialog extends Dialog {

    private EditText edit_wash;
    private OnPassClickListener onPassClickListener;

    public EntryWashDialog(@NonNull Context context) {
        super(context);
    }

    public EntryWashDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public interface OnPassClickListener{

        void pass(String washNo);

    }

    public void setOnPassClickListener(OnPassClickListener onClickListener){
        this.onPassClickListener=onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_entrywash);
        init();
    }

    private void init() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        edit_wash = (EditText) findViewById(R.id.edit_wash);
        // Input stops at 9 characters, so the length check below fails only on shorter text.
        edit_wash.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        TextView tv_close = (TextView) findViewById(R.id.tv_close);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String wash = edit_wash.getText().toString();
                // Exactly 9 characters of any kind pass; for example, "12345678" has 8 and shows
                // the toast.
                if (wash!=null && wash.length()==9){
                    // No dismiss follows; the listener has to be set before confirm is tapped or
                    // this call throws NullPointerException.
                    onPassClickListener.pass(wash);
                }else {
                    Toast.makeText(getContext(), "请输入9位水洗唛", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The back key and outside taps do not close it; only the close button does.
        setCancelable(false);

        Window win = getWindow();
        // 30 dp of padding with full-width attributes leaves a 30 dp margin around the content.
        win.getDecorView().setPadding(DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30),
                DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

}
