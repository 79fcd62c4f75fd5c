/*
 * Loads one member coupon from the server, using ids passed in the launching intent, shows its
 * details, and lets the user delete it. initData reads the extras and calls getCouponById. On
 * success the response data is stored in mCouponBean and showCoupon fills the views according to
 * the coupon type. On failure an error dialog closes the activity once it is dismissed. The
 * toolbar icon asks for confirmation and then calls delCoupon, which posts the coupon id with an
 * MD5 sign and, on success, posts an EventBus event and finishes. mCouponBean stays null until the
 * fetch succeeds, and both the scope click and delete read it.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AvailableService;
import com.gallerel.xiyijiang.bean.CouponsBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.dialog.ServiceItemDetailDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponActivity extends BaseActivity {

    private TextView tv_lname;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_date;
    private TextView tv_d_name;
    private TextView tv_d_desc;
    private TextView tv_qtype;
    private TextView tv_qdata;
    private TextView tv_maxname;
    private TextView tv_d_date;
    /**
     * Badge label holding the "满…元可用" threshold text. It is separate from tv_startUseFee, which
     * holds only the amount inside the ll_startUseFee row.
     */
    private TextView tv_startuseFee;
    private TextView tv_startUseFee;
    private LinearLayout ll_desc;
    private LinearLayout ll_frequency;
    private TextView tv_frequency;
    private String name,phone;
    private String userId,originalMid,couponId; //获取优惠券详情需要传的参数
    /**
     * Set only in getCouponById's success callback and read by showCoupon, the scope click and
     * delCoupon.
     */
    private CouponsBean mCouponBean;
    private LinearLayout ll_coupontab;
    @Override
    public void initUI() {
        setToolBarTitle("优惠券详情");
        tv_lname = (TextView) findViewById(R.id.tv_lname);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_d_name = (TextView) findViewById(R.id.tv_d_name);
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
        tv_d_desc = (TextView) findViewById(R.id.tv_d_desc);
        tv_qtype = (TextView) findViewById(R.id.tv_qtype);
        tv_qdata = (TextView) findViewById(R.id.tv_qdata);
        ll_coupontab= (LinearLayout) findViewById(R.id.ll_coupontab);
        tv_d_date = (TextView) findViewById(R.id.tv_d_date);
        tv_startuseFee = (TextView) findViewById(R.id.tv_startuseFee);
        tv_maxname= (TextView) findViewById(R.id.tv_maxname);
        ll_startUseFee= (LinearLayout) findViewById(R.id.ll_startUseFee);
        tv_startUseFee= (TextView) findViewById(R.id.tv_startUseFee);
        ll_frequency= (LinearLayout) findViewById(R.id.ll_frequency);
        tv_frequency= (TextView) findViewById(R.id.tv_frequency);
        ll_scope = (LinearLayout) findViewById(R.id.ll_scope);
        // The dialog is built from the loaded bean's available services, so it depends on the
        // fetch having completed.
        ll_scope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceItemDetailDialog serviceItemDetailDialog=new ServiceItemDetailDialog(CouponActivity.this,R.style.myDialogTheme,mCouponBean.getAvailableService());
                serviceItemDetailDialog.show();
            }
        });
        mTvRestrictions= (TextView) findViewById(R.id.tv_restrictions);

    }

    @Override
    public void initData() {
        // name and phone are used only to build the delete confirmation text. The other three
        // extras are sent to the server.
        name=getIntent().getStringExtra("name");
        phone=getIntent().getStringExtra("phone");
        userId=getIntent().getStringExtra("userId");
        originalMid=getIntent().getStringExtra("originalMid");
        couponId=getIntent().getStringExtra("couponId");

        getCouponById();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }
    private LinearLayout ll_startUseFee;
    private LinearLayout ll_scope;
    private TextView mTvRestrictions;

    @Override
    public void addMenu(Menu menu) {
        // The item has an empty title, so only the icon shows, and it is always kept on the
        // toolbar rather than moved into the overflow menu.
        MenuItem item=menu.add("").setIcon(R.mipmap.ic_voice_delect);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The member label prefers name, falls back to phone, and is left out when both
                // are null or empty.
                StringBuffer stringBuffer=new StringBuffer("您正在永久删除会员");
                if (name!=null && name.length()>0){
                    stringBuffer.append("（"+name+"）");
                }else if(phone!=null && phone.length()>0){
                    stringBuffer.append("（"+phone+"）");
                }
                stringBuffer.append("的优惠券，删除后不能恢复，请确认当前操作?");
                LemonHello.getInformationHello(stringBuffer.toString(), "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo,
                                                LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo,
                                                LemonHelloAction helloAction) {
                                // The delete request starts inside the hide-end callback, so it
                                // only runs after the confirmation dialog has finished hiding.
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        delCoupon();
                                    }
                                });
                            }
                        })).show(CouponActivity.this);


                // Returning false does not consume the click, so Android still passes it on to the
                // activity's onOptionsItemSelected.
                return false;
            }
        });
    }

    private void delCoupon() {

        // The sign is the MD5 of a fixed prefix joined with the coupon's $oid, and the same $oid
        // is sent as memberCouponId.
        OkGo.<LzyResponse<Void>>post(Urls.URL_coupon_updateOrderDesc)
                .tag(this)
                .params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + mCouponBean.get_id().get$oid()))
                .params("memberCouponId", mCouponBean.get_id().get$oid())
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                       // The bubble hides itself, and only then are the event posted and the
                       // screen closed, so the success message is visible first.
                       LemonBubble.showRightAutoHide(CouponActivity.this, "删除成功", new LemonBubbleLifeCycleDelegate.Adapter(){
                           @Override
                           public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                               // Subscribers to UpDataListEvent receive it with code 8 before this
                               // activity finishes.
                               EventBus.getDefault().post(new UpDataListEvent(8));
                               finish();
                           }
                       });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // A failed delete only shows the server's error text. Closing the dialog
                        // leaves the coupon screen open so the user can retry.
                        LemonHello.getErrorHello("失败",HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(CouponActivity.this);
                    }
                });
    }


    public void getCouponById() {
        HttpParams httpParams=new HttpParams();
        httpParams.put("couponId",couponId);
        httpParams.put("userId",userId);
        httpParams.put("originalMid",originalMid);
        OkGo.<LzyResponse<CouponsBean>>post("https://api.shop.example/acc/soa/appApi/getCouponById")
                .tag(this)
                .params(httpParams)
                .execute(new DialogCallback<LzyResponse<CouponsBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<CouponsBean>> response) {
                        // The bean is stored before rendering because showCoupon and the later
                        // click handlers all read the field.
                        mCouponBean=response.body().data;
                        showCoupon();
                    }

                    @Override
                    public void onError(Response<LzyResponse<CouponsBean>> response) {
                        // Unlike a failed delete, a failed fetch leaves nothing to show, so
                        // closing the dialog also finishes the activity.
                        LemonHello.getErrorHello("优惠券详情",HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                finish();
                                            }
                                        });
                                    }
                                })).show(CouponActivity.this);
                    }
                });
    }

    /**
     *  type：1、现金券，2、单品免单券，3、特价券，4、免费上门券, 5 折扣券
     */
    private void showCoupon() {
        // Amounts are converted by AmountUtils.changeF2Y. Each call is wrapped because it can
        // throw, and a failure only logs, leaving the view's previous text.
        long startUseFee=mCouponBean.getStartUseFee();
        // The threshold row appears only for a positive startUseFee. Zero or negative values hide
        // it.
        if(startUseFee>0){
            ll_startUseFee.setVisibility(View.VISIBLE);
            try {
                tv_startUseFee.setText(AmountUtils.changeF2Y(startUseFee));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ll_startUseFee.setVisibility(View.GONE);
        }
        // The badge threshold starts hidden, and only the type 5, 1 and 3 branches show it again
        // when startUseFee is positive.
        tv_startuseFee.setVisibility(View.GONE);
        // The usage-limit row appears only for a positive count, which is shown as plain digits.
        if (mCouponBean.getLimitCount()>0){
            ll_frequency.setVisibility(View.VISIBLE);
            tv_frequency.setText(""+mCouponBean.getLimitCount());
        }else{
            ll_frequency.setVisibility(View.GONE);
            tv_frequency.setVisibility(View.GONE);
        }
        List<AvailableService> availableService=mCouponBean.getAvailableService();
        // The scope row is shown for any non-null list, including an empty one, and only null
        // hides it.
        if (availableService!=null){
            ll_scope.setVisibility(View.VISIBLE);
        }else {
            ll_scope.setVisibility(View.GONE);
        }
        // Both fields start as the coupon name, and the type 3 branch overwrites each of them
        // later.
        tv_qtype.setText(mCouponBean.getName());
        tv_name.setText(mCouponBean.getName());

        List<String> cardNames=mCouponBean.getCardName();
        // Card names are joined with "," by ToolsUtils.listToString into the stacking text. A null
        // or empty list shows the no-combination text.
        if (cardNames!=null && cardNames.size()>0){
            String cns= ToolsUtils.listToString(cardNames,",");
            mTvRestrictions.setText("与"+cns+"叠加使用");
        }else {
            mTvRestrictions.setText("不与会员卡组合使用");
        }
        // Types without a branch leave tv_d_name, tv_lname, tv_maxname, tv_qdata and ll_coupontab
        // as the layout defines them.
        if (mCouponBean.getType()==5){
            tv_d_name.setText("折扣券");
            tv_lname.setText("折\n扣\n券");
            NumberFormat nf=NumberFormat.getInstance();
            ll_coupontab.setVisibility(View.VISIBLE);
            // For a discount of 85, tv_qdata shows "0.85" and tv_maxname shows "8.5折". For 80,
            // NumberFormat drops the trailing zero, giving "0.8" and "8折".
            tv_qdata.setText(nf.format(mCouponBean.getDiscount()/100.0));
            tv_maxname.setText(nf.format(mCouponBean.getDiscount()/10.0)+"折");
            if(startUseFee>0){
                try {
                    tv_startuseFee.setVisibility(View.VISIBLE);
                    tv_startuseFee.setText("满"+AmountUtils.changeF2Y(startUseFee)+"元可用");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (mCouponBean.getType()==1){
            tv_d_name.setText("现金券");
            tv_lname.setText("现\n金\n券");
            // The fee is converted twice: once for the detail field and once for the styled badge
            // amount.
            ll_coupontab.setVisibility(View.VISIBLE);
            try {
                tv_qdata.setText(AmountUtils.changeF2Y(mCouponBean.getFee())+"元");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SpannableString spannableString=new SpannableString(AmountUtils.changeF2Y(mCouponBean.getFee())+"元");
                // The 0.6 size span covers only the last character, the "元" suffix, so it renders
                // smaller than the number.
                spannableString.setSpan(
                        new RelativeSizeSpan(0.6f),
                        spannableString.length()-1, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_maxname.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(startUseFee>0){
                try {
                    tv_startuseFee.setVisibility(View.VISIBLE);
                    tv_startuseFee.setText("满"+AmountUtils.changeF2Y(startUseFee)+"元可用");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (mCouponBean.getType()==4){
            // Types 4 and 2 carry no amount, so they show fixed badge text and hide the amount row
            // ll_coupontab.
            tv_maxname.setText("免费\n上门");
            tv_d_name.setText("免费上门券");
            tv_lname.setText("免\n配\n送");
            ll_coupontab.setVisibility(View.GONE);
        }else if(mCouponBean.getType()==2){
            tv_maxname.setText("单品\n免单");
            tv_d_name.setText("单品免单券");
            tv_lname.setText("单\n品\n免\n单\n券");
            ll_coupontab.setVisibility(View.GONE);
        }else if(mCouponBean.getType()==3){

            tv_maxname.setText("特价券");
            tv_d_name.setText("特价券");
            try {
                // For type 3 the name field shows the fee amount instead of the coupon name, and
                // tv_qtype switches to a fixed label further down.
                tv_name.setText(AmountUtils.changeF2Y(mCouponBean.getFee())+"元");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(startUseFee>0){
                try {
                    tv_startuseFee.setVisibility(View.VISIBLE);
                    tv_startuseFee.setText("满"+AmountUtils.changeF2Y(startUseFee)+"元可用");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tv_lname.setText("特\n价\n券");
            ll_coupontab.setVisibility(View.VISIBLE);
            tv_qtype.setText("券金额");
            try {
                tv_qdata.setText(AmountUtils.changeF2Y(mCouponBean.getFee())+"元");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The header description is set even when desc is null or empty, while the detail row is
        // shown only for non-empty text.
        String desc=mCouponBean.getDesc();
        tv_desc.setText(mCouponBean.getDesc());
        if (desc!=null && desc.length()>0){
            ll_desc.setVisibility(View.VISIBLE);
            tv_d_desc.setText(desc);
        }else {
            ll_desc.setVisibility(View.GONE);
        }
        // Any exception while reading or formatting the start and end times, including a missing
        // time object, puts the fallback text in both date fields.
        try {

            tv_d_date.setText(ToolsUtils.getDataYMD(mCouponBean.getStartTime().get$date())+"～"+ToolsUtils.getDataYMD(mCouponBean.getEndTime().get$date()));
            tv_date.setText(ToolsUtils.getDataYMD(mCouponBean.getStartTime().get$date())+"～"+ToolsUtils.getDataYMD(mCouponBean.getEndTime().get$date()));
        } catch (Exception e) {
            tv_d_date.setText("数据解析异常");
            tv_date.setText("数据解析异常");
        }
    }
}
