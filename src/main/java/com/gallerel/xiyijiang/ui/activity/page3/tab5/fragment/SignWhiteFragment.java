/*
 * Takes a five- or six-character hanger code from the keypad. It copies the code into the edit
 * field and shows it in a label with the last two characters drawn at half size. newInstance
 * stores hangerType in the arguments, and initView reads it before installing the length rules and
 * the key listener. Submits go out through SubmitOnClick with a null region, so setSubmitOnClick
 * must be called first. reuse leaves the screen as it is, and location is only kept for the host.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab5.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.fragment.SignFragmentImpi;
import com.gallerel.xiyijiang.widget.DivisionEditText;
import com.gallerel.xiyijiang.widget.KayBoardLinearLayout;

public class SignWhiteFragment extends BaseFragment implements SignFragmentImpi {
    private int hangerType;
    private DivisionEditText ed_dhangcode;
    private SubmitOnClick submitOnClick;
    private TextView tv_hangcode;
    private int location;
    private KayBoardLinearLayout kayBoardLinearLayout;

    @Override
    public int onCreateResource() {
        return R.layout.fragment_allotsignwhite;
    }

    @Override
    public void initView(View view) {

        ed_dhangcode = (DivisionEditText) view.findViewById(R.id.ed_dhangcode);
        tv_hangcode = (TextView) view.findViewById(R.id.tv_hangcode);
        hangerType = getArguments().getInt("hangerType");
        kayBoardLinearLayout =(KayBoardLinearLayout) view.findViewById(R.id.kayBoardLinearLayout);
        kayBoardLinearLayout.setOnConditions(new KayBoardLinearLayout.OnConditions() {
            @Override
            public boolean onChange(int length) {
                // Reports true for lengths 0 to 5, and false once six characters are present.
                return length<6;
            }

            @Override
            public boolean onSubmit(int length) {
                // Either five or six characters can be submitted, so a five-character code needs
                // no extra digit.
                return 5==length || length==6;
            }
        });

        kayBoardLinearLayout.setOnBackKeyClickListener(new KayBoardLinearLayout.OnBackKeyClickListener() {
            @Override
            public void onChange(String data) {

                ed_dhangcode.setText(data);
                String sf = String.format("%-5s", data);//右侧补空格至至少5位
                // After padding the text is at least five long, so the span start below is at
                // least 3 and never negative.
                SpannableString code = new SpannableString(sf);
                // The span covers the last two characters of the padded text: "123456" shrinks
                // "56", "12345" shrinks "45", and "12" becomes "12" plus three spaces, with the
                // last two spaces shrunk.
                code.setSpan(new RelativeSizeSpan(0.5f), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//最后两位字体缩小为0.5
                tv_hangcode.setText(code);

            }

            @Override
            public void onSubmit(String handCode) {
                // Sends the keypad's string, not the edit field's text.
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

    /**
     * All three arguments are ignored, and the screen keeps whatever was typed.
     */
    @Override
    public void reuse(String region, int hangerType, String hangerCode) {

    }

    public static SignWhiteFragment newInstance(int hangerType) {
        SignWhiteFragment f = new SignWhiteFragment();
        Bundle b = new Bundle();
        b.putInt("hangerType",hangerType);
        f.setArguments(b);
        return f;
    }

}
