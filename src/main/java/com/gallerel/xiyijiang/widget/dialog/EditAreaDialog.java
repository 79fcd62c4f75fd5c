/*
 * Collects a zone's name, a description and an optional hanging-point count, and reports them
 * through OnPassClickListener. A null id at construction titles the dialog for adding, otherwise
 * for editing, and the id is passed back unchanged. The checkbox state lives in the Boolean tag of
 * tv_select. The toggle click, setData and the confirm handler all read or write that tag, and the
 * count field is visible only while it is true. setData uses the views found in init, so it can
 * run only after onCreate, that is after show.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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

public class EditAreaDialog extends Dialog {

    private EditText edit_eara;
    private EditText edit_desc;
    private EditText edit_point;
    /**
     * Null means a new zone; it is passed back unchanged as the first argument of pass.
     */
    private String id;
    private TextView tv_select;
    private OnPassClickListener onPassClickListener;

    public EditAreaDialog(@NonNull Context context) {
        super(context);
    }

    public EditAreaDialog(@NonNull Context context, @StyleRes int themeResId,String id) {
        super(context, themeResId);
        this.id = id;
    }

    public interface OnPassClickListener{

        /**
         * pointCount is 0 when forHangPoint is false and nonzero when it is true.
         */
        void pass(String id,String area,String desc,boolean forHangPoint,int pointCount);

    }

    public void setOnPassClickListener(OnPassClickListener onClickListener){
        this.onPassClickListener=onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_area);
        init();
    }

    /**
     * Fills the fields for editing; the views are null until onCreate has run, so call this after
     * show. The count is prefilled only when forhang is true: for example, true with 12 shows "12"
     * with the cursor after it.
     */
    public void setData(String area,String desc,boolean forhang,int pointCount){
        if (area!=null){
            edit_eara.setText(area);
            edit_eara.setSelection(area.length());
        }
        if (desc!=null){
            edit_desc.setText(desc);
            edit_desc.setSelection(desc.length());
        }
        tv_select.setTag(forhang);
        Resources res = getContext().getResources();
        tv_select.setTag(forhang);
        Drawable img_off;
        if (forhang){
            img_off = res.getDrawable(R.mipmap.member_select_2);
            edit_point.setVisibility(View.VISIBLE);
            String pCount = String.valueOf(pointCount);
            edit_point.setText(pCount);
            edit_point.setSelection(pCount.length());
        }else {
            img_off = res.getDrawable(R.mipmap.member_no_select);
            edit_point.setVisibility(View.GONE);
        }
        // setCompoundDrawables draws with the bounds as given, so they must be set first or the
        // icon has no size.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off
                .getMinimumHeight());
        tv_select.setCompoundDrawables(img_off, null, null, null);
    }

    private void init(){

        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        edit_eara = (EditText) findViewById(R.id.edit_eara);
        // Caps the zone name at 4 characters and, below, the description at 8.
        edit_eara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        edit_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        edit_point = (EditText) findViewById(R.id.edit_point);
        TextView tv_close = (TextView) findViewById(R.id.tv_close);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_title.setText(id==null?"新增分区":"编辑分区");
        // Starts unchecked; the Boolean casts in the handlers depend on this tag always being set.
        tv_select.setTag(false);
        final Resources res = getContext().getResources();
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the tag and swaps the icon; checking also clears the count so a stale
                // value is not reused.
                boolean tag= (Boolean) tv_select.getTag();
                Drawable img_off;
                if (tag){
                    tv_select.setTag(false);
                    img_off = res.getDrawable(R.mipmap.member_no_select);
                    edit_point.setVisibility(View.GONE);
                }else {
                    tv_select.setTag(true);
                    img_off = res.getDrawable(R.mipmap.member_select_2);
                    edit_point.setVisibility(View.VISIBLE);
                    edit_point.setText("");
                }
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off
                        .getMinimumHeight());
                tv_select.setCompoundDrawables(img_off, null, null, null);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String erea = edit_eara.getText().toString();
                String desc = edit_desc.getText().toString();
                // Only the name is required; the description may be empty.
                if (erea!=null && erea.length()!=0){
                    boolean tag = (Boolean) tv_select.getTag();
                    String point = edit_point.getText().toString();
                    if (tag){
                        if (point!=null && point.length()!=0){
                            // Text that is not a valid int, such as a value above 2147483647,
                            // counts as 0 and gets the same toast.
                            int lpinot;
                            try {
                                lpinot = Integer.valueOf(point);
                            } catch (NumberFormatException e) {
                                lpinot = 0;
                            }
                            if (lpinot==0){
                                Toast.makeText(getContext(), "请输入有效挂点数", Toast.LENGTH_SHORT).show();
                            }else {
                                // Closes before calling back, and the listener has to be set
                                // before confirm is tapped or this call throws
                                // NullPointerException.
                                dismiss();
                                onPassClickListener.pass(id,erea,desc,tag,lpinot);
                            }

                        }else {
                            Toast.makeText(getContext(), "请输入挂点数", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        dismiss();
                        // When unchecked, the count is reported as 0 whatever the hidden field
                        // holds.
                        onPassClickListener.pass(id,erea,desc,tag,0);
                    }

                }else {
                    Toast.makeText(getContext(), "请输入分区名称", Toast.LENGTH_SHORT).show();
                }
            }
        });



        Window win = getWindow();
        // 30 dp of padding on each side of the decor view, with a full-width window, leaves a 30
        // dp margin around the content.
        win.getDecorView().setPadding(DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30),
                DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);


    }

}
