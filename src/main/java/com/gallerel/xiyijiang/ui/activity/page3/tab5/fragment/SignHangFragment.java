/*
 * Runs the same keypad flow for a three-character hanger code. Each change is copied into both the
 * edit field and a single label. A submit sends the edit field's text with the hangerType that
 * newInstance stored in the arguments. reuse refills only the edit field and leaves the label
 * unchanged. location is only stored for the host.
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

public class SignHangFragment extends BaseFragment implements SignFragmentImpi {
    private int hangerType;
    private TextView tv_handercode;
    private DivisionEditText dt_hangcode;
    private SubmitOnClick submitOnClick;
    private int location;
    private KayBoardLinearLayout kayBoardLinearLayout;

    @Override
    public int onCreateResource() {
        return R.layout.fragment_allotsignhang;
    }

    @Override
    public void initView(View view) {

        dt_hangcode = (DivisionEditText) view.findViewById(R.id.dt_hangcode);
        tv_handercode = (TextView) view.findViewById(R.id.tv_handercode);
        // These arguments come from newInstance; creating the fragment another way leaves them
        // null.
        hangerType = getArguments().getInt("hangerType");
        kayBoardLinearLayout = (KayBoardLinearLayout) view.findViewById(R.id.kayBoardLinearLayout);
        kayBoardLinearLayout.setOnConditions(new KayBoardLinearLayout.OnConditions() {
            @Override
            public boolean onChange(int length) {
                // True for lengths 0 to 2, and false once three characters are entered.
                return 3>length ;
            }

            @Override
            public boolean onSubmit(int length) {
                // Submitting is allowed only when exactly three characters are present.
                return 3==length;
            }
        });

        kayBoardLinearLayout.setOnBackKeyClickListener(new KayBoardLinearLayout.OnBackKeyClickListener() {
            @Override
            public void onChange(String data) {
                dt_hangcode.setText(data);
                // The label and the field always show the same text after a keypad change.
                tv_handercode.setText(data);
            }

            @Override
            public void onSubmit(String handCode) {
                // Region is always passed as null. setSubmitOnClick must have been called before
                // the first submit. The field holds the typed code or the one reuse() put there.
                submitOnClick.back(null,hangerType,dt_hangcode.getText().toString());
            }
        });

    }

    @Override
    public void setSubmitOnClick(SubmitOnClick submitOnClick) {

        this.submitOnClick = submitOnClick;
    }

    @Override
    public void reuse(String region, int hangerType, String hangerCode) {

        dt_hangcode.setText(hangerCode);
    }

    public static SignHangFragment newInstance(int hangerType) {
        SignHangFragment f = new SignHangFragment();
        Bundle b = new Bundle();
        b.putInt("hangerType",hangerType);
        f.setArguments(b);
        return f;
    }
    @Override
    public void setLocation(int location) {

        this.location = location;
    }

    @Override
    public int getLocation() {
        return location;
    }
}
