/*
 * Lets the user pick a record category tab and a start and end date, then returns these to the
 * calling screen as an activity result. initUI binds the views and builds the tabs from one of two
 * title arrays, chosen by the "cardType" intent extra. initData puts today's date into both date
 * fields and creates one date-picker dialog that both fields share. onClick uses the isSE flag to
 * route the picked date to the right field, and packs the category index and both date strings
 * into the result intent when the search button is pressed.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card.cardnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;

import java.util.Arrays;
import java.util.Calendar;

public class MCardNoteSearchActivity extends BaseActivity implements View.OnClickListener  {

    @Override
    public void initUI() {
        setToolBarTitle("按照日期查询");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        ll_end = (LinearLayout) findViewById(R.id.ll_end);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        btn_search = (TextView) findViewById(R.id.btn_search);
        // A missing extra reads as 0, so only an explicit cardType of 4 gets the shorter list.
        int cardType= getIntent().getIntExtra("cardType",0);
        if (cardType==4){
            mTitles=mTitlesCiKa;
        }else {
            mTitles=mTitlesAll;
        }

        // Tabs are added in array order, so a tab's position is also its index into mTitles, which
        // onClick relies on.
        for (String titls : mTitles) {
            TabLayout.Tab tab = tabLayout.newTab().setText(titls);
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void initData() {
        Calendar c=Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH);
        int date=c.get(Calendar.DATE);
         // Calendar months start at 0, hence the +1, and %02d pads to two digits: month 2, day 5
         // gives "Y-03-05".
         tv_start.setText(year+"-"+String.format("%02d", ((month+1)))+"-"+String.format("%02d", (date)));
        tv_end.setText(year+"-"+String.format("%02d", ((month+1)))+"-"+String.format("%02d", (date)));
        // The dialog opens on today's date, and isSE is read only when a date is confirmed, so the
        // field that opened it receives the value.
        datePickerDialog=new DatePickerDialog(MCardNoteSearchActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear,int dayOfMonth) {
                if (isSE) {
                    tv_start.setText(year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                } else {
                    tv_end.setText(year + "-" + String.format("%02d",(monthOfYear + 1))+ "-" + String.format("%02d", dayOfMonth));
                }
            }
        },year,month,date);

        ll_start.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ll_end.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mcard_note_search;
    }

    private String[] mTitles ;

    private final String[] mTitlesAll = {
            "全部分类", "补款记录", "扣款记录", "充值记录", "订单支付", "订单赔返"
    };

    private final String[] mTitlesCiKa={
            "全部分类", "充值记录", "订单支付"
    };
    private DatePickerDialog  datePickerDialog;
    private TabLayout tabLayout;
    private LinearLayout ll_start;
    private TextView btn_search;
    private LinearLayout ll_end;
    private TextView tv_start;
    private TextView tv_end;

    /**
     * Set to true by the start row and false by the end row just before the dialog is shown.
     */
    private boolean isSE;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_start:
                isSE=true;
                // The guard keeps a second tap from calling show on a dialog that is already open.
                if (!datePickerDialog.isShowing()){
                    datePickerDialog.show();
                }
                break;
            case R.id.ll_end:
                isSE=false;
                if (!datePickerDialog.isShowing()){
                    datePickerDialog.show();
                }
                break;
            case R.id.btn_search:
                Intent intent=new Intent();
                // The index is always taken from mTitlesAll, so the shorter list maps onto the
                // full one: the "订单支付" tab at position 2 of mTitlesCiKa sends index 4.
                intent.putExtra("index", Arrays.asList(mTitlesAll).indexOf(mTitles[tabLayout.getSelectedTabPosition()]));
                intent.putExtra("startTime",tv_start.getText().toString());
                intent.putExtra("endTime",tv_end.getText().toString());
                // The caller gets the index, "startTime" and "endTime" through RESULT_OK, and this
                // screen then closes.
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;

        }
    }
}
