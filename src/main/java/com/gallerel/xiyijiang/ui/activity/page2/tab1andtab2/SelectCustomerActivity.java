/*
 * Lets the user find a member by phone or name and hand that member back to the calling screen as
 * an activity result, or create a new member when the search finds nobody. Text typed into the
 * search box drives selectData, which posts to the member list endpoint. updateUi then either
 * fills the list or, when nothing matches, pre-fills the create form from the query. The isSearch
 * flag and the search field allow only one lookup at a time: text typed meanwhile is queued and
 * sent when the running lookup ends. Picking a row, creating a member, or receiving RESULT_OK from
 * a child opened with request code 22 each set RESULT_OK with merchantId, name, phone and userId
 * extras and finish.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.MemberListBean;
import com.gallerel.xiyijiang.bean.UserIdBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.ui.activity.common.HeaderPortraitActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.OtherMemberDetailActivity;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.widget.ClearEditText;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择顾客信息
 */

public class SelectCustomerActivity extends BaseActivity {

    private ClearEditText sc_edit_search;
    /**
     * Query text of the lookup being sent or last sent; selectData sends it as phoneOrName, and
     * updateUi tests it to decide how to pre-fill the create form.
     */
    private String searchContext;
    /**
     * Text typed while a lookup is in flight, kept so updateUi can replay it when that lookup
     * ends; null means nothing is queued, and an empty string queues a reset to the input prompt.
     */
    private String search;
    private TextView sc_tv_number;
    private ListView sc_lv;
    private LinearLayout sc_empty_ll;
    private TextView sc_empty_text;
    /**
     * Container of the create-member form (phone, name and OK). It is shown only when a search
     * finds no match and the query passes RegexUtils.isMobile or RegexUtils.isContainsCn2.
     */
    private LinearLayout sc_ll_none;
    /**
     * Backing list shared with commonAdapter; row clicks index into it by position, so it has to
     * match what the ListView shows.
     */
    private List<MemberBean> memberBeanList;
    private CommonAdapter<MemberBean> commonAdapter;
    private EditText sc_edit_phone;
    private EditText sc_edit_name;
    private TextView sc_tv_ok;
    /**
     * Order id from the launching intent, forwarded to the member detail and complement screens.
     */
    private String mOrderId;
    /**
     * True while a member lookup is in flight; while it is set, new text is only queued in search
     * instead of starting another request.
     */
    private boolean isSearch;

    @Override
    public void initUI() {
        sc_edit_search = ((ClearEditText) findViewById(R.id.sc_edit_search));
        sc_tv_number = ((TextView) findViewById(R.id.sc_tv_number));
        sc_lv = ((ListView) findViewById(R.id.sc_lv));
        sc_empty_ll = ((LinearLayout) findViewById(R.id.sc_empty_ll));
        sc_empty_text = ((TextView) findViewById(R.id.sc_empty_text));
        sc_ll_none = ((LinearLayout) findViewById(R.id.sc_ll_none));
        sc_edit_phone = ((EditText) findViewById(R.id.sc_edit_phone));
        sc_edit_name = ((EditText) findViewById(R.id.sc_edit_name));
        sc_tv_ok = ((TextView) findViewById(R.id.sc_tv_ok));

        // Each text change does one of three things: it starts a lookup, it shows the input prompt
        // for empty text without any request, or, while a lookup runs, it only records the text in
        // search.
        sc_edit_search.addTextChangedListener(new MyTextWatcher(
                new MyTextWatcher.SearchData() {
                    @Override
                    public void load(String eText) {
                        OkGo.getInstance().cancelTag(this);
                        searchContext = eText;
                        search = eText;
                        if (!isSearch) {
                            if (searchContext != null && searchContext.length() > 0) {
                                OkLogger.i("-->可进入--》");
                                // Nothing is queued because this text is sent now; isSearch is set
                                // before the call so that further typing goes into search.
                                search = null;
                                isSearch = true;
                                selectData();
                            } else {
                                sc_tv_number.setVisibility(View.INVISIBLE);
                                sc_empty_ll.setVisibility(View.VISIBLE);
                                sc_ll_none.setVisibility(View.INVISIBLE);
                                sc_empty_text.setText("请输入会员");
                                memberBeanList.clear();
                                sc_lv.setAdapter(null);
                            }
                        } else {
                            OkLogger.i("-->正在加载--》");
                        }
                    }
                }));

        // Gives the search box focus so the user can type straight away.
        autoEdit();

    }

