/*
 * Assigns a hanger code to one garment of a laundry order and returns that code to the calling
 * screen. loadOrderDetails fetches the order. On success it runs loadOhterClothes, which finds the
 * garment whose washing mark came in the intent and lists the order's other garments, and then
 * loadConfiguration, which turns the merchant's hanger modes into tabs. Each tab type from 1 to 4
 * gets its own input panel and length rules from onChageSHow, and an NFC tag read can switch to
 * the type 4 mode and fill in its code. The next button, the keyboard helper's onSuccess and the
 * reuse buttons on other garments all end in updateClothesStatus, which posts the code with the
 * region held in mRegion.
 */
package com.gallerel.xiyijiang.ui.activity.other.hangsign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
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
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseNfcActivity;
import com.gallerel.xiyijiang.bean.AreaBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.HangBeanList;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.EditAreaActivity;
import com.gallerel.xiyijiang.utils.AutoBackKeyboardUtil;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.EncryptUtil;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.widget.DivisionEditText;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.placeholder.RoundTransform;
import com.gallerel.xiyijiang.widget.popwin.EditPopWin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllotSignActivity extends BaseNfcActivity {

    private ImageView iv_imgclothe;
    private TextView tv_uname;
    private TextView tv_washcode1;
    private TextView tv_washcode2;
    private TextView tv_washcode3;
    private SegmentTabLayout tabLayout;
    private ListView mlvClothes;
    private LinearLayout mLlOtherClothes;
    private TextView tv_clothes_name;
    private TextView mTvOtherclothes;

    private TextView tv_hangcode1;
    private TextView tv_hangcode_1;
    private TextView tv_hangcode2;
    private TextView tv_hangcode3;
    private TextView tv_handercode4;
    private LinearLayout mLlHangcode1;
    private LinearLayout mLlHangcode2;
    private LinearLayout mLlHangcode3;
    private LinearLayout mLlHangcode4;
    private TextView mTvDhangcode;
    private DivisionEditText mEditHangerCode;
    private TextView mTvHint;
    private TextView btn_next;
    private EditPopWin editAllotSignPopWin;

    /**
     * Washing mark from the intent that picks the current garment. loadOhterClothes cuts it into
     * three display parts, so it needs at least 9 characters.
     */
    private String washingMark;
    private String orderId;
    /**
     * Caller's list position, returned unchanged in the result bundle so the caller can find the
     * row to update.
     */
    private int position;
    /**
     * Id of the merchant's hanger configuration, taken from the loadConfiguration response and
     * passed to EditAllotSignActivity.
     */
    private String id;

    /**
     * Custom keyboard helper, replaced with a new instance each time onChageSHow shows type 1, 2
     * or 4. Type 3 keeps the previous instance and only hides it.
     */
    private AutoBackKeyboardUtil autoKeyboardUtil;
    /**
     * Server id of the current garment, set in loadOhterClothes and sent with the status update.
     */
    private String clothesId;
    /**
     * 1-based position of the current garment in the order's clothes list, used to build the type
     * 3 code.
     */
    private int cIndex;
    private OrdersBean ordersBean;
    /**
     * Type 3 code built by onChageSHow from the order's get code, clothes count and cIndex; the
     * next button sends it instead of typed text.
     */
    private String hangWhiteCode;

    /**
     * Region list shared by getMerchantRegionList and the picker, so a picker index always refers
     * to this list as last refilled.
     */
    private List<AreaBean.ListBean> regions;

    private OptionsPickerView pvCustomOptions;

    /**
     * Region sent as the region parameter on submit; null means no region was chosen.
     */
    private String mRegion;

    /**
     * Merchant hanger modes, null until loadConfiguration succeeds. After loading, the default
     * mode sits at index 0 and each tab index equals the list index.
     */
    private List<HangBeanList.HangBean> hangBeanList;
    /**
     * Region and hanger type the garment already had, from the intent. They prefill the region
     * only the first time a tab of that type is selected, because oldhangerType is then set to 0.
     */
    private String oldregion;
    private int oldhangerType;

    private MifareClassic mfc;
    /**
     * Index of the last type 4 mode in hangBeanList, or -1 when there is none. onNewIntent needs
     * it to switch to NFC input.
     */
    private int typeHange = -1;

    @Override
    public void initUI() {
        setToolBarTitle("衣物挂牌");
        iv_imgclothe = (ImageView) findViewById(R.id.iv_imgclothe);
        tv_uname = (TextView) findViewById(R.id.tv_uname);
        tv_clothes_name = (TextView) findViewById(R.id.tv_clothes_name);
        tv_washcode1 = (TextView) findViewById(R.id.tv_washcode1);
        tv_washcode2 = (TextView) findViewById(R.id.tv_washcode2);
        tv_washcode3 = (TextView) findViewById(R.id.tv_washcode3);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_sign);
        mlvClothes = (ListView) findViewById(R.id.lv_clothes);
        // Header row added to the list here, before loadOhterClothes sets the adapter.
        View view = View.inflate(this, R.layout.view_allotsign, null);
        mlvClothes.addHeaderView(view);
        mLlOtherClothes = (LinearLayout) findViewById(R.id.ll_otherClothes);
        mTvOtherclothes = (TextView) findViewById(R.id.tv_otherclothes);
        tv_hangcode1 = (TextView) findViewById(R.id.tv_hangcode1);
        tv_hangcode_1 = (TextView) findViewById(R.id.tv_hangcode_1);
        tv_hangcode2 = (TextView) findViewById(R.id.tv_hangcode2);
        tv_hangcode3 = (TextView) findViewById(R.id.tv_hangcode3);
        tv_handercode4 = (TextView) findViewById(R.id.tv_handercode4);
        mLlHangcode1 = (LinearLayout) findViewById(R.id.ll_hangcode1);
        mLlHangcode2 = (LinearLayout) findViewById(R.id.ll_hangcode2);
        mLlHangcode3 = (LinearLayout) findViewById(R.id.ll_hangcode3);
        mLlHangcode4 = (LinearLayout) findViewById(R.id.ll_hangcode4);
        mTvDhangcode = (TextView) findViewById(R.id.tv_dhangcode);
        mEditHangerCode = (DivisionEditText) findViewById(R.id.edit_hanger_code);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        btn_next = (TextView) findViewById(R.id.btn_next);
    }

    @Override
    public void initData() {

        regions = new ArrayList<>();
        orderId = getIntent().getStringExtra("orderId");
        washingMark = getIntent().getStringExtra("washingMark");
        // Both ints default to 0 when missing. Hanger type 0 matches none of the types 1 to 4
        // handled by onChageSHow.
        position = getIntent().getIntExtra("position", 0);
        oldregion = getIntent().getStringExtra("region");
        oldhangerType = getIntent().getIntExtra("hangerType", 0);



        // Menu pop-up: choice 1 opens area editing with no result expected. Any other choice opens
        // mode editing under request code 23, so that onActivityResult reloads the configuration
        // when it returns.
        editAllotSignPopWin = new EditPopWin(this, "配置本店上架分区", "配置本店挂牌方式", new EditPopWin.OnMyClickListener() {
            @Override
            public void onClick(int type) {
                editAllotSignPopWin.dismiss();
                if (type == 1) {
                    Intent intent = new Intent(AllotSignActivity.this, EditAreaActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AllotSignActivity.this, EditAllotSignActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 23);
                }
            }
        });

        // The order request is asynchronous, so the three calls below only attach listeners. They
        // act once the order and configuration responses have arrived.
        loadOrderDetails();

        initKeyboard();

        initTabLayout();

        initNext();
    }

    private void initNext() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index is used directly as a hangBeanList index, because loadConfiguration
                // builds the tab titles from that list in the same order.
                int type = hangBeanList.get(tabLayout.getCurrentTab()).getType();
                String handCode = mEditHangerCode.replaceBlank(mEditHangerCode.getText().toString());
                switch (type) {
                    case 1:
                        // Type 1 needs exactly 4 characters, the same rule the keyboard helper
                        // enforces for that tab.
                        if (handCode.length() != 4) {
                            Toast.makeText(AllotSignActivity.this, "必须4位数字", Toast.LENGTH_SHORT).show();
                        } else {
                            updateClothesStatus(type, handCode);
                        }
                        break;
                    case 2:
                        if (handCode.length() < 1) {
                            Toast.makeText(AllotSignActivity.this, "必须大于1位数字", Toast.LENGTH_SHORT).show();
                        } else {
                            // Leading zeros are stripped before sending, so "0042" is sent as "42"
                            // and "000" is sent as an empty string.
                            String newStr = handCode.replaceAll("^(0+)", "");
                            updateClothesStatus(type, newStr);
                        }
                        break;
                    case 3:
                        // Type 3 ignores the edit field, which is hidden for that mode, and sends
                        // the code built in onChageSHow.
                        updateClothesStatus(type, hangWhiteCode);
                        break;
                    case 4:
                        // Type 4 needs exactly 3 characters, matching the three characters an NFC
                        // read places in the field.
                        if (handCode.length() != 3) {
                            Toast.makeText(AllotSignActivity.this, "必须3位数字", Toast.LENGTH_SHORT).show();
                        } else {
                            updateClothesStatus(type, handCode);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initKeyboard() {
        mEditHangerCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditHangerCode.setFocusable(true);
                mEditHangerCode.setFocusableInTouchMode(true);
                mEditHangerCode.requestFocus();
                // Keeps the system keyboard hidden. With the input type set to TYPE_NULL while the
                // custom keyboard opens, no system input method attaches. The original type is put
                // back afterwards and the cursor moves to the end.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                int inputType = mEditHangerCode.getInputType();
                mEditHangerCode.setInputType(InputType.TYPE_NULL);
                autoKeyboardUtil.showKeyboard();
                mEditHangerCode.setInputType(inputType);//还原数据类型
                mEditHangerCode.setSelection(mEditHangerCode.getText().toString().length());
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
    }

    private void initTabLayout() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Rebuilds the input panel for the chosen mode, then resets the region so that a
                // region picked on another tab is not carried over.
                int type = hangBeanList.get(position).getType();
                onChageSHow(type);

                mRegion = null;
                mTvHint.setText("请选择上架区域 ＞");

                // key keeps the intent's hanger type from before the reset below. Example: intent
                // type 2 with region "A". The first time the type 2 tab is selected, mRegion
                // becomes "A" and no list is fetched. On later selections key is 0, so hang-point
                // regions are fetched and the first one is chosen automatically.
                int key=oldhangerType;
                if (type == oldhangerType) {
                    oldhangerType=0;
                    mRegion = oldregion;
                    mTvHint.setText(mRegion + " ＞");
                }
                // Fetches hang-point regions without opening the picker; getMerchantRegionList
                // then fills mRegion with the first region when none is set.
                if (type == 2 && key != 2) {
                    getMerchantRegionList(true, false);
                }
                OkLogger.i("-typetypetype--->" + type);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Hides all four code panels and clears every code text, so each mode starts empty. Anything
     * that prefills a code must call this first.
     */
    private void onChageSHow(final int type) {
        mLlHangcode1.setVisibility(View.GONE);
        mLlHangcode2.setVisibility(View.GONE);
        mLlHangcode3.setVisibility(View.GONE);
        mLlHangcode4.setVisibility(View.GONE);
        mEditHangerCode.setText("");
        tv_hangcode1.setText("");
        tv_hangcode_1.setText("");
        tv_hangcode2.setText("");
        tv_hangcode3.setText("");
        tv_handercode4.setText("");

        if (autoKeyboardUtil != null) {
            // Turns off setFlagNext on the helper of the previous mode before a new helper may
            // replace it. onNewIntent turns the flag on after its own call here.
            autoKeyboardUtil.setFlagNext(false);
        }
        // The region hint opens the picker. Type 2 lists only hang-point regions; other types list
        // the remaining regions plus a cancel entry.
        mTvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMerchantRegionList(type == 2, true);
            }
        });

        switch (type) {
            case 1:
                btn_next.setText("确  定");
                mTvDhangcode.setVisibility(View.GONE);
                mEditHangerCode.setVisibility(View.VISIBLE);
                mLlHangcode1.setVisibility(View.VISIBLE);
                // Type 1 rules for the keyboard helper: isContiune allows up to 4 characters and
                // isNext is true at exactly 4. onSuccess submits the typed code the same way the
                // next button does.
                autoKeyboardUtil = new AutoBackKeyboardUtil(this, mEditHangerCode, true) {
                    @Override
                    public boolean isContiune(int length) {
                        OkLogger.i("length--->" + length);
                        return length <= 4;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length == 4;
                    }

                    @Override
                    public void onSuccess(String data) {
                        updateClothesStatus(type, data);

                    }
                };
                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        // Splits the typed code across two views, for example "1234" shows as "1"
                        // and "234"; a single character leaves the second view empty.
                        if (text.length() >= 1) {
                            tv_hangcode1.setText(text.substring(0, 1));
                        } else {
                            tv_hangcode1.setText("");
                        }
                        if (text.length() >= 2) {
                            tv_hangcode_1.setText(text.substring(1, text.length()));
                        } else {
                            tv_hangcode_1.setText("");
                        }
                    }
                });

                break;

            case 2:
                btn_next.setText("确  定");
                mTvDhangcode.setVisibility(View.GONE);
                mEditHangerCode.setVisibility(View.VISIBLE);
                mLlHangcode2.setVisibility(View.VISIBLE);
                // Type 2 allows 1 to 4 characters and strips leading zeros before submitting, as
                // the next button does.
                autoKeyboardUtil = new AutoBackKeyboardUtil(this, mEditHangerCode, true) {
                    @Override
                    public boolean isContiune(int length) {
                        return length <= 4;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length >= 1;
                    }

                    @Override
                    public void onSuccess(String data) {
                        String newStr = data.replaceAll("^(0+)", "");
                        updateClothesStatus(type, newStr);
                    }
                };
                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        tv_hangcode2.setText(text);
                    }
                });
                break;
            case 3:
                btn_next.setText("数字已写入白牌");
                // The type 3 code joins three strings: the order's get code, the clothes count and
                // cIndex. Example: get code "8812", 3 clothes, garment 2 gives "881232", displayed
                // as "8812 3-2" with "3-2" at half size. ordersBean is always loaded here, because
                // loadConfiguration only runs after the order arrives.
                String getCode = ordersBean.getGetCode();
                int szie = ordersBean.getClothes().size();
                hangWhiteCode = getCode+szie + cIndex;
                String lastNumber = szie + "-" + cIndex;
                SpannableString code = new SpannableString(getCode + " " + lastNumber);
                code.setSpan(new RelativeSizeSpan(0.5f), code.length() - lastNumber.length(), code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLlHangcode3.setVisibility(View.VISIBLE);
                mEditHangerCode.setVisibility(View.GONE);
                mTvDhangcode.setVisibility(View.VISIBLE);
                mTvDhangcode.setText(code);
                // Type 3 has no typed input, so any keyboard left open by the previous mode is
                // hidden.
                if (autoKeyboardUtil != null) {
                    autoKeyboardUtil.hideKeyboard();
                }
                tv_hangcode3.setText(code);
                break;
            case 4:
                btn_next.setText("确  定");
                mTvDhangcode.setVisibility(View.GONE);
                mEditHangerCode.setVisibility(View.VISIBLE);
                mLlHangcode4.setVisibility(View.VISIBLE);
                // Type 4 allows at most 3 characters and submits at exactly 3, the length of a
                // code read from an NFC tag.
                autoKeyboardUtil = new AutoBackKeyboardUtil(this, mEditHangerCode, true) {
                    @Override
                    public boolean isContiune(int length) {
                        return length <= 3;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length == 3;
                    }

                    @Override
                    public void onSuccess(String data) {
                        updateClothesStatus(type, data);
                    }
                };
                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        tv_handercode4.setText(text);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 订单详情
     */
    private void loadOrderDetails() {
        // Posts the order id. On success the garment and list views must be filled before
        // loadConfiguration runs, because type 3 needs cIndex and ordersBean.
        OkGo.<LzyResponse<OrdersBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderById").tag(this)
                .params("orderId", orderId).execute(new DialogCallback<LzyResponse<OrdersBean>>(this, "订单详情获取中...") {
            @Override
            public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                ordersBean = response.body().getData();
                loadOhterClothes();
                loadConfiguration();
            }

            @Override
            public void onError(Response<LzyResponse<OrdersBean>> response) {
                // Without order details the screen cannot continue, so closing the error dialog
                // also finishes the activity.
                LemonHello.getErrorHello("订单详情获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                        })).show(AllotSignActivity.this);
            }
        });
    }

    private void loadOhterClothes() {

        // Splits the order's clothes into the garment matching washingMark and all the others. If
        // several match, the last match sets cIndex and clothesId.
        List<ClothesBean> clothes = ordersBean.getClothes();
        final List<ClothesBean> otherClothes = new ArrayList<>();
        int size = clothes.size();
        for (int i = 0; i < size; i++) {
            ClothesBean bean = clothes.get(i);
            if (washingMark.equals(bean.getWashingMark())) {
                cIndex = i + 1;
                clothesId = bean.getId().get$oid();
                String contact = ordersBean.getContact();

                StringBuilder sbuilder = new StringBuilder();
                if (contact != null) {
                    // Contacts longer than 6 characters are cut to 5 plus "...". A 7-character
                    // name shows 5 characters, while a 6-character name shows in full.
                    if (contact.length() > 6) {
                        sbuilder.append(contact.substring(0, 5) + "...");
                    } else {
                        sbuilder.append(contact);
                    }
                }
                sbuilder.append(" " + ordersBean.getPhone());

                tv_uname.setText(sbuilder.toString());

                List<FlawImgBwan> frontImg = bean.getFrontImg();
                // Name followed by "-color", using the first front image's colour when it exists
                // and is not empty.
                StringBuffer nNameColor = new StringBuffer(bean.getName());
                if (frontImg != null && frontImg.size() > 0) {
                    String color = frontImg.get(0).getC();
                    if (color != null && color.length() > 0) {
                        nNameColor.append("-" + color);
                    }
                }
                tv_clothes_name.setText(nNameColor);

                // Image address is the fixed base plus the first name image. With no image, only
                // the base is requested.
                StringBuffer mImgurl = new StringBuffer("https://images.laundry.example/");
                List<FlawImgBwan> imgListName = bean.getNameAllImg();
                if (imgListName != null && imgListName.size() > 0) {
                    mImgurl.append(imgListName.get(0).getImg());
                }
                // Loads a 64dp square, rounded, RGB_565 thumbnail tagged by its address, with
                // loading and error placeholders.
                Picasso.with(this).load(mImgurl.toString()).resize(DisplayUtils.dip2px(this, 64), DisplayUtils.dip2px(this, 64))
                        .placeholder(R.mipmap.ic_loading).config(Bitmap.Config.RGB_565).transform(new RoundTransform(10))
                        .error(R.mipmap.ic_load_error).tag(mImgurl.toString()).into(iv_imgclothe);

                // Shows the washing mark as parts of 5, 1 and 3 characters, for example
                // "123456789" becomes "12345", "6" and "789".
                tv_washcode1.setText(washingMark.substring(0, 5));
                tv_washcode2.setText(washingMark.substring(5, 6));
                tv_washcode3.setText(washingMark.substring(6, 9));

            } else {
                otherClothes.add(bean);
            }

        }

        if (otherClothes.size() > 0) {
            mLlOtherClothes.setVisibility(View.VISIBLE);
            mTvOtherclothes.setText("订单其他衣服" + otherClothes.size() + "件信息");
        } else {
            // INVISIBLE rather than GONE, so the section keeps its space when the order has no
            // other garments.
            mLlOtherClothes.setVisibility(View.INVISIBLE);
        }

        mlvClothes.setAdapter(new CommonAdapter<ClothesBean>(this, otherClothes, R.layout.item_allotsign) {
            @Override
            public void convertPosition(ViewHolder helper, ClothesBean item, int position) {
                ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
                StringBuffer mImgurl = new StringBuffer("https://images.laundry.example/");
                List<FlawImgBwan> imgListName = item.getNameAllImg();
                if (imgListName != null && imgListName.size() > 0) {
                    mImgurl.append(imgListName.get(0).getImg());
                }
                Picasso.with(AllotSignActivity.this).load(mImgurl.toString()).resize(DisplayUtils.dip2px(AllotSignActivity.this, 64), DisplayUtils.dip2px(AllotSignActivity.this, 64))
                        .placeholder(R.mipmap.ic_loading).config(Bitmap.Config.RGB_565).transform(new RoundTransform(10))
                        .error(R.mipmap.ic_load_error).tag(mImgurl.toString()).into(iv_img);
                helper.setText(R.id.tv_uname, "" + item.getName());
                List<FlawImgBwan> frontImg = item.getFrontImg();
                StringBuffer nNameColor = new StringBuffer(item.getName());
                if (frontImg != null && frontImg.size() > 0) {
                    String color = frontImg.get(0).getC();
                    if (color != null && color.length() > 0) {
                        // The list rows put the colour in brackets, while the header above uses a
                        // dash.
                        nNameColor.append("(" + color + ")");
                    }
                }

                helper.setText(R.id.tv_clothes_name, nNameColor);
                int hangerType = item.getHangerType();
                String region=item.getRegion();
                if (region != null && region.length() > 0) {
                    helper.setText(R.id.tv_clothes_eara,region);
                } else {
                    helper.setText(R.id.tv_clothes_eara, "");
                }
                String hangerCode = item.getHangerCode();
                // Label prefix depends on the garment's hanger type. Type 0 shows only whether a
                // washing mark exists.
                if (hangerType == 1) {
                    helper.setText(R.id.tv_clothes_code, "贴牌：" + hangerCode);
                } else if (hangerType == 2) {
                    helper.setText(R.id.tv_clothes_code, "挂点：" + hangerCode);
                } else if (hangerType == 3) {
                    // Splits a stored type 3 code back into get code, count and index. The current
                    // order's clothes count sets the width of the count part.
                    StringBuilder stringBuilder = new StringBuilder();
                    String getCode = ordersBean.getGetCode();
                    String size=ordersBean.getClothes().size()+"";

                    int groupLength=size.length() + getCode.length();
                    int diffLength = hangerCode.length() - getCode.length();
                    // Single-digit count and index: "881232" with get code "8812" becomes "8812
                    // 3-2".
                    if(diffLength == 2){
                        stringBuilder.append(hangerCode.substring(0,getCode.length()));
                        stringBuilder.append("  ");
                        stringBuilder.append(hangerCode.substring(getCode.length(),hangerCode.length()-1));
                        stringBuilder.append("-");
                        stringBuilder.append(hangerCode.substring(hangerCode.length()-1));
                    }else if(diffLength >2){
                        stringBuilder.append(hangerCode.substring(0,getCode.length()));
                        stringBuilder.append("  ");
                        stringBuilder.append(hangerCode.substring(getCode.length(),groupLength));
                        stringBuilder.append("-");
                        stringBuilder.append(hangerCode.substring(groupLength));
                    }
                    helper.setText(R.id.tv_clothes_code, "白牌：" + stringBuilder.toString());
                } else if (hangerType == 4) {
                    helper.setText(R.id.tv_clothes_code, "挂牌：" + hangerCode);
                } else {
                    String washingMark = item.getWashingMark();
                    if (washingMark != null && washingMark.length() > 0) {
                        helper.setText(R.id.tv_clothes_code, "已订码");
                    } else {
                        helper.setText(R.id.tv_clothes_code, "未订码");
                    }
                }

                // No reuse button for garments with no code (type 0) or a white code (type 3),
                // since a type 3 code is built for each garment.
                if (hangerType == 0||hangerType == 3) {
                    helper.setVisibility(R.id.btn_next, View.GONE);
                } else {
                    helper.setVisibility(R.id.btn_next, View.VISIBLE);
                }

                helper.setOnClickListener(R.id.btn_next, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the other garment's mode, region and code for the current
                        // garment.
                        tabSelect(region, hangerType, hangerCode);
                    }
                });
            }
        });
    }

    private void tabSelect(String region, int hangerType, String hangerCode) {
        // Finds the first tab whose mode type equals the garment's hanger type; -1 means the
        // merchant has no such mode configured.
        int potiosn=-1;
        for (int i = 0; i < hangBeanList.size(); i++) {
            HangBeanList.HangBean hangBean = hangBeanList.get(i);
            if (hangBean.getType() == hangerType) {
                potiosn=i;
                break;
            }
        }
        if(potiosn==-1){
            Toast.makeText(this, "复用该牌号，请配置该类型", Toast.LENGTH_SHORT).show();
        }else{
            tabLayout.setCurrentTab(potiosn);
            // onChageSHow clears the code and rebuilds the panel, so the region and code are
            // applied after it.
            onChageSHow(hangerType);
            if (region != null && region.length() > 0) {
                mTvHint.setText(region + " ＞");
                mRegion = region;
            }
            mEditHangerCode.setText(hangerCode);
        }

    }

    /**
     * 挂牌分配配置
     */
    private void loadConfiguration() {
        OkGo.<LzyResponse<HangBeanList>>post(Urls.URL_getMerchantHangere).tag(this)
                .execute(new DialogCallback<LzyResponse<HangBeanList>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HangBeanList>> response) {
                        // Configuration id is kept only when the response has one; it is forwarded
                        // when the user opens mode editing.
                        IdBean idBean = response.body().getData().getId();
                        if (idBean != null) {
                            id = idBean.get$oid();
                        }
                        hangBeanList = response.body().getData().getHangerMode();
                        // With no modes configured, a dialog offers to configure them or leave the
                        // screen.
                        if (hangBeanList.size() == 0) {
                            hintConfiguration();
                        } else {
                            int index = 0;
                            // Finds the default mode; the last mode flagged isDef wins, and with
                            // none flagged index 0 stays first.
                            for (int i = 0; i < hangBeanList.size(); i++) {
                                HangBeanList.HangBean hangBean = hangBeanList.get(i);
                                if (hangBean.isDef()) {
                                    index = i;
                                }
                            }

                            // Moves the default mode to the front so it becomes tab 0. Example:
                            // [A, B(default), C] becomes [B, A, C].
                            if (index != 0) {
                                HangBeanList.HangBean hangBean = hangBeanList.get(index);
                                hangBeanList.remove(index);
                                hangBeanList.add(0, hangBean);
                            }

                            List<String> mTitle = new ArrayList<>();
                            // Reset first, because this method runs again after the configuration
                            // is edited and the previous index may no longer be valid.
                            typeHange = -1;
                            for (int i = 0; i < hangBeanList.size(); i++) {
                                HangBeanList.HangBean hangBean = hangBeanList.get(i);
                                mTitle.add(hangBean.getName());
                                if (hangBean.getType() == 4) {
                                    typeHange = i;
                                }
                            }

                            String[] mTitles = mTitle.toArray(new String[mTitle.size()]);
                            tabLayout.setTabData(mTitles);
                            if (mTitles.length > 0) {
                                tabLayout.setCurrentTab(0);
                                int type = hangBeanList.get(0).getType();
                                onChageSHow(type);
                            }
                            // A single mode hides the tab bar, since there is nothing to choose.
                            if (mTitles.length == 1) {
                                tabLayout.setVisibility(View.GONE);
                            } else {
                                tabLayout.setVisibility(View.VISIBLE);
                            }

                            // Applies the same region handling to tab 0 that onTabSelect applies
                            // on a user tab change.
                            startOnetTab();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<HangBeanList>> response) {
                        LemonHello.getErrorHello("获取挂牌配置失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                                })).show(AllotSignActivity.this);
                    }
                });
    }

    /**
     * Repeats the onTabSelect steps for tab 0: rebuild the panel, reset the region, prefill the
     * intent's region once, and fetch hang-point regions for type 2.
     */
    private void startOnetTab() {
        int tabCount = tabLayout.getTabCount();
        if (tabCount > 0) {
            OkLogger.i("tabCount-->" + tabCount);
            //第一个显示
            if (tabLayout.getTabCount() > 0) {
                int type = hangBeanList.get(0).getType();
                onChageSHow(type);

                mRegion = null;
                mTvHint.setText("请选择上架区域 ＞");

                int key=oldhangerType;
                if (type == oldhangerType) {
                    oldhangerType=0;
                    mRegion = oldregion;
                    mTvHint.setText(mRegion + " ＞");
                }
                if (type == 2&&key!=2) {
                    getMerchantRegionList(true, false);
                }
                OkLogger.i("-typetypetype--->" + type);
            }
        }
    }

    private void getMerchantRegionList(final boolean isForHangPoint, final boolean isShow) {
        OkGo.<LzyResponse<AreaBean>>get(Urls.URL_getMerchantRegionList).tag(this)
                .execute(new DialogCallback<LzyResponse<AreaBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<AreaBean>> response) {
                        // Splits the merchant's regions into hang-point regions and the rest, then
                        // keeps only the group the current mode needs.
                        regions.clear();
                        List<AreaBean.ListBean> listBean = response.body().getData().getList();
                        List<AreaBean.ListBean> listBean1 = new ArrayList<>();
                        List<AreaBean.ListBean> listBean2 = new ArrayList<>();

                        for (AreaBean.ListBean item : listBean) {
                            if (item.isForHangPoint()) {
                                listBean1.add(item);
                            } else {
                                listBean2.add(item);
                            }
                        }

                        if (isForHangPoint) {
                            regions.addAll(listBean1);
                            // A region is filled in automatically only when none is set, so a
                            // prefilled or picked region is kept.
                            if (regions.size() > 0 && mRegion == null) {
                                mRegion = regions.get(0).getPickerViewText();
                                mTvHint.setText(regions.get(0).getPickerViewText() + " ＞");
                            }

                            if (regions.size() == 0) {
                                Toast.makeText(AllotSignActivity.this, "请配置挂点专用区", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A cancel entry is appended to the non hang-point list; choosing it
                            // clears the region in the picker listener.
                            AreaBean.ListBean bean = new AreaBean.ListBean();
                            bean.setName("取消分区");
                            listBean2.add(bean);
                            regions.addAll(listBean2);
                        }

                        // The picker is rebuilt on each response over the refreshed list. isShow
                        // decides whether it opens.
                        initCustomOptionPicker(isShow);
                    }

                    @Override
                    public void onError(Response<LzyResponse<AreaBean>> response) {
                        LemonHello.getErrorHello("商家挂点查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        // Unlike the order and configuration errors, this error
                                        // only closes the dialog and the screen stays open.
                                        helloView.hide(null);
                                    }
                                })).show(AllotSignActivity.this);
                    }
                });
    }

    private void initCustomOptionPicker(boolean isShow) {

        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes regions, the same list passed to setPicker below. The cancel
                // entry is matched by name.
                String reg = regions.get(options1).getPickerViewText();
                if (reg.equals("取消分区")) {
                    mTvHint.setText("请选择上架区域 ＞");
                    mRegion = null;
                } else {
                    mTvHint.setText(reg + " ＞");
                    mRegion = reg;
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData sends the current wheel selection to the listener above
                        // before the dialog is dismissed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .isDialog(true)
                .build();

        pvCustomOptions.setPicker(regions);

        // The picker does not open when the list is empty or when the call only needs the default
        // region.
        if (regions.size() != 0&&isShow) {
            pvCustomOptions.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_allot_sign;
    }

    // nfc检测
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only ACTION_TAG_DISCOVERED intents are handled. A tag that getMifareClassic returns as
        // null is rejected with a toast.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            mfc = getMifareClassic(intent);
            if (mfc != null) {
                readCard(mfc);
            } else {
                Toast.makeText(AllotSignActivity.this, "非挂牌,请重新尝试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void readCard(MifareClassic mfc) {
        try {
            // Opens the connection only if it is not open already; the finally block closes it
            // after every read, even when the read fails.
            if (!mfc.isConnected())//判断连接是否打开
            {
                mfc.connect();
            }
            //扇区验证
            boolean auth = mfc.authenticateSectorWithKeyA(useBlock, keyA);
            int bCount = mfc.getBlockCountInSector(useBlock);
            Log.d("zzc", "bCount:" + bCount);
            if (auth) {
                Log.d("zzc", "验证：" + useBlock + " 通过");
                // 获取扇区的第一个块的下标
                int bIndex = mfc.sectorToBlock(useBlock);
                Log.d("zzc", "下标：" + bIndex);
                // 读数据
                byte[] data = mfc.readBlock(bIndex);
                // Keeps 16 bytes and turns them into text with the platform default charset; the
                // same text goes into the check value below.
                data = Arrays.copyOfRange(data, 0, 16);
                OkLogger.i("数据：长度" + data.length);
                String contenData = new String(data);
                OkLogger.i("数据：" + bIndex + ":" + contenData);
                byte[] id = mfc.getTag().getId();
                String cardId = ByteArrayToHexString(id);
                OkLogger.i("cardId:" + cardId);

                // Expected check value: MD5 of the tag id in hex (from ByteArrayToHexString)
                // joined with the block text, encrypted by EncryptUtil. Its first 16 bytes must
                // equal the second block.
                String md5 = MD5Utils.encode(cardId + contenData);
                OkLogger.i("md5" + md5);
                String encrypt = EncryptUtil.encrypt(md5, "CARD_KEY");
                OkLogger.i("encrypt" + encrypt);

                byte[] decryptData = mfc.readBlock(bIndex + 1);
                decryptData = Arrays.copyOfRange(decryptData, 0, 16);
                OkLogger.i("卡内校验值" + new String(decryptData));
                OkLogger.i("加密后的数据" + new String(Arrays.copyOfRange(encrypt.getBytes(), 0, 16)));
                if (new String(Arrays.copyOfRange(encrypt.getBytes(), 0, 16)).equals(new String(decryptData))) {
                    OkLogger.i("-->校验通过");
                    // Character at index 3 is parsed and only logged. A non-digit there throws,
                    // which the catch below reports as a read failure.
                    int legth = Integer.valueOf(contenData.substring(3, 4));
                    OkLogger.i("-->legth" + legth);
                    // First three characters are the hanger code, matching the 3-character rule of
                    // type 4.
                    String handCode = contenData.substring(0, 3);
                    OkLogger.i("-->挂牌号" + handCode);
                    // onChageSHow runs before setText because it clears the field. It also creates
                    // the helper that setFlagNext(true) then acts on.
                    if (typeHange != -1) {
                        int type = hangBeanList.get(typeHange).getType();
                        onChageSHow(type);
                        mEditHangerCode.setText(handCode);
                        autoKeyboardUtil.showKeyboard();
                        autoKeyboardUtil.setFlagNext(true);
                        tabLayout.setCurrentTab(typeHange);
                    } else {
                        Toast.makeText(AllotSignActivity.this, "无NFC模式挂牌，请配置该类型", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AllotSignActivity.this, "内部校验失败,非本系统卡", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(AllotSignActivity.this, "校验KeyA失败,非本系统卡", Toast.LENGTH_SHORT).show();

                OkLogger.i("验证：" + useBlock + " 失败");
            }

        } catch (Exception e) {
            Toast.makeText(AllotSignActivity.this, "读取异常，请重新尝试!", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                mfc.close();
            } catch (IOException ignored) {
            }
        }

    }


    private void updateClothesStatus(final int hangerType, final String hangerCode) {
        // Starts VoiceService with the code before the request is sent, so it starts whether or
        // not the update succeeds.
        Intent intentVoiceService = new Intent(this, VoiceService.class);
        intentVoiceService.putExtra("voice", hangerCode);
        startService(intentVoiceService);
        // Sends order, garment, washing mark, code, mode and region (null when none is chosen)
        // with a fixed status of 10.
        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/updateClothesStatus").tag(this)
                .params("orderId", orderId)
                .params("clothesId", clothesId)
                .params("washingMark", washingMark)
                .params("hangerCode", hangerCode)
                .params("hangerType", hangerType)
                .params("region", mRegion)
                .params("status", 10)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {

                        // The result is set only after the success bubble has hidden. The caller
                        // gets the position, the code as "result" and the mode as "type", then the
                        // screen closes.
                        LemonBubble.showRightAutoHide(AllotSignActivity.this, "分配挂牌成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                super.alreadyHide(bubbleView, bubbleInfo);
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putString("result", hangerCode);
                                bundle.putInt("type", hangerType);
                                resultIntent.putExtras(bundle);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // On failure the dialog only closes, leaving the entered code in place so
                        // the user can submit again.
                        LemonHello.getErrorHello("分配挂牌失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(AllotSignActivity.this);
                    }
                });
    }

    @Override
    public void addMenu(Menu menu) {
        // A single always-visible icon opens the pop-up at the bottom of the root layout;
        // returning false does not mark the click as consumed.
        MenuItem item = menu.add("").setIcon(R.mipmap.ic_tab_more);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                editAllotSignPopWin.showAtLocation((View) findViewById(R.id.ll_root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return false;
            }
        });

    }

    /**
     * 提示配置
     */
    private void hintConfiguration() {
        // Shown when no hanger mode exists. Cancel closes the screen; configure opens mode editing
        // under request code 23 with the configuration id.
        LemonHelloInfo info1 = new LemonHelloInfo()
                .setTitle("暂无挂牌方式，请进行配置。")
                .setContent("")
                .addAction(new LemonHelloAction("取消", getResources().getColor(R.color.color_text), new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                finish();
                            }
                        });
                    }
                }))
                .addAction(new LemonHelloAction("去配置", getResources().getColor(R.color.colorAccent), new LemonHelloActionDelegate() {

                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                Intent intent = new Intent(AllotSignActivity.this, EditAllotSignActivity.class);
                                intent.putExtra("id", id);
                                startActivityForResult(intent, 23);
                            }
                        });

                    }
                }));
        info1.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the configuration for request 23 whatever the result code, which rebuilds the
        // tabs and resets the input panel.
        if (requestCode == 23) {//挂牌
            loadConfiguration();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the custom keyboard and consumes the key. Only when the keyboard is
        // already hidden does back reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                autoKeyboardUtil != null && autoKeyboardUtil.getmKeyboardView().getVisibility() == View.VISIBLE) {
            autoKeyboardUtil.getmKeyboardView().setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
