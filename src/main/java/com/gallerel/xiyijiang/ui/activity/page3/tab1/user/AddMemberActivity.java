/*
 * Collects a new member's details on a form, submits them to a member-creation endpoint, and then
 * either opens the member's detail screen or hands the new id back to the caller. initData wires
 * the click handlers and pre-fills name and phone from intent extras. It also shows one of two
 * submit paths, depending on whether an order id was passed. loadSpinner builds city and
 * service-region lists from the shop record and requests that city's districts; the response
 * builds the address picker. A submit validates name and phone, may check the name with the server
 * and ask to confirm a duplicate, then calls createMember, carrying a type of 1 or 2 that decides
 * what happens after success.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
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
import com.gallerel.xiyijiang.bean.ExistingBean;
import com.gallerel.xiyijiang.bean.ExistingOutBean;
import com.gallerel.xiyijiang.bean.ExistsBean;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.Convert;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddMemberActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditName;
    private TextView mTvUserSex;
    private TextView mTvBrith;
    private TextView mTvPrefixAddress;
    private EditText mEditAddress;
    private EditText mEditPhone;
    private EditText mEditCredits;
    private EditText mEditNote;
    private EditText mEditOwe;
    private EditText edit_zuoji;

    /**
     * Options shown in the sex dialog; the chosen entry's text is written to mTvUserSex, and
     * createMember maps the first entry to 1 and any other non-empty text to 2.
     */
    private String[] datas = {"男", "女"};

    private TextView mBtnNext;
    private TextView mBtnAccount;
    /**
     * Assigned only in the success callback of getDistrictByCity, once the district list has
     * arrived.
     */
    private OptionsPickerView pvNoLinkOptions;

    /**
     * Middle picker column: district names returned by the server for the shop's city.
     */
    private ArrayList<String> stringListType;
    /**
     * First picker column: always a single entry, the shop's city.
     */
    private ArrayList<String> stringListCity;
    /**
     * Third picker column: the shop's comma-separated service regions; it stays empty when the
     * shop has none.
     */
    private ArrayList<String> stringrgion;

    private DatePickerDialog datePickerDialog;

    /**
     * Id of the member created by the last successful submit, read from the create response.
     */
    private String mUserId;
    /**
     * mCity, mArea and mBuilding are set together by the address picker; createMember sends all
     * three only when mCity is non-empty.
     */
    private String mCity;
    private String mArea;
    private String mBuilding;
    private LinearLayout mLlCreate;
    /**
     * Presence of this extra switches the screen into the mode that returns the created member to
     * the caller.
     */
    private String OrderId;
    private TextView tv_collection;
    private LinearLayout ll_collection;
    private String mPhone;
    private String mName;

    @Override
    public void initUI() {
        setToolBarTitle("新增会员");
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mBtnAccount = (TextView) findViewById(R.id.btn_account);
        mLlCreate = (LinearLayout) findViewById(R.id.ll_create);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mTvUserSex = (TextView) findViewById(R.id.tv_user_sex);
        mTvPrefixAddress = (TextView) findViewById(R.id.tv_prefix_address);
        mEditAddress = (EditText) findViewById(R.id.edit_address);
        mTvBrith = (TextView) findViewById(R.id.tv_brith);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCredits = (EditText) findViewById(R.id.edit_credits);
        mEditNote = (EditText) findViewById(R.id.edit_note);
        mEditOwe = (EditText) findViewById(R.id.edit_owe);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        // The extra-details panel starts hidden; tv_collection toggles it.
        ll_collection.setVisibility(View.GONE);
        edit_zuoji = (EditText) findViewById(R.id.edit_zuoji);


        // The date dialog is created once, opening on today's date, and reused for every click on
        // the birth field.
        Calendar c = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; month 0 and day 5 give "-01-05"
                // after the year, so the text is always in year-MM-dd form.
                mTvBrith.setText(year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth));

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void initData() {
        mTvPrefixAddress.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnAccount.setOnClickListener(this);
        mTvBrith.setOnClickListener(this);
        mTvUserSex.setOnClickListener(this);
        tv_collection.setOnClickListener(this);

        // Extras are optional; only non-empty values overwrite the empty fields.
        mPhone = getIntent().getStringExtra("phone");
        mName = getIntent().getStringExtra("name");
        if (mPhone != null && mPhone.length() > 0) {
            mEditPhone.setText(mPhone);
        }

        if (mName != null && mName.length() > 0) {
            mEditName.setText(mName);
        }
        OrderId = getIntent().getStringExtra("orderId");
        // With an order id, btn_account (type 2) is shown and the create block is made INVISIBLE,
        // which hides it but keeps its space. Without one, btn_account is hidden and the create
        // block with btn_next (type 1) is shown.
        if (OrderId != null && OrderId.length() > 0) {
            mBtnAccount.setVisibility(View.VISIBLE);
            mLlCreate.setVisibility(View.INVISIBLE);
        } else {
            mBtnAccount.setVisibility(View.INVISIBLE);
            mLlCreate.setVisibility(View.VISIBLE);
        }
        // Runs last so the district request starts only after the listeners and the pre-filled
        // fields are set.
        loadSpinner();
    }

    private void loadSpinner() {

        // The shop record gives both the single city entry and the service regions used by the
        // picker.
        ShopBean shopBean = AppUtils.getShopBean(this);
        String city = shopBean.getCity();

        stringListCity = new ArrayList<>();
        stringListCity.add(city);

        stringrgion = new ArrayList<>();
        if (shopBean != null) {
            String serviceRegion = shopBean.getServiceRegion();
            if (serviceRegion != null) {
                // Each comma-separated piece becomes one option, so "a,b" yields two regions; a
                // null value leaves the list empty.
                String[] split = serviceRegion.split(",");
                for (int i = 0; i < split.length; i++) {
                    stringrgion.add(split[i]);
                }
            }
        }
        // The picker can only be built once this asynchronous request returns.
        getDistrictByCity(city);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_member;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_sex:
                new AlertDialog.Builder(this)
                        .setTitle("选择性别")
                        .setSingleChoiceItems(datas, -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mTvUserSex.setText(datas[which]);
                            }
                        }).show();
                break;
            case R.id.tv_brith:
                // The isShowing check keeps a second tap from calling show on the dialog that is
                // already open.
                if (!datePickerDialog.isShowing()){
                    datePickerDialog.show();
                }
                break;
            case R.id.tv_prefix_address:
                pvNoLinkOptions.show();
                break;
            case R.id.tv_collection:
                // The expanded state lives only in the label text: a label starting with "收起"
                // means the panel is open, so this branch collapses it.
                if (tv_collection.getText().toString().startsWith("收起")) {
                    tv_collection.setText("历史信息补录 ∨");
                    ll_collection.setVisibility(View.GONE);
                } else {
                    tv_collection.setText("收起 ∧");
                    ll_collection.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_next:
                // Type 1 later opens the new member's detail screen; type 2 returns the member to
                // the caller.
                isMemberNameORPhone(1);
                break;
            case R.id.btn_account:
                isMemberNameORPhone(2);
                break;
        }
    }


    /**
     * 判断姓名或手机号
     */

    private void isMemberNameORPhone(final int type) {
        // Both values are trimmed, so whitespace-only input counts as empty. A name always goes
        // through the server name check, with or without a valid phone. A valid phone alone skips
        // that check and creates the member with a null name. An invalid phone or empty fields
        // only show a toast and stop.
        final String name = mEditName.getText().toString().trim();
        final String phone = mEditPhone.getText().toString().trim();
        if (name != null && name.length() != 0) {
            if (phone != null && phone.length() > 0) {
                if (!RegexUtils.isMobile(phone)) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    isMemberNameExists(name, phone, type);
                }
            } else {
                isMemberNameExists(name, null, type);
            }
        } else {
            if (phone != null && phone.length() > 0) {
                if (!RegexUtils.isMobile(phone)) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    createMember(null, phone, type);
                }
            } else {
                Toast.makeText(this, "请输入姓名或者手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断用户名称是否存在
     */
    private void isMemberNameExists(final String contact, final String phone, final int type) {
        // Only the name is sent; phone and type ride along in the closure for the next step.
        OkGo.<LzyResponse<ExistsBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/isMemberNameExists")
                .tag(this)
                .params("contact", contact)
                .execute(new DialogCallback<LzyResponse<ExistsBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ExistsBean>> response) {
                        ExistsBean existsBean = response.body().getData();
                        // A duplicate name needs the user's confirmation; otherwise creation goes
                        // ahead directly.
                        if (existsBean.isExists()) {
                            hintNickName(contact, phone, type);
                        } else {
                            createMember(contact, phone, type);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<ExistsBean>> response) {
                        // On failure the flow ends here; the dialog offers only a close action and
                        // nothing is created.
                        LemonHello.getErrorHello("判断用户名称是否存在失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(AddMemberActivity.this);
                    }
                });
    }

    /**
     * 提示姓名重复是否继续新增？
     */

    private void hintNickName(final String contact, final String phone, final int type) {
        // Cancel just hides the dialog. Confirm starts createMember from the hide-end callback, so
        // the request begins only after the dialog has finished hiding.
        new LemonHelloInfo()
                .setTitle("姓名重复是否继续新增？")
                .setContent("")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                }))
                .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                createMember(contact, phone, type);
                            }
                        });

                    }
                }))
                .show(AddMemberActivity.this);
    }

    /**
     * 会员创建
     */

    private void createMember(final String contact, final String phone, final int type) {
        // Falls back to an empty string when no merchant id is stored; the sign is an MD5 of the
        // constant prefix joined to that id.
        String merchantId = (String) SPUtils.get(this, "merchantId", "");
        HttpParams params = new HttpParams();
        params.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + merchantId));
        // Either value may be null here: the phone-only path passes a null contact, and the
        // name-only path passes a null phone.
        params.put("contact", contact);
        params.put("phone", phone);

        // The sex field stays empty until a choice is made, so an untouched field omits the
        // parameter.
        String sex = mTvUserSex.getText().toString();
        if (sex != null && sex.length() > 0) {
            if (sex.equals("男")) {
                params.put("sex", 1);
            } else {
                params.put("sex", 2);
            }
        }

        /**
         * 出生日期
         */
        String birth = mTvBrith.getText().toString();
        // Set only by the date dialog, so a value here is already in year-MM-dd form.
        if (birth != null && birth.length() > 0) {
            params.put("birth", birth);
        }
        /**
         * 详细地址
         */
        String address = mEditAddress.getText().toString();
        if (address != null && address.length() > 0) {
            params.put("address", address);
        }

        /**
         * 市区服务区域
         */
        if (mCity != null && mCity.length() > 0) {
            params.put("city", mCity);
            params.put("district", mArea);
            params.put("serviceRegion", mBuilding);
        }

        /**
         * 座机
         */
        String zuoji = edit_zuoji.getText().toString();
        if (zuoji != null && zuoji.length() > 0) {
            params.put("fixedPhone", zuoji);
        }

        String credites = mEditCredits.getText().toString();
        if (credites != null && credites.length() > 0) {
            // The entered amount is converted to a long by AmountUtils.changeY2FLong; only a
            // result above zero is sent, so an entry that converts to zero or less leaves
            // creditLine out.
            long credites1 = AmountUtils.changeY2FLong(credites);
            if (credites1 > 0) {
                params.put("creditLine", credites1);
            }

        }

        String debt = mEditOwe.getText().toString();
        if (debt != null && debt.length() > 0) {
            // Debt follows the same rule as the credit line: converted to a long, and sent only
            // when the result is above zero.
            long debtl = AmountUtils.changeY2FLong(debt);
            if (debtl > 0) {
                params.put("debt", debtl);
            }
        }

        String note = mEditNote.getText().toString();
        if (note != null && note.length() > 0) {
            params.put("note", note);
        }

        OkGo.<LzyResponse<ExistingOutBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/createMember")
                .tag(this)
                .params(params)
                .execute(new DialogCallback<LzyResponse<ExistingOutBean>>(this) {
                    @Override
                    public void onSuccess(final Response<LzyResponse<ExistingOutBean>> response) {
                        // All follow-up work waits until the auto-hiding success bubble has gone.
                        LemonBubble.showRightAutoHide(AddMemberActivity.this, "新增会员成功", new LemonBubbleLifeCycleDelegate.Adapter() {

                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                // Posts an UpDataListEvent with the value 7 so that EventBus
                                // subscribers can refresh their lists.
                                EventBus.getDefault().post(new UpDataListEvent(7));
                                zhuGeTrack("新增会员-【提交】按钮点击量");
                                // The new member's id comes from the $oid of the userId in the
                                // response data.
                                mUserId = response.body().getData().getUserId().get$oid();
                                // Type 1 opens MemberDetailActivity with the new id and the stored
                                // merchant id, then closes this screen. Type 2 returns the id,
                                // name and phone with RESULT_OK to the activity that started this
                                // one.
                                switch (type) {
                                    case 1:
                                        Intent intentDetail = new Intent(AddMemberActivity.this, MemberDetailActivity.class);
                                        intentDetail.putExtra("userId", mUserId);
                                        intentDetail.putExtra("merchantId", (String) SPUtils.get(AddMemberActivity.this, "merchantId", ""));
                                        startActivity(intentDetail);
                                        finish();
                                        break;
                                    case 2:
                                        Intent intentId = new Intent();
                                        intentId.putExtra("userId", mUserId);
                                        intentId.putExtra("name", contact);
                                        intentId.putExtra("phone", phone);
                                        setResult(RESULT_OK, intentId);
                                        finish();
                                        break;
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(final Response<LzyResponse<ExistingOutBean>> response) {
                        HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        OkLogger.i("TEST" + response.getException().getMessage());
                        // The warning dialog always gets a red close action; a second action is
                        // added only for code -2.
                        final LemonHelloInfo warningHello = LemonHello.getWarningHello(httpErrorException.getInfo(), "");
                        warningHello.addAction(new LemonHelloAction("关闭", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }));
                        // For code -2, the exception message is parsed as JSON into an
                        // ExistingBean. The "前往" action then opens MemberDetailActivity, queried
                        // by the entered phone and the merchant id taken from that payload.
                        if (httpErrorException.getCode() == -2) {
                            final ExistingBean existingBean = Convert.fromJson(response.getException().getMessage(), ExistingBean.class);
                            warningHello.addAction(new LemonHelloAction("前往", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                        @Override
                                        public void back() {
                                            Intent intent = new Intent(AddMemberActivity.this, MemberDetailActivity.class);
                                            intent.putExtra("queryStr", phone);
                                            intent.putExtra("merchantId", existingBean.getData().getMerchantId().get$oid());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }));
                        }
                        warningHello.show(AddMemberActivity.this);
                    }
                });
    }

    /**
     * 获取市，地区信息
     *
     * @param city 市city
     */

    private void getDistrictByCity(String city) {
        OkGo.<LzyResponse<DistrictBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/getDistrictByCity")
                .tag(this)
                .params("city", city)
                .execute(new DialogCallback<LzyResponse<DistrictBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<DistrictBean>> response) {
                        // District names are added in the order the server returns them and form
                        // the picker's middle column.
                        List<DistrictBean.District> districts = response.body().getData().getDistrict();
                        stringListType = new ArrayList<String>();
                        for (DistrictBean.District district : districts) {
                            stringListType.add(district.getDistrict());
                        }
                        //三级联动效果
                        pvNoLinkOptions = new OptionsPickerView.Builder(AddMemberActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                mCity = stringListCity.get(options1);

                                mArea = stringListType.get(options2);
                                // With no service regions, mBuilding is null and the label shows
                                // only city and district; city "A" and district "B" give "A B".
                                mBuilding = stringrgion.isEmpty() ? null : stringrgion.get(options3);
                                mTvPrefixAddress.setText(mCity + " " + mArea + (mBuilding == null ? "" : " " + mBuilding));
                            }
                        }).build();

                        // Three separate flat lists are passed, so a choice in one column does not
                        // change the contents of the others.
                        pvNoLinkOptions.setNPicker(stringListCity, stringListType, stringrgion);
                    }

                    @Override
                    public void onError(Response<LzyResponse<DistrictBean>> response) {
                        // Without districts the address picker cannot be built, so closing this
                        // error dialog also finishes the activity.
                        LemonHello.getErrorHello("地址获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                                .show(AddMemberActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
