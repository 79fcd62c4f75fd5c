/*
 * Lets the user key in a four-character hanger code on the KayBoardLinearLayout keypad and hands
 * it back through SubmitOnClick. newInstance puts hangerType into the arguments, and initView
 * reads it back before installing the length rules and a listener that mirrors each change into
 * two labels and the edit field. setSubmitOnClick must have been called before the keypad submits,
 * since the submit handler calls back() on the stored callback. location is only kept for the host
 * to set and read.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab5.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.fragment.SignFragmentImpi;
import com.gallerel.xiyijiang.widget.DivisionEditText;
import com.gallerel.xiyijiang.widget.KayBoardLinearLayout;

public class SignFragment extends BaseFragment implements SignFragmentImpi {
    /**
     * Read from the arguments in initView and sent unchanged with every submit.
     */
    private int hangerType;
    private TextView tv_handercode1, tv_handercode2;
    private DivisionEditText dt_hangcode;
    private SubmitOnClick submitOnClick;
    /**
     * Stored by setLocation and returned by getLocation; nothing else in this class reads it.
     */
    private int location;
    private KayBoardLinearLayout kayBoardLinearLayout;

    @Override
    public int onCreateResource() {
        return R.layout.fragment_allotsign;
    }

    @Override
    public void initView(View view) {

        tv_handercode1 = (TextView) view.findViewById(R.id.tv_handercode1);
        tv_handercode2 = (TextView) view.findViewById(R.id.tv_handercode2);
        dt_hangcode = (DivisionEditText) view.findViewById(R.id.dt_hangcode);
        // Arguments are only set by newInstance, so the fragment has to be created through it or
        // this read fails.
        hangerType = getArguments().getInt("hangerType");
        kayBoardLinearLayout = (KayBoardLinearLayout) view.findViewById(R.id.kayBoardLinearLayout);
        kayBoardLinearLayout.setOnConditions(new KayBoardLinearLayout.OnConditions() {
            @Override
            public boolean onChange(int length) {
                // True while fewer than four characters are present: a length of 3 gives true, and
                // 4 gives false.
                return 4>length;
            }

            @Override
            public boolean onSubmit(int length) {
                // Submitting is allowed only at exactly four characters.
                return 4 ==length ;
            }
        });

        kayBoardLinearLayout.setOnBackKeyClickListener(new KayBoardLinearLayout.OnBackKeyClickListener() {
            @Override
            public void onChange(String data) {
                // The first character goes to the first label and everything after it to the
                // second: "A123" shows "A" and "123", "A" shows "A" and an empty label, and ""
                // clears both.
                if(data.length()>=1){
                    tv_handercode1.setText(data.substring(0,1));
                }else{
                    tv_handercode1.setText("");
                }
                if(data.length()>=2){
                    tv_handercode2.setText(data.substring(1,data.length()));
                }else{
                    tv_handercode2.setText("");
                }
                dt_hangcode.setText(data);
            }

            @Override
            public void onSubmit(String handCode) {
                // The region is always null, and the code sent is the string the keypad passed in,
                // not the edit field's text.
                submitOnClick.back(null,hangerType,handCode);
            }
        });

    }

    @Override
    public void setSubmitOnClick(SubmitOnClick submitOnClick) {

        this.submitOnClick = submitOnClick;
    }
    @Override
    public void setLocation(int location) {

        this.location = location;
    }

    @Override
    public int getLocation() {
        return location;
    }

    @Override
    public void reuse(String region, int hangerType, String hangerCode) {

        // Only the edit field is refilled; region and hangerType are ignored, and both labels keep
        // their current text.
        dt_hangcode.setText(hangerCode);
    }

    /**
     * Use this to create the fragment, since initView reads hangerType from these arguments.
     */
    public static SignFragment newInstance(int hangerType) {
        SignFragment f = new SignFragment();
        Bundle b = new Bundle();
        b.putInt("hangerType",hangerType);
        f.setArguments(b);
        return f;
    }
}
