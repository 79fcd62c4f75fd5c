/*
 * Edits an existing member passed in the intent as "memberBean": the form is pre-filled from it,
 * and changed values are posted to the updateUserInfo endpoint. initUI binds the views and builds
 * the birthday dialog. initData fills the fields and calls loadSpinner, which builds the city and
 * service-region lists from the stored shop and then requests the districts; the address picker is
 * created only when that request succeeds. Submitting runs checkPhone, which decides whether a
 * phone existence check, and possibly an SMS check dialog, must come before updateUserInfo. On
 * success an UpDataListEvent is posted on EventBus and the screen closes.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.gallerel.xiyijiang.bean.ExistsBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.UserIdBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.gallerel.xiyijiang.widget.dialog.CheckCodeDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 修改会员
 */
public class UpDateMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Options for the single-choice sex dialog, in display order. updateUserInfo maps "男" to 1 and
     * any other non-empty label to 2.
     */
    private String[] datas = {"男", "女"};

    private EditText mEditName;
    private TextView mTvUserSex, mTvPrefixAddress;
    private EditText mEditAddress;
    private DatePickerDialog datePickerDialog;

    private TextView mTvBrith, btn_update_submit;
    private EditText edit_zuoji, edit_phone, edit_note;

    /**
     * These three lists are the picker's three independent columns. The city list holds only the
     * shop's city, the district list comes from the server, and the region list is split from the
     * shop's service region.
     */
    private ArrayList<String> stringListCity;//城市
    private ArrayList<String> stringListType;//地址
    private ArrayList<String> stringrgion;//楼号
    /**
     * Set only when the address picker is confirmed. A non-empty mCity is what makes
     * updateUserInfo send city, district and serviceRegion together.
     */
    private String mCity;
    private String mArea;
    private String mBuilding;
    private OptionsPickerView pvNoLinkOptions;
    private MemberBean memberBean;
    /**
     * The member's phone as loaded, or null when the member had none or an empty one. Both
     * checkPhone and updateUserInfo compare the typed number against it.
     */
    private String oldPhone;

    @Override
    public void initUI() {
        setToolBarTitle("修改会员");
        mEditName = (EditText) findViewById(R.id.edit_name);
        mTvUserSex = (TextView) findViewById(R.id.tv_user_sex);
        mTvPrefixAddress = (TextView) findViewById(R.id.tv_prefix_address);
        mEditAddress = (EditText) findViewById(R.id.edit_address);
        mTvBrith = (TextView) findViewById(R.id.tv_brith);
        btn_update_submit = (TextView) findViewById(R.id.btn_update_submit);
        edit_zuoji = (EditText) findViewById(R.id.edit_zuoji);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_note = (EditText) findViewById(R.id.edit_note);

        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date. DatePicker months are zero-based, hence month + 1, and
        // both parts are zero-padded: month 0 and day 5 give "-01-05".
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mTvBrith.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (dayOfMonth)));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));//年，月，日
    }

    @Override
    public void initData() {
        memberBean = (MemberBean) getIntent().getSerializableExtra("memberBean");

        mEditName.setText(memberBean.getName());
        // Only codes 1 and 2 set a label; any other value leaves the field's layout text, so
        // nothing is sent for sex unless that text is non-empty.
        switch (memberBean.getSex()) {
            case 1:
                mTvUserSex.setText("男");
                break;
            case 2:
                mTvUserSex.setText("女");
                break;
        }
        String birth = memberBean.getBirth();
        if (birth != null && birth.length() > 0) {
            mTvBrith.setText(birth);
        }
        String prefix = memberBean.getAllAddress();
        if (prefix != null && prefix.length() > 0) {
            mTvPrefixAddress.setText(prefix);
        }
        String address = memberBean.getAddress();
        if (address != null && address.length() > 0) {
            mEditAddress.setText(address);
        }
        String note = memberBean.getNote();
        if (note != null && note.length() > 0) {
            edit_note.setText(note);
        }

        mTvPrefixAddress.setOnClickListener(this);
        mTvBrith.setOnClickListener(this);
        mTvUserSex.setOnClickListener(this);
        btn_update_submit.setOnClickListener(this);
        // Set without a null or empty check, unlike the other fields.
        edit_zuoji.setText(memberBean.getFixedPhone());

        String phone = memberBean.getPhone();
        if (phone != null && phone.length() > 0) {
            edit_phone.setText(phone);
            // Recorded only for a non-empty phone, so an empty stored phone is treated the same as
            // having no phone.
            oldPhone = phone;
        }

        loadSpinner();
    }

    private void loadSpinner() {
        ShopBean shopBean = AppUtils.getShopBean(this);
        String city = shopBean.getCity();

        stringListCity = new ArrayList<>();
        stringListCity.add(city);

        stringrgion = new ArrayList<>();
        try {
            // Comma-separated, so "A,B" becomes two entries. If this throws, for example on a null
            // region string, the list stays empty and the picker's third column is empty.
            String[] split = shopBean.getServiceRegion().split(",");
            for (int i = 0; i < split.length; i++) {
                stringrgion.add(split[i]);
            }
        } catch (Exception e) {
        }
        // The picker is built only in this request's success callback.
        getDistrictByCity(city);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_date_member;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_sex:
                new AlertDialog.Builder(this).setTitle("选择性别")
                        .setSingleChoiceItems(datas, -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mTvUserSex.setText(datas[which]);
                            }
                        }).show();

                break;
            case R.id.tv_brith:
                // Guard so a second tap does not show the same dialog again while it is open.
                if (!datePickerDialog.isShowing())
                    datePickerDialog.show();
                break;
            case R.id.tv_prefix_address:
                pvNoLinkOptions.show();
                break;
            case R.id.btn_update_submit:
                checkPhone();
                break;
        }
    }

    private void checkPhone() {
        String phone = edit_phone.getText().toString();
        // There are three routes. When the member had no phone and a number is typed, it must be a
        // valid mobile and then goes through the server existence check. Any other valid mobile,
        // or an empty field, goes straight to updateUserInfo. Anything else only shows a toast.
        if (oldPhone == null && phone != null && phone.length() > 0) {//会员手机号空
            if (RegexUtils.isMobile(phone)) {
                isPhoneExist(phone);
            } else {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            }
        } else if (RegexUtils.isMobile(phone)) {
            updateUserInfo(phone);
        } else if (phone.length() == 0) {
            updateUserInfo(phone);
        } else {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        }
    }

    private void isPhoneExist(String phone) {
        PostRequest postRequest = (PostRequest) OkGo.post(Urls.URL_isPhoneExist).params("phone", phone, new boolean[0]);
        postRequest.execute(new DialogCallback<LzyResponse<ExistsBean>>(this, "检验手机是否存在本平台...") {
            @Override
            public void onSuccess(Response<LzyResponse<ExistsBean>> response) {
                // A number already registered on the platform must pass the SMS check dialog
                // first. Its pass callback runs the update with the phone the dialog hands back.
                boolean exists = response.body().getData().isExists();
                if (exists) {
                    CheckCodeDialog checkCodeDialog = new CheckCodeDialog(UpDateMemberActivity.this, R.style.myDialogTheme, "修改手机号需进行短信校验", phone);
                    checkCodeDialog.show();
                    checkCodeDialog.setOnPassClickListener(new CheckCodeDialog.OnPassClickListener() {
                        @Override
                        public void pass(String phone) {
                            updateUserInfo(phone);
                        }
                    });
                } else {
                    updateUserInfo(phone);
                }
            }

            @Override
            public void onError(Response<LzyResponse<ExistsBean>> response) {
                // On failure only an error dialog is shown; the form stays open so the user can
                // resubmit.
                LemonHello.getErrorHello("检验手机号失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                })).show(UpDateMemberActivity.this);
            }
        });
    }

    private void updateUserInfo(String phone) {
        PostRequest<LzyResponse<UserIdBean>> request = (PostRequest) OkGo.post("https://api.shop.example/xyjacc/soa/appApi/updateUserInfo").tag(this);
        // The phone is sent only when it differs from oldPhone, or when there was none. An
        // unchanged number is omitted, and a cleared one is sent as "".
        if (oldPhone == null || !oldPhone.equals(phone)) {//原手机号为空或已修改
            request.params("phone", phone, new boolean[0]);
        }
        request.params("userId", memberBean.getUserId().get$oid(), new boolean[0]);
        request.params("originalMid", memberBean.getMerchantId().get$oid(), new boolean[0]);
        String name = mEditName.getText().toString().trim();
        // The name is checked only here, after any existence or SMS step has already run.
        // Returning drops the built request without executing it.
        if (name.length() == 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String sex = mTvUserSex.getText().toString();
        if (sex != null && sex.length() > 0) {
            if (sex.equals("男")) {
                request.params("sex", 1, new boolean[0]);
            } else {
                request.params("sex", 2, new boolean[0]);
            }
        }
        String birth = mTvBrith.getText().toString();
        if (birth != null && birth.length() > 0) {
            request.params("birth", birth, new boolean[0]);
        }
        String address = mEditAddress.getText().toString();
        if (address != null && address.length() > 0) {
            request.params("address", address, new boolean[0]);
        }
        // The three values are assigned together in the picker callback, so either all three are
        // sent or none are.
        if (mCity != null && mCity.length() > 0) {
            request.params("city", mCity, new boolean[0]);
            request.params("district", mArea, new boolean[0]);
            request.params("serviceRegion", mBuilding, new boolean[0]);
        }
        String zuoji = edit_zuoji.getText().toString();
        if (zuoji != null && zuoji.length() > 0) {
            request.params("fixedPhone", zuoji, new boolean[0]);
        }
        // The trimmed name is always sent as "contact"; the earlier check guarantees it is
        // non-empty.
        request.params("contact", name, new boolean[0]);
        String note = edit_note.getText().toString();
        if (note != null && note.length() > 0) {
            request.params("note", note, new boolean[0]);
        }

        request.execute(new DialogCallback<LzyResponse<UserIdBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<UserIdBean>> response) {
                // The list event is posted only after the success bubble hides, and then the
                // activity finishes, so listeners receive it before this screen closes.
                LemonBubble.showRightAutoHide(UpDateMemberActivity.this, "修改会员成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        EventBus.getDefault().post(new UpDataListEvent(8));
                        finish();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<UserIdBean>> response) {
                // Update failure keeps the screen open with all entered values intact.
                LemonHello.getErrorHello("修改会员失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                })).show(UpDateMemberActivity.this);
            }
        });
    }

    private void getDistrictByCity(String city) {
        PostRequest request = (PostRequest) OkGo.post("https://api.shop.example/xyjacc/soa/appApi/getDistrictByCity").tag(this);
        ((PostRequest) request.params("city", city, new boolean[0])).execute(new DialogCallback<LzyResponse<DistrictBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<DistrictBean>> response) {
                // District names are kept in server order, so a picker index maps straight back to
                // this list.
                stringListType = new ArrayList<>();
                List<DistrictBean.District> data = response.body().getData().getDistrict();
                for (DistrictBean.District d : data) {
                    stringListType.add(d.getDistrict());
                }
                pvNoLinkOptions = new OptionsPickerView.Builder(UpDateMemberActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        mCity = stringListCity.get(options1);
                        mArea = stringListType.get(options2);
                        mBuilding = stringrgion.isEmpty() ? "" : stringrgion.get(options3);
                        // The label joins the three parts with single spaces, e.g. "cityA areaB "
                        // when there is no region.
                        mTvPrefixAddress.setText(mCity + " " + mArea + " " + mBuilding);
                    }
                }).build();
                // Non-linked columns: each list is shown in full whatever is selected in the
                // others.
                pvNoLinkOptions.setNPicker(stringListCity, stringListType, stringrgion);
            }

            @Override
            public void onError(Response<LzyResponse<DistrictBean>> response) {
                LemonHello.getErrorHello("地址获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        // Without districts the address picker is never built, so closing this
                        // error dialog also finishes the activity.
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                finish();
                            }
                        });
                    }
                })).show(UpDateMemberActivity.this);
            }
        });
    }

}
