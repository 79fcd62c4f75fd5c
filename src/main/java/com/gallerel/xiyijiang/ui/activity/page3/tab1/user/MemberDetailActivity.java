/*
 * Loads one member's details from the server, shows them, and lets staff edit the member, view
 * credit and arrears, issue cards or coupons, open a new order, phone the member or delete them.
 * initUI binds the views and registers on EventBus. initData reads the intent extras, wires the
 * listeners and starts the first load through onRefresh, which calls getUser_2. A successful load
 * stores memberBean and redraws through updateUi; the first success also builds the two tab
 * fragments, and later successes ask those fragments to reload. The isEventBus flag makes onResume
 * reload after a child screen returns, and isFinshEventBus makes finish post a type 7
 * UpDataListEvent.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.flyco.tablayout.SegmentTabLayout;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.HandleCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon.HandleCouponActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.fragment.MDetailCardFragment;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.fragment.MDetailOrderFragment;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.widget.dialog.VerificationCodeDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会员详情页面
 */

public class MemberDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {
    /**
     * Permission checked before dialing the member's phone and requested with request code 1 when
     * it is missing.
     */
    private String[] callPerssiom = {Manifest.permission.CALL_PHONE};
    private TextView tv_zuoji;
    private TextView tv_open_order;
    private LinearLayout mLlArrears;
    private TextView mSendCard;
    private TextView mSendCoupon;
    private ImageView mImgUserType;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvWx;
    private TextView mTvAddress;
    private TextView mTvAdrrears;
    private TextView mTvCredline;
    private ImageView img_edit;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts as the intent extra and is replaced by the loaded member's id after each successful
     * load, so later reloads and delMember use that id.
     */
    private String userId;
    /**
     * Intent extra sent as originalMid on every load; delMember ignores it and reads the stored
     * merchant id instead.
     */
    private String merchantId;
    /**
     * Null until the first successful load; onClick returns early while it is null.
     */
    private MemberBean memberBean;
    private LinearLayout ll_address;
    private LinearLayout ll_line;
    private LinearLayout ll_phone;
    private LinearLayout ll_tabbull;
    /**
     * Empty until the first successful load; its size decides whether getUser_2 builds the tabs or
     * refreshes the existing fragments.
     */
    private ArrayList<Fragment> mFragments;
    private MDetailCardFragment mDetailCardFragment;
    private MDetailOrderFragment mDetailOrderFragment;
    private SegmentTabLayout segmentTabLayout;
    /**
     * Set when a child screen may change this member's data; onResume clears it and reloads once.
     */
    private boolean isEventBus;
    /**
     * Set by any received UpDataListEvent; finish then posts a type 7 event so the member list can
     * update.
     */
    private boolean isFinshEventBus;
    /**
     * Takes priority over userId in the request and is cleared after the first success, so
     * refreshes query by id.
     */
    private String queryStr;
    /**
     * Set to true in updateUi when the member belongs to a merchant other than the one saved in
     * SPUtils; the delete menu then refuses with a toast.
     */
    private boolean isMerchantId=false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_detail;
    }

    @Override
    public void initUI() {
        setToolBarTitle("会员详情");
        // Registration is needed for onEvent to receive UpDataListEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mLlArrears = (LinearLayout) findViewById(R.id.ll_arrears);
        mSendCard = (TextView) findViewById(R.id.tv_sendCard);
        mSendCoupon = (TextView) findViewById(R.id.tv_sendCoupon);
        mImgUserType = (ImageView) findViewById(R.id.img_usertype);
        mTvName = (TextView) findViewById(R.id.tv_uname);
        mTvPhone = (TextView) findViewById(R.id.tv_uphone);
        mTvWx = (TextView) findViewById(R.id.tv_uwx);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAdrrears = (TextView) findViewById(R.id.tv_arrears);
        mTvCredline = (TextView) findViewById(R.id.tv_credline);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        tv_zuoji = (TextView) findViewById(R.id.tv_zuoji);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_tabbull = (LinearLayout) findViewById(R.id.ll_tabbull);

        tv_open_order = (TextView) findViewById(R.id.tv_open_order);
        segmentTabLayout = (SegmentTabLayout) findViewById(R.id.segmentTabLayout);
    }

    @Override
    public void initData() {
        OkLogger.i("initData");
        merchantId = getIntent().getStringExtra("merchantId");
        queryStr = getIntent().getStringExtra("queryStr");
        userId = getIntent().getStringExtra("userId");
        mLlArrears.setOnClickListener(this);
        mSendCard.setOnClickListener(this);
        mSendCoupon.setOnClickListener(this);
        tv_open_order.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        mTvCredline.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is started by hand because onRefresh is called directly here rather than by
        // a swipe; the request's onFinish stops it.
        refreshLayout.setRefreshing(true);
        mFragments = new ArrayList<>();
        onRefresh();
    }

    //页面刷新
    @Override
    public void onRefresh() {
          // Pull-to-refresh and the initial load share this request.
          getUser_2();


    }


    @Override
    public void onClick(View v) {
        // Every branch below reads memberBean, so taps before the first successful load are
        // ignored.
        if (memberBean == null) {
            return;
        }
        String phone = memberBean.getPhone();
        Intent intent;
        switch (v.getId()) {
            case R.id.img_edit:
                intent = new Intent(this, UpDateMemberActivity.class);
                intent.putExtra("memberBean", memberBean);
                startActivity(intent);
                break;
            case R.id.tv_credline:
                intent = new Intent(this, CreditLineActivity.class);
                intent.putExtra("memberBean", memberBean);
                startActivity(intent);
                break;
            case R.id.ll_arrears:
                intent = new Intent(this, ArrearsActivity.class);
                intent.putExtra("memberBean", memberBean);
                startActivity(intent);
                break;
            case R.id.tv_sendCard:
                // With no phone on file, VerificationCodeDialog (given the user and merchant ids)
                // collects one; its pass callback stores the phone on memberBean, sets isEventBus
                // so details reload on return, and only then opens HandleCardActivity.
                if (phone == null || phone.length() == 0) {
                    VerificationCodeDialog dialog=new VerificationCodeDialog(this,R.style.myDialogTheme,memberBean.getUserId().get$oid(),memberBean.getMerchantId().get$oid());
                    dialog.show();
                    dialog.setOnPassClickListener(new VerificationCodeDialog.OnPassClickListener() {
                        @Override
                        public void pass(String inputPhone) {
                            isEventBus=true;
                            memberBean.setPhone(inputPhone);
                            Intent intent=new Intent(MemberDetailActivity.this, HandleCardActivity.class);
                            intent.putExtra("memberBean",memberBean);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Phone already known: open the card screen directly without setting the
                    // reload flag.
                    intent = new Intent(this, HandleCardActivity.class);
                    intent.putExtra("memberBean", memberBean);
                    startActivity(intent);
                }
                break;
            case R.id.tv_sendCoupon:
                // Same phone check as the card branch, ending in HandleCouponActivity.
                if (phone == null || phone.length() == 0) {
                    VerificationCodeDialog dialog=new VerificationCodeDialog(this,R.style.myDialogTheme,memberBean.getUserId().get$oid(),memberBean.getMerchantId().get$oid());
                    dialog.show();
                    dialog.setOnPassClickListener(new VerificationCodeDialog.OnPassClickListener() {
                        @Override
                        public void pass(String inputPhone) {
                            isEventBus=true;
                            memberBean.setPhone(inputPhone);
                            Intent intent=new Intent(MemberDetailActivity.this, HandleCouponActivity.class);
                            intent.putExtra("memberBean",memberBean);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, HandleCouponActivity.class);
                    intent.putExtra("memberBean", memberBean);
                    startActivity(intent);
                }
                break;
            case R.id.tv_open_order:
                // Set before leaving so onResume reloads the member after the order screen closes.
                isEventBus=true;
                Intent open_order=new Intent(this, ReceiveClothesActivity.class);
                // If a getter such as getUserId() returns null, the exception is swallowed and the
                // order screen still opens with whatever extras were already added.
                try {
                    open_order.putExtra("userId",memberBean.getUserId().get$oid());
                    open_order.putExtra("name",memberBean.getName());
                    open_order.putExtra("phone",memberBean.getPhone());
                    open_order.putExtra("merchantId",memberBean.getMerchantId().get$oid());
                    WxInfoBean wxInfo=memberBean.getWxInfo();
                    // The wxname extra is only added when the member has WeChat info.
                    if(wxInfo!=null){
                        open_order.putExtra("wxname",wxInfo.getNickName());
                    }
                } catch (Exception e) {

                }
                startActivity(open_order);
                break;
        }
    }


    /**
     * 根据查询条件或会员id获取会员相关信息
     */
    private void getUser_2() {
        HttpParams httpParams = new HttpParams();
        // Example: opened from a search, the first request sends queryStr; onSuccess then nulls
        // it, so a pull-to-refresh sends userId instead.
        if(queryStr!=null&&queryStr.length()>0){
            httpParams.put("queryStr", queryStr);
        }else{
            httpParams.put("userId", userId);
        }
        httpParams.put("originalMid", merchantId);

        OkGo.<LzyResponse<MemberBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/findUserByParam")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<LzyResponse<MemberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                        // memberBean must be set before updateUi, which reads every displayed
                        // field from it.
                        memberBean = response.body().getData();
                        updateUi();
                        queryStr=null;
                        userId=memberBean.getUserId().get$oid();
                        // First success: create both fragments and hand them to SegmentTabLayout
                        // with container fl_change; later successes reuse them to avoid adding
                        // duplicate tabs.
                        if(mFragments.size()==0){
                            OkLogger.i("test--->只加载一次");
                            String[] mTitles={"会员卡券","订单记录"};
                            // The card fragment takes the id, merchant id, name and phone from
                            // this load; the order fragment takes only the id.
                            mDetailCardFragment=MDetailCardFragment.getInstance(userId,memberBean.getMerchantId().get$oid(),memberBean.getName(),memberBean.getPhone());
                            mDetailOrderFragment=MDetailOrderFragment.getInstance(userId);
                            mFragments.add(mDetailCardFragment);
                            mFragments.add(mDetailOrderFragment);
                            segmentTabLayout.setTabData(mTitles,MemberDetailActivity.this,R.id.fl_change,mFragments);
                        }else{
                            // Refresh the existing tabs so cards and order totals match the
                            // reloaded member.
                            if(mDetailCardFragment!=null){
                                mDetailCardFragment.getMemberCards();
                            }
                            if(mDetailOrderFragment!=null){
                                mDetailOrderFragment.loadCountPrice();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<MemberBean>> response) {
                        // Load failure shows the server's error info; closing the dialog finishes
                        // the activity once the hide animation ends.
                        LemonHello.getErrorHello("用户信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                                }))
                                .show(MemberDetailActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or error, so the spinner stops in both
                        // cases.
                        refreshLayout.setRefreshing(false);
                    }
                });

    }


    private void updateUi() {
        //判断是否为本店会员
        IdBean merchantIdBean=memberBean.getMerchantId();
        if(merchantIdBean!=null){
           String mi=(String)SPUtils.get(this,"merchantId","");
           if(!mi.equals(merchantIdBean.get$oid())){
               isMerchantId=true;
           }
        }
        String address=memberBean.getAllAddress();
        // Strips "其它" from the region text and appends the street address; for example, region
        // "北京市其它" plus "X路1号" gives "北京市X路1号".
        String allAddress=address.replace("其它","")+memberBean.getAddress();

        String fiexphone=memberBean.getFixedPhone();

        // All four rows are reset to visible first because updateUi runs on every reload and an
        // earlier load may have hidden some of them.
        ll_address.setVisibility(View.VISIBLE);
        ll_line.setVisibility(View.VISIBLE);
        ll_phone.setVisibility(View.VISIBLE);
        ll_tabbull.setVisibility(View.VISIBLE);

        // With no address, the address row and divider are hidden; the whole info block ll_tabbull
        // is hidden only if the fixed phone is empty too.
        if(allAddress!=null&&allAddress.length()>0){
            ll_address.setVisibility(View.VISIBLE);
            mTvAddress.setTextColor(getResources().getColor(R.color.color_title));
            mTvAddress.setText(allAddress);
        }else{
            ll_line.setVisibility(View.GONE);
            if(fiexphone==null||fiexphone.length()==0){
                ll_tabbull.setVisibility(View.GONE);
            }
            ll_address.setVisibility(View.GONE);
        }

        // With no fixed phone, its row and the divider are hidden, so the divider shows only when
        // both address and fixed phone exist.
        if(fiexphone!=null&&fiexphone.length()>0){
            ll_phone.setVisibility(View.VISIBLE);
            tv_zuoji.setTextColor(getResources().getColor(R.color.color_title));
            tv_zuoji.setText(fiexphone);
        }else{
            ll_line.setVisibility(View.GONE);
            ll_phone.setVisibility(View.GONE);
        }


        mTvName.setText(memberBean.getName());
           // Captured as final so the click listener dials the number from this load.
           final String phone=memberBean.getPhone();
        // Tapping the phone dials directly with ACTION_CALL when the permission is held, otherwise
        // asks for it; no listener is set when the phone is empty.
        if(phone!=null&&phone.length()>0){
            mTvPhone.setText(phone);
            mTvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EasyPermissions.hasPermissions(MemberDetailActivity.this, callPerssiom)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        requestEasyPermissions();
                    }
                }
            });
        }


        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null) {
            mTvWx.setVisibility(View.VISIBLE);
            mTvWx.setText("微信：" + wxInfo.getNickName());
            wxInfo.getAvatarUrl();
        } else {
            mTvWx.setVisibility(View.GONE);
        }
        // Zero debt shows without a sign and any other value gets a "-" prefix; conversion
        // failures are printed and leave the previous text.
        long debt = memberBean.getDebtFee();
        if (debt == 0) {
            try {
                mTvAdrrears.setText(AmountUtils.changeF2YAndZero(debt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mTvAdrrears.setText("-"+AmountUtils.changeF2YAndZero(debt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The balance is shown in the tv_credline view, formatted by the same AmountUtils
        // conversion.
        long balance=memberBean.getBalance();
        try {
            mTvCredline.setText(AmountUtils.changeF2YAndZero(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Types 1 to 3 pick an icon; any other value leaves the previous image.
        int type = memberBean.getType();
        switch (type) {
            case 1:
                mImgUserType.setImageResource(R.mipmap.img_usertype1);
                break;
            case 2:
                mImgUserType.setImageResource(R.mipmap.img_usertype2);
                break;
            case 3:
                mImgUserType.setImageResource(R.mipmap.img_usertype3);
                break;
        }
    }

    private void requestEasyPermissions() {
        // Request code 1 with a rationale message; results arrive through
        // onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this, "需要申请权限", 1, callPerssiom);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the user chose never to ask again, show a dialog that leads to the app settings;
        // otherwise nothing happens.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else if (!EasyPermissions.hasPermissions(this, callPerssiom)) {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onDestroy() {
        OkLogger.i("test--->MemberDetailonDestroy");
        // Matches the registration in initUI so the destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Any event marks that the member list should refresh when this screen finishes.
        isFinshEventBus = true;
        // Type 8 schedules a reload on the next onResume; type 9 closes this screen.
        if (upDataListEvent.getType() == 8) {
            isEventBus = true;
            OkLogger.i("更新会员详情");
        }else if(upDataListEvent.getType()==9){
            OkLogger.i("test结束会员详情");
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        OkLogger.i("testonResume");
        if (isEventBus) {
            // Cleared before reloading so each flag causes exactly one reload.
            isEventBus = false;
            getUser_2();
            OkLogger.i("testongetUser");
        }
    }

    /**
     *  更新会员列表
     */
    @Override
    public void finish() {
        OkLogger.i("testMemberDetailfinish");
        // Posts type 7 only when an event was received; a successful delete posts type 7 itself
        // before calling finish.
        if (isFinshEventBus) {
            EventBus.getDefault().post(new UpDataListEvent(7));
        }
        super.finish();
    }
    @Override
    public void addMenu(Menu menu) {
        // A single untitled delete icon, always shown in the toolbar.
        MenuItem item = menu.add("");
        item.setIcon(R.mipmap.ic_voice_delect);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(isMerchantId){
                    Toast.makeText(MemberDetailActivity.this,"非本店会员不能进行删除操作！",Toast.LENGTH_SHORT).show();
                }else{
                    // The confirmation names the member by name, by phone if there is no name, or
                    // by nothing if both are empty.
                    final StringBuffer stringBuffer=new StringBuffer("您正在删除会员");
                    String name=memberBean.getName();
                    if(name!=null&&name.length()>0){
                        stringBuffer.append("（"+memberBean.getName()+"）");
                    }else{
                        String phone=memberBean.getPhone();
                        if(phone!=null&&phone.length()>0){
                            stringBuffer.append("（"+memberBean.getPhone()+"）");
                        }
                    }
                    stringBuffer.append("，删除将会导致当前会员的所有信息永久删除，无法恢复，是否确定进行当前操作？");
                    LemonHello.getInformationHello(stringBuffer.toString(),"")
                            .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    // Cancel only hides the dialog.
                                    helloView.hide(null);
                                }
                            }))
                            .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    // The delete request starts only after the confirmation dialog
                                    // has finished hiding.
                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                        @Override
                                        public void back() {
                                            delMember();
                                        }
                                    });
                                }
                            }))
                            .show(MemberDetailActivity.this);
                }

                return false;
            }
        });

    }

    /**
     * 删除会员
     */
    private void delMember(){
        // Uses the merchant id saved in SPUtils, not the intent extra; the sign is the MD5 of a
        // fixed prefix, this merchant id and userId.
        String merchantId = (String) SPUtils.get(this, "merchantId", "");
        // userId here is the loaded member's id, because getUser_2 replaces it after each
        // successful load.
        OkGo.<LzyResponse<Void>>post(Urls.URL_member_delMember)
                .tag(this)
                .params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + merchantId + userId))
                .params("userId", userId)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // After the success bubble hides, post a type 7 event so the member list
                        // reloads, then close this screen.
                        LemonBubble.showRightAutoHide(MemberDetailActivity.this, "删除成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                EventBus.getDefault().post(new UpDataListEvent(7));
                                MemberDetailActivity.this.finish();
                            }
                        });
                    }


                    //失败回调方法
                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // On failure, show the server's error info and keep the activity open.
                        LemonHello.getErrorHello("失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(MemberDetailActivity.this);
                    }
                });
    }



}