    private void autoEdit() {
        sc_edit_search.setFocusable(true);
        sc_edit_search.setFocusableInTouchMode(true);
        sc_edit_search.requestFocus();
    }


    @Override
    public void initData() {
        setToolBarTitle("选择顾客");

        // Registered here and unregistered in onDestroy, so an UpDataListEvent of type 0 can close
        // this screen.
        EventBus.getDefault().register(this);
        mOrderId = getIntent().getStringExtra("orderId");
        memberBeanList = new ArrayList<>();
        // Binds one row per MemberBean; each optional field (name, phone, WeChat nickname, tag,
        // address) hides its view when null or empty.
        commonAdapter = new CommonAdapter<MemberBean>(SelectCustomerActivity.this, memberBeanList, R.layout.item_select_customer) {

            @Override
            public void convert(ViewHolder helper, final MemberBean item) {
                //加载名字
                String name = item.getName();
                if (name != null && name.length() > 0) {
                    helper.setText(R.id.item_sc_tv_name, name);
                    helper.setVisibility(R.id.item_sc_tv_name, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.item_sc_tv_name, View.GONE);
                }
                //加载电话
                String phone = item.getPhone();
                if (phone != null && phone.length() > 0) {
                    helper.setText(R.id.item_sc_tv_phone, phone);
                    helper.setVisibility(R.id.item_sc_tv_phone, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.item_sc_tv_phone, View.GONE);
                }
                //加载头像

                boolean hasPic = false;
                WxInfoBean wxInfo = item.getWxInfo();
                if (wxInfo != null) {
                    String nickName = wxInfo.getNickName();
                    if (nickName != null && nickName.length() > 0) {
                        helper.setText(R.id.item_sc_tv_wechatid, "微信号: " + nickName);
                        helper.setVisibility(R.id.item_sc_tv_wechatid, View.VISIBLE);
                    } else {
                        helper.setVisibility(R.id.item_sc_tv_wechatid, View.GONE);
                    }
                    String avatarUrl = wxInfo.getAvatarUrl();
                    if (avatarUrl != null && avatarUrl.length() > 0) {
                        hasPic = true;
                        ImageView item_sc_header = helper.getView(R.id.item_sc_header);
                        // Loads the avatar resized to 100x100 and shaped by CircleTransform.
                        Picasso
                                .with(SelectCustomerActivity.this)
                                .load(avatarUrl)
                                .resize(100, 100)
                                .transform(new CircleTransform())
                                .into(item_sc_header);
                    } else {
                        hasPic = false;
                        // Without an avatar URL the default head image is shown instead.
                        helper.setImageResource(R.id.item_sc_header, R.mipmap.ic_img_head);
                    }
                } else {
                    helper.setVisibility(R.id.item_sc_tv_wechatid, View.GONE);
                    helper.setImageResource(R.id.item_sc_header, R.mipmap.ic_img_head);
                }

                //加载标签
                List<String> tag = item.getTag();
                // Only the first tag of the list is displayed.
                if (tag != null && tag.size() > 0) {
                    helper.setText(R.id.item_sc_tv_tag, tag.get(0));
                    helper.setVisibility(R.id.item_sc_ll_tag, View.VISIBLE);
                    helper.setVisibility(R.id.item_sc_tv_tag, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.item_sc_ll_tag, View.GONE);
                }
                //加载地址
                String address = item.getCity() + item.getDistrict() + item.getServiceRegion() + item.getAddress();
                if (address != null && !"".equals(address)) {
                    helper.setText(R.id.item_sc_tv_address, address);
                    helper.setVisibility(R.id.item_sc_ll_address, View.VISIBLE);
                    helper.setVisibility(R.id.item_sc_tv_address, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.item_sc_ll_address, View.GONE);
                }
                //加载完成
                helper.setOnClickListener(R.id.item_sc_ll_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectCustomerActivity.this, OtherMemberDetailActivity.class);
                        intent.putExtra("userId", item.getUserId().get$oid());
                        intent.putExtra("merchantId", item.getMerchantId().get$oid());
                        intent.putExtra("orderId", mOrderId);
                        startActivityForResult(intent, 22);
                    }
                });
                // Copied to a final local so the click listener can capture it.
                final boolean finalHasPic = hasPic;
                helper.setOnClickListener(R.id.item_sc_header, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkLogger.i("ljy---" + finalHasPic);
                        Intent intent = new Intent(SelectCustomerActivity.this, HeaderPortraitActivity.class);
                        if (finalHasPic) {
                            String avatarUrl = wxInfo.getAvatarUrl();
                            intent.putExtra("imgUrl", avatarUrl);
                        }
                        startActivity(intent);
                    }
                });
            }
        };
        // A tapped member who has a phone is returned at once. A member without one goes through
        // ComplementMemberActivity first, and its result comes back through onActivityResult.
        sc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posted on every row tap, before either branch runs.
                EventBus.getDefault().post(new UpDataListEvent(3));
                String phone = memberBeanList.get(position).getPhone();
                if (phone != null && phone.length() > 0) {
                    Intent intent = new Intent();
                    MemberBean memberBean = memberBeanList.get(position);
                    intent.putExtra("name", memberBean.getName());
                    intent.putExtra("phone", memberBean.getPhone());
                    intent.putExtra("merchantId", memberBean.getMerchantId().get$oid());
                    intent.putExtra("userId", memberBean.getUserId().get$oid());
                    WxInfoBean wxInfo = memberBean.getWxInfo();
                    if (wxInfo != null) {
                        // wxname is added only when the member has WeChat info.
                        intent.putExtra("wxname", wxInfo.getNickName());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(SelectCustomerActivity.this, ComplementMemberActivity.class);
                    intent.putExtra("userId", memberBeanList.get(position).getUserId().get$oid());
                    intent.putExtra("merchantId", memberBeanList.get(position).getMerchantId().get$oid());
                    intent.putExtra("name", memberBeanList.get(position).getName());
                    intent.putExtra("orderId", mOrderId);
                    SelectCustomerActivity.this.startActivityForResult(intent, 22);
                }

            }
        });

        sc_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMember();
            }
        });
    }

    /**
     * Closes the screen when an UpDataListEvent of type 0 arrives; every other type is ignored
     * here.
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        switch (upDataListEvent.getType()) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_customer;
    }

    private void selectData() {

        // Sends status 3 and page size 20, and adds phoneOrName only for a non-empty query; the
        // request is tagged with this activity.
        PostRequest<LzyResponse<MemberListBean>> request = OkGo.<LzyResponse<MemberListBean>>post("https://api.laundry-shop.example/acc/soa/appApi/getMemberList")
                .tag(this).params("status", 3);
        if (searchContext != null && searchContext.length() > 0) {
            request.params("phoneOrName", searchContext);
        }
        request.params("pageSize", 20)
                .execute(new JsonCallback<LzyResponse<MemberListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MemberListBean>> response) {
                        List<MemberBean> memberList = response.body().getData().getMemberList();
                        updateUi(memberList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the busy flag whether or not onSuccess ran, so a failed lookup
                        // does not block later typing.
                        isSearch = false;
                    }
                });

    }


    /**
     * Shows the lookup result first, then handles any text queued in search while the lookup ran.
     */
    private void updateUi(List<MemberBean> memberList) {
        int size = memberList.size();
        OkLogger.i("memberList" + size + "\n" + "searchContext" + searchContext);
        // Cleared before refilling so the list holds only this response's members.
        memberBeanList.clear();
        if (memberList != null && size > 0) {
            sc_tv_number.setVisibility(View.VISIBLE);
            sc_tv_number.setText("查找出" + size + "个会员");
            sc_empty_ll.setVisibility(View.INVISIBLE);
            sc_ll_none.setVisibility(View.INVISIBLE);
            memberBeanList.addAll(memberList);
            // The adapter is set again because the other branches detach it with setAdapter(null).
            sc_lv.setAdapter(commonAdapter);
            commonAdapter.notifyDataSetChanged();

        } else {
            // No match, and the query passes isMobile: the create form opens with the number split
            // 3-4-4, so 13812345678 becomes 138-1234-5678. The substrings need at least 11
            // characters.
            if (RegexUtils.isMobile(searchContext)) {
                sc_lv.setAdapter(null);
                sc_tv_number.setVisibility(View.INVISIBLE);
                sc_empty_ll.setVisibility(View.INVISIBLE);
                sc_ll_none.setVisibility(View.VISIBLE);
                String str1 = searchContext.substring(0, 3) + "-";
                str1 = str1 + searchContext.substring(3, 7) + "-";
                str1 = str1 + searchContext.substring(7, 11);
                sc_edit_phone.setText(str1);
                sc_edit_name.setText("");
                sc_edit_name.requestFocus();
            } else if (RegexUtils.isContainsCn2(searchContext)) {
                sc_lv.setAdapter(null);
                sc_tv_number.setVisibility(View.INVISIBLE);
                sc_empty_ll.setVisibility(View.INVISIBLE);
                sc_ll_none.setVisibility(View.VISIBLE);
                sc_edit_phone.requestFocus();
                sc_edit_phone.setText("");
                sc_edit_name.setText(searchContext);

            } else {
                // Any other unmatched query shows the not-found message and keeps the form hidden.
                sc_tv_number.setVisibility(View.INVISIBLE);
                sc_empty_ll.setVisibility(View.VISIBLE);
                sc_ll_none.setVisibility(View.INVISIBLE);
                sc_empty_text.setText("暂无该会员信息");
                sc_lv.setAdapter(null);

            }
        }

        OkLogger.i("-->加载结束");
        // Lookup is done, so new typing can start a request again.
        isSearch = false;

        // Empty text was typed during the lookup, so the results are dropped and the input prompt
        // returns.
        if (search != null && search.length() == 0) {
            searchContext = search;
            search = null;
            sc_tv_number.setVisibility(View.INVISIBLE);
            sc_empty_ll.setVisibility(View.VISIBLE);
            sc_ll_none.setVisibility(View.INVISIBLE);
            sc_empty_text.setText("请输入会员");
            memberBeanList.clear();
            sc_lv.setAdapter(null);
        } else if (search != null) {
            searchContext = search;
            search = null;
            selectData();
            OkLogger.i("-->在加载--》");
        }

    }

    /**
     * Creates a member from the form's phone and name and returns it to the caller as the result.
     */
    private void createMember() {


        // Stored merchantId, or an empty string when none is saved.
        String merchantId = (String) SPUtils.get(this, "merchantId", "");

        PostRequest<LzyResponse<UserIdBean>> request = OkGo.<LzyResponse<UserIdBean>>post("https://api.laundry-shop.example/acc/soa/appApi/createMember").tag(this);
        // sign is an MD5 digest of a fixed prefix followed by the stored merchantId.
        request.params("sign", MD5Utils.encode("YOUR_SIGN_SALT" + merchantId));

        // Strips the dashes that updateUi added, so 138-1234-5678 becomes 13812345678; the phone
        // is sent only if it then passes isMobile.
        String phone = sc_edit_phone.getText().toString().replace("-", "");
        if (phone != null && phone.length() > 0 && RegexUtils.isMobile(phone)) {
            request.params("phone", phone);
        }
        // The stripped phone goes into the result even when it was not sent.
        final String myphone = phone;
        final String name = sc_edit_name.getText().toString();
        if (name != null && name.length() > 0) {
            // The name is sent as contact only when it is non-empty.
            request.params("contact", name);
        }

        request.execute(new DialogCallback<LzyResponse<UserIdBean>>(SelectCustomerActivity.this) {
            @Override
            public void onSuccess(Response<LzyResponse<UserIdBean>> response) {
                // Posts event type 7 before building the result.
                EventBus.getDefault().post(new UpDataListEvent(7));
                zhuGeTrack("新增会员-【提交】按钮点击量");
                // The new member's userId comes from the response, while merchantId is read again
                // from SPUtils for the result.
                UserIdBean userIdBean = response.body().getData();
                String userId = userIdBean.getUserId().get$oid();
                String merchantId = (String) SPUtils.get(SelectCustomerActivity.this, "merchantId", "");
                Intent intent = new Intent();
                intent.putExtra("merchantId", merchantId);
                intent.putExtra("name", name);
                intent.putExtra("phone", myphone);
                intent.putExtra("userId", userId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Response<LzyResponse<UserIdBean>> response) {
                // On failure, shows the error info in a dialog whose only button hides it, leaving
                // the form filled in for another try.
                LemonHello.getErrorHello("新增用户失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                helloView.hide(null);
                            }
                        })).show(SelectCustomerActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays RESULT_OK from either child opened with request code 22 to this screen's caller,
        // with the same four extras, then closes; any other result leaves this screen open.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            String merchantId = data.getStringExtra("merchantId");
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");
            String userId = data.getStringExtra("userId");
            Intent intent = new Intent();
            intent.putExtra("merchantId", merchantId);
            intent.putExtra("name", name);
            intent.putExtra("phone", phone);
            intent.putExtra("userId", userId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
