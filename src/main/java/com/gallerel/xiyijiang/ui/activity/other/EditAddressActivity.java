/*
 * Lets the user change an order's address and post it to the updateOrderInfo endpoint. initUI
 * reads the order, user, merchant, address, serviceRegion and district from the launching Intent,
 * prefills the address box and connects the submit button to updateOrderAdress. A text watcher
 * enables that button only while the trimmed address is non-empty. initData fills the city label
 * from the stored ShopBean and fetches that city's districts into the pull-down menu. A successful
 * update returns RESULT_OK and closes the screen, and a failed district fetch also closes it once
 * its error dialog has hidden.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.gallerel.xiyijiang.bean.DistrictBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.popwin.PullDownMenu;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class EditAddressActivity extends BaseActivity {
    private EditText mEditAddress;
    private TextView mTvCity;
    private Button mBtnSubEditaddress;
    /**
     * Address passed in by the caller, used only to prefill the edit box; the submit reads the
     * box's current text instead.
     */
    private String address;
    private PullDownMenu mPullDownMenuDistrict;

    /**
     * Sent unchanged to updateOrderInfo, and also decides in getDistrictByCity whether the menu
     * preselects the caller's district (non-empty) or the first district returned.
     */
    private String serviceRegion;
    /**
     * Caller's current district, shown as the menu's selected title only when serviceRegion is
     * non-empty.
     */
    private String district;


    @Override
    public void initUI() {
        setToolBarTitle("编辑地址");

        // These ids are final so the anonymous click listener below can capture them for the
        // update request.
        final String userId = getIntent().getStringExtra("userId");
        final String orderId = getIntent().getStringExtra("orderId");
        final String merchantId = getIntent().getStringExtra("merchantId");
        address = getIntent().getStringExtra("address");
        serviceRegion = getIntent().getStringExtra("serviceRegion");
        OkLogger.i("serviceRegiontest:"+serviceRegion);
        district = getIntent().getStringExtra("district");

        mEditAddress = (EditText) this.findViewById(R.id.edit_address);
        mTvCity = (TextView) this.findViewById(R.id.tv_city);
        mBtnSubEditaddress = (Button) this.findViewById(R.id.btn_sub_editaddress);
        mPullDownMenuDistrict = (PullDownMenu) this.findViewById(R.id.tvPullDownMenu_district);

        // The prefill runs before the text watcher is attached, so it does not trigger the watcher
        // and leaves the button's enabled state as the layout defines it.
        if (address != null && address.length() > 0) {
            mEditAddress.setText(address);
        }

        mBtnSubEditaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrderAdress(orderId, userId, merchantId);
            }
        });

        addTextChangedListener();
    }

    private void addTextChangedListener() {
        mEditAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads and trims the box rather than s, so an address of only spaces, e.g. "   ",
                // disables the button with the normal background, and any visible character
                // enables it with the pressed background.
                String address = mEditAddress.getText().toString().trim();
                if (address != null && address.length() > 0) {
                    mBtnSubEditaddress.setBackgroundResource(R.drawable.shape_login_btn_pressed);
                    mBtnSubEditaddress.setEnabled(true);
                } else {
                    mBtnSubEditaddress.setBackgroundResource(R.drawable.shape_login_btn_normal);
                    mBtnSubEditaddress.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The address is the trimmed box text, the city is whatever the city label shows, and the
     * district is the pull-down menu's current top title, so a district picked in the menu
     * replaces the one passed in. originalMid carries the merchant id, and the request is tagged
     * with this activity.
     */
    private void updateOrderAdress(String orderId, String userId, String merchantId) {
        String address = mEditAddress.getText().toString().trim();
        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/xyjacc/soa/appApi/updateOrderInfo")
                .tag(this)
                .params("orderId", orderId)
                .params("userId", userId)
                .params("originalMid", merchantId)
                .params("address", address)
                .params("city", mTvCity.getText().toString())
                .params("district",mPullDownMenuDistrict.getTopTitle())
                .params("serviceRegion",serviceRegion)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(EditAddressActivity.this, "添加地址成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                super.alreadyHide(bubbleView, bubbleInfo);
                                // RESULT_OK is set and the activity finished only after the
                                // success bubble has fully hidden, so the confirmation is seen
                                // before the caller resumes.
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // On failure the dialog only hides itself, leaving the screen open with
                        // the typed address so the user can submit again.
                        LemonHello.getErrorHello("添加地址失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(EditAddressActivity.this);
                    }
                });
    }

    @Override
    public void initData() {
        loadSpinner();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_address;

    }

    /**
     * 加载 城市spinner
     */
    private void loadSpinner() {
        // The city comes from the stored shop rather than the Intent, and the same city is used to
        // fetch the district list.
        ShopBean shopBean = AppUtils.getShopBean(this);
        mTvCity.setText(shopBean.getCity());

        List<String> stringrgion = new ArrayList<>();
        String[] split = shopBean.getServiceRegion().split(",");
        for(int i=0;i<split.length;i++){
            stringrgion.add(split[i]);
        }

        getDistrictByCity(shopBean.getCity());
    }

    private void getDistrictByCity(String city) {
        OkGo.<LzyResponse<DistrictBean>>post("https://api.laundry.example/xyjacc/soa/appApi/getDistrictByCity")
                .tag(this)
                .params("city", city)
                .execute(new DialogCallback<LzyResponse<DistrictBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<DistrictBean>> response) {
                        // Collects the district names in server order; the loop reads
                        // getData().getDistrict() directly, so the response must carry that list.
                        List<String> stringListType = new ArrayList<>();
                                for (DistrictBean.District d :response.body().getData().getDistrict() ){
                                    stringListType.add(d.getDistrict());
                                }

                        // With a non-empty serviceRegion the caller's district is shown as
                        // selected; otherwise the first returned district is, e.g. for [A, B] the
                        // menu opens on A. With no districts and no serviceRegion the menu is left
                        // unset.
                        if(serviceRegion!=null && serviceRegion.length()>0){
                            mPullDownMenuDistrict.setData(district, stringListType, false);
                        }else {
                            if(stringListType.size()>0){
                                mPullDownMenuDistrict.setData(stringListType.get(0), stringListType, false);
                            }
                        }
                    }
                    @Override
                    public void onError(Response<LzyResponse<DistrictBean>> response) {
                        LemonHello.getErrorHello("地址获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        // Unlike the update error, this handler finishes the
                                        // activity after the dialog has finished hiding, so a
                                        // failed district lookup ends the screen.
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                EditAddressActivity.this.finish();
                                            }
                                        });
                                    }
                                }))
                                .show(EditAddressActivity.this);

                    }
                });
    }

}
