/*
 * Looks up a laundry order in three ways: by the last four digits of a wash mark, by a hanger or
 * tag number typed on a custom keypad, or from a MIFARE Classic NFC tag delivered through
 * onNewIntent. initData wires the inputs and then calls loadConfiguration, which fetches the
 * merchant's hanger modes, moves the default mode to the first tab and lets onChageSHow build the
 * keypad and display row for the selected mode. Hanger numbers end in getOrderByHangerCode; type 2
 * first passes through getMerchantRegionList and possibly radioDialog, which reads the number back
 * from handCode. A matching order opens OrderDeterMineActivity with its order id. hangBeanList,
 * typeHange and the per-mode autoKeyboardUtil are shared by the tab, keypad and NFC paths.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab5;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.gallerel.xiyijiang.bean.ClotheListBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.HangBeanList;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.other.DefacementActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.SQ51Activity;
import com.gallerel.xiyijiang.ui.activity.other.ScanCodeActivity;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.EditAllotSignActivity;
import com.gallerel.xiyijiang.utils.AutoKeyboardUtil;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.EncryptUtil;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.KeyBoardUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.widget.DivisionEditText;
import com.gallerel.xiyijiang.widget.dialog.RadioDialog;
import com.gallerel.xiyijiang.widget.dialog.SelectWashMarkDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能:找衣查询提供三种功能
 * 1.输入衣物条码后4位查询
 * 2.挂牌
 * 3.扫码
 */

public class FindClotheActivity extends BaseNfcActivity {

    private ImageView mImgSearch;
    private DivisionEditText mEditHangerCode;
    private DivisionEditText mEditWashingCode;
    private SegmentTabLayout tabLayout;
    /**
     * Tab position, which is also the hangBeanList index, of the last mode whose type is 4, or -1
     * if there is none; readCard switches to this tab, and onActivityResult resets it to -1 before
     * reloading.
     */
    private int typeHange = -1;
    private LinearLayout mLlHangcode1;
    private LinearLayout mLlHangcode2;
    private LinearLayout mLlHangcode3;
    private LinearLayout mLlHangcode4;
    private TextView tv_hangcode1;//挂牌模式显示输入的数字
    /**
     * Type 1 splits its input: the first character goes to tv_hangcode1 and the rest goes here.
     * tv_hangcode2, tv_hangcode3 and tv_handercode4 each show the whole input for types 2, 3 and
     * 4.
     */
    private TextView tv_hangcode_1;
    private TextView tv_hangcode2;
    private TextView tv_hangcode3;
    private TextView tv_handercode4;

    /**
     * The $oid of the configuration id from loadConfiguration, passed as the "id" extra to
     * EditAllotSignActivity; it stays null when the response carries no id.
     */
    private String id;
    /**
     * Hanger modes after loadConfiguration has moved the default one to index 0, so each index
     * matches the tab at the same position; null until that request succeeds.
     */
    private List<HangBeanList.HangBean> hangBeanList;
    /**
     * Custom keypad bound to mEditHangerCode; onChageSHow replaces it on every mode change, and
     * its onSuccess callback starts the query for that mode. Null until onChageSHow first runs.
     */
    private AutoKeyboardUtil autoKeyboardUtil;
    /**
     * Last tag taken from an NFC intent; readCard closes the connection in its finally block.
     */
    private MifareClassic mfc;
    private RadioDialog<AreaBean.ListBean> radioDialog;
    /**
     * Hanger number held while radioDialog is open, so the dialog's pass callback can query with
     * it once a region is picked.
     */
    private String handCode;

    /**
     * Finds the views in the layout named by getLayoutId and stores them in the fields.
     */
    @Override
    public void initUI() {
        setToolBarTitle("衣物查询");
        mImgSearch = findViewById(R.id.img_search);
        tabLayout = findViewById(R.id.tl_sign);
        mEditHangerCode = findViewById(R.id.edit_hanger_code);
        mEditWashingCode = findViewById(R.id.edit_washing_code);
        tv_hangcode1 = findViewById(R.id.tv_hangcode1);
        tv_hangcode_1 = findViewById(R.id.tv_hangcode_1);
        tv_hangcode2 = findViewById(R.id.tv_hangcode2);
        tv_hangcode3 = findViewById(R.id.tv_hangcode3);
        tv_handercode4 = findViewById(R.id.tv_handercode4);
        mLlHangcode1 = findViewById(R.id.ll_hangcode1);
        mLlHangcode2 = findViewById(R.id.ll_hangcode2);
        mLlHangcode3 = findViewById(R.id.ll_hangcode3);
        mLlHangcode4 = findViewById(R.id.ll_hangcode4);
    }

    /**
     * Sets up the region dialog, the touch handling for both fields, the wash-mark query and the
     * scan button, then starts loadConfiguration and registers the tab listener. The tab listener
     * reads hangBeanList, which is filled only when that request's response arrives.
     */
    @Override
    public void initData() {
        initRadioDialog();
        initKeyboard();

        // The hint is wrapped in an AbsoluteSizeSpan so it is drawn at 16sp, converted to pixels
        // by DisplayUtils.
        SpannableString s = new SpannableString("输入水洗唛后四位数字");
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(DisplayUtils.sp2px(this, 16));
        s.setSpan(as, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditWashingCode.setHint(new SpannedString(s));

        //水洗唛按水洗唛后四位查询
        mEditWashingCode.setSizeBack(4);
        // The finished text from DivisionEditText, which was sized to 4 above, goes straight to
        // getOrderByWashMark.
        mEditWashingCode.setOnAfterFinshText(new DivisionEditText.OnAfterFinshText() {
            @Override
            public void back(String text) {
                getOrderByWashMark(text);
            }
        });

        final Class codeclass;
        // Build.MODEL is the device model name. On a device reporting "SQ51" the scan button opens
        // SQ51Activity, and on any other device it opens ScanCodeActivity. The choice is made once
        // and captured as a final local by the listener.
        if (Build.MODEL.equals("SQ51")) {
            codeclass = SQ51Activity.class;
        } else {
            codeclass = ScanCodeActivity.class;
        }
        //扫码查询
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FindClotheActivity.this, codeclass);
                intent.putExtra("title", "扫码找衣");
                startActivity(intent);
            }
        });
        // The request is asynchronous, so the tabs and the first keypad are set up later, in its
        // success callback.
        loadConfiguration();
        initTabLayout();
    }

    private void initRadioDialog() {
        // Used only for type 2 when more than one hang-point region exists. The pass callback
        // queries with the saved handCode, the fixed type 2 and the chosen region's picker text as
        // region.
        radioDialog = new RadioDialog<AreaBean.ListBean>(this, R.style.myDialogTheme, "请选择挂点所在分区");
        radioDialog.setOnPassClickListener(new RadioDialog.OnPassClickListener<AreaBean.ListBean>() {
            @Override
            public void pass(final AreaBean.ListBean iRadioData) {
                radioDialog.dismiss();
                getOrderByHangerCode(handCode, 2, iRadioData.getPickerViewText());

            }
        });
    }

    private void initTabLayout() {
        // setTabData receives titles in hangBeanList order, so a tab position indexes that list
        // directly. Reselecting the current tab does nothing, which keeps the typed input.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                int type = hangBeanList.get(position).getType();
                onChageSHow(type);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Resets the screen for one hanger type. It hides all four display rows, clears the field and
     * every display, and turns off flagNext on the outgoing keypad. It then shows the row for the
     * type, creates a new AutoKeyboardUtil with that type's isContiune and isNext length limits,
     * and replaces the field's change listener. Each onSuccess clears the wash-mark field first. A
     * type outside 1 to 4 shows no row and keeps the previous keypad, listener and hint.
     */
    private void onChageSHow(int type) {
        mLlHangcode1.setVisibility(View.GONE);
        mLlHangcode2.setVisibility(View.GONE);
        mLlHangcode3.setVisibility(View.GONE);
        mLlHangcode4.setVisibility(View.GONE);

        //还原之前的类型
        mEditHangerCode.setText("");
        tv_hangcode1.setText("");
        tv_hangcode_1.setText("");
        tv_hangcode2.setText("");
        tv_hangcode3.setText("");
        tv_handercode4.setText("");

        SpannableString ss = null;
        // flagNext is cleared on the keypad that is about to be replaced. readCard sets it to true
        // on the new keypad after switching tabs.
        if (autoKeyboardUtil != null) {
            autoKeyboardUtil.setFlagNext(false);
        }

        switch (type) {
            //贴牌
            case 1:
                // Type 1: isContiune holds up to 4 characters and isNext holds at 3 or 4. For
                // example, "0123" is sent unchanged to getOrderByHangerCode with type 1 and no
                // region.
                ss = new SpannableString("请输入贴牌4位数字");
                mLlHangcode1.setVisibility(View.VISIBLE);
                autoKeyboardUtil = new AutoKeyboardUtil(this, mEditHangerCode, true) {
                    @Override
                    public boolean isContiune(int length) {
                        OkLogger.i("length--->" + length);
                        return length <= 4;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length >= 3 && length <= 4;
                    }

                    @Override
                    public void onSuccess(String data) {
                        mEditWashingCode.setText("");
                        getOrderByHangerCode(data, type, null);
                    }
                };

                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        // For example, "0123" shows "0" and "123", while a single "5" shows "5"
                        // and an empty second part.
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
            //普通挂点
            case 2:
                // Type 2: isNext holds from one character up to the limit of 4. This is the only
                // mode whose number is checked against a region before the order query.
                ss = new SpannableString("请输入挂点数字");
                mLlHangcode2.setVisibility(View.VISIBLE);

                autoKeyboardUtil = new AutoKeyboardUtil(this, mEditHangerCode, true) {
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
                        mEditWashingCode.setText("");
                        // Only the leading run of zeros is removed, so "0045" becomes "45", "4050"
                        // is unchanged and "000" becomes an empty string.
                        String newStr = data.replaceAll("^(0+)", "");//去掉开头的0
                        getMerchantRegionList(newStr, type);

                    }
                };

                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        tv_hangcode2.setText(text);
                    }
                });
                break;
            // 白牌
            case 3:
                // The hint tells the user to shorten the printed number: 5 digits keep the first 3
                // and 6 digits keep the first 4. isNext therefore holds only at length 3 or 4.
                ss = new SpannableString("白牌5位取前3,6位取前4");
                mLlHangcode3.setVisibility(View.VISIBLE);
                autoKeyboardUtil = new AutoKeyboardUtil(this, mEditHangerCode, true) {
                    @Override
                    public boolean isContiune(int length) {
                        return length <= 4;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length == 3 || length == 4;
                    }

                    @Override
                    public void onSuccess(String data) {
                        mEditWashingCode.setText("");
                        getOrderByHangerCode(data, type, null);
                    }
                };
                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        tv_hangcode3.setText(text);
                    }
                });

                break;
            //挂牌
            case 4:
                // Type 4 takes exactly 3 digits, the same length as the hanger number that
                // readCard writes into the field.
                ss = new SpannableString("请输入挂牌3位数字");
                mLlHangcode4.setVisibility(View.VISIBLE);
                autoKeyboardUtil = new AutoKeyboardUtil(this, mEditHangerCode, true) {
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
                        mEditWashingCode.setText("");
                        getOrderByHangerCode(data, type, null);
                    }
                };
                mEditHangerCode.setOnChangeFinshText(new DivisionEditText.OnChangeFinshText() {
                    @Override
                    public void back(String text) {
                        tv_handercode4.setText(text);
                    }
                });
                break;
        }
        // The hint for the new mode is sized at 14sp. It is skipped when the type matched no case,
        // so the old hint stays.
        if (ss != null) {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtils.sp2px(this, 14));
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEditHangerCode.setHint(new SpannedString(ss));
        }

    }

    /**
     * Both fields handle touches themselves so that the system soft keyboard stays hidden. The
     * hanger field instead shows the custom keypad, and the wash-mark field hides it.
     */
    private void initKeyboard() {
        mEditHangerCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeybord(mEditWashingCode);
                mEditHangerCode.setFocusable(true);
                mEditHangerCode.setFocusableInTouchMode(true);
                mEditHangerCode.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                int inputType = mEditHangerCode.getInputType();

                // The input type is set to TYPE_NULL while showKeyboard runs, so the system input
                // method is not opened, and is then restored so the field keeps its configured
                // type.
                mEditHangerCode.setInputType(InputType.TYPE_NULL);
                autoKeyboardUtil.showKeyboard();
                mEditHangerCode.setInputType(inputType);

                // Moves the cursor to the end, so that new keypad input appends to the text.
                mEditHangerCode.setSelection(mEditHangerCode.getText().toString().length());
                // Returning false lets the EditText go on handling the touch itself.
                return false;
            }
        });

        mEditWashingCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditWashingCode.setFocusable(true);
                mEditWashingCode.setFocusableInTouchMode(true);
                mEditWashingCode.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                int inputType = mEditWashingCode.getInputType();
                mEditWashingCode.setInputType(InputType.TYPE_NULL);
                mEditWashingCode.setInputType(inputType);
                // Hides the custom keypad, so that only the wash-mark field is active for input.
                autoKeyboardUtil.hideKeyboard();
                return false;
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_clothe;
    }

    /**
     * Posts for the hanger configuration, tagged with this activity. With no modes it shows
     * hintConfiguration. Otherwise it reorders the modes, builds one tab per mode and sets up the
     * first mode. On error, closing the dialog finishes the activity, because the page cannot work
     * without modes.
     */
    private void loadConfiguration() {
        OkGo.<LzyResponse<HangBeanList>>post(Urls.URL_getMerchantHangere).tag(this)
                .execute(new DialogCallback<LzyResponse<HangBeanList>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HangBeanList>> response) {
                        IdBean idBean = response.body().getData().getId();
                        if (idBean != null) {
                            id = idBean.get$oid();
                        }

                        hangBeanList = response.body().getData().getHangerMode();
                        if (hangBeanList.size() == 0) {//为0，显示不一样
                            hintConfiguration();
                        } else {
                            // index ends at the last mode with isDef set. When that mode is
                            // already first, or no mode is marked, the order is kept. For example,
                            // [A, B(def), C] becomes [B, A, C].
                            int index = 0;
                            for (int i = 0; i < hangBeanList.size(); i++) {
                                HangBeanList.HangBean hangBean = hangBeanList.get(i);
                                if (hangBean.isDef()) {
                                    index = i;
                                }
                            }
                            if (index != 0) {
                                HangBeanList.HangBean hangBean = hangBeanList.get(index);
                                hangBeanList.remove(index);
                                hangBeanList.add(0, hangBean);
                            }

                            // The titles are collected after the reordering, so typeHange stores
                            // the post-move position of the last type-4 mode.
                            List<String> mTitle = new ArrayList<>();
                            for (int i = 0; i < hangBeanList.size(); i++) {
                                HangBeanList.HangBean hangBean = hangBeanList.get(i);
                                mTitle.add(hangBean.getName());
                                if (hangBean.getType() == 4) {
                                    typeHange = i;
                                }
                            }
                            String[] mTitles = mTitle.toArray(new String[mTitle.size()]);
                            tabLayout.setTabData(mTitles);
                            // onChageSHow is called directly for tab 0, so the keypad for the
                            // default mode is ready as soon as the tabs appear.
                            if (mTitles.length > 0) {
                                tabLayout.setCurrentTab(0);
                                int type = hangBeanList.get(0).getType();
                                onChageSHow(type);
                            }
                            // With a single mode there is nothing to switch to, so the tab bar is
                            // hidden.
                            if (mTitles.length == 1) {
                                tabLayout.setVisibility(View.GONE);
                            } else {
                                tabLayout.setVisibility(View.VISIBLE);
                            }
                        }


                    }

                    @Override
                    public void onError(Response<LzyResponse<HangBeanList>> response) {
                        LemonHello.getErrorHello("获取挂牌配置失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {

                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });

                            }
                        })).show(FindClotheActivity.this);
                    }
                });
    }

    //添加挂牌配置
    private void hintConfiguration() {
        // Shown when the merchant has no hanger modes. Cancel finishes the activity. The configure
        // button opens EditAllotSignActivity with id under request code 23, which onActivityResult
        // uses to reload the configuration.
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
                                Intent intent1 = new Intent(FindClotheActivity.this, EditAllotSignActivity.class);
                                intent1.putExtra("id", id);

                                startActivityForResult(intent1, 23);
                            }
                        });


                    }
                }));

        info1.show(this);
    }

    /**
     * 水洗唛后四位查询
     *
     * @param washMark
     */
    private void getOrderByWashMark(String washMark) {
        // Posts the four-digit suffix. One matching garment opens its order directly. Several
        // matching garments open SelectWashMarkDialog. A null or empty list shows a "no order"
        // dialog that names the suffix. In every error case the dialog only hides, so the user can
        // retry.
        OkGo.<LzyResponse<ClotheListBean>>post(Urls.URL_getOrderByWashMark).tag(this).params("washMark", washMark).execute(new DialogCallback<LzyResponse<ClotheListBean>>(this, "水洗唛查衣中..") {
            @Override
            public void onSuccess(Response<LzyResponse<ClotheListBean>> response) {
                List<ClothesBean> clothes = response.body().getData().getClothes();
                if (clothes != null && clothes.size() > 0) {
                    //当前只有一件衣服
                    if (clothes.size() == 1) {
                        // The orderId and washMark extras are passed in the same way here and in
                        // the dialog branch below.
                        ClothesBean clothesBean = clothes.get(0);
                        Intent intent = new Intent(FindClotheActivity.this, OrderDeterMineActivity.class);
                        intent.putExtra("orderId", clothesBean.getOrderId().get$oid());
                        intent.putExtra("washMark", clothesBean.getWashingMark());
                        startActivity(intent);
                    } else {//衣服列表
                        // The garment chosen in the dialog opens the same order screen with its
                        // own order id and wash mark.
                        new SelectWashMarkDialog(FindClotheActivity.this, R.style.myDialogTheme, clothes, new SelectWashMarkDialog.OnClickDissmsListener() {
                            @Override
                            public void dissms(ClothesBean clothesBean) {
                                Intent intent = new Intent(FindClotheActivity.this, OrderDeterMineActivity.class);
                                intent.putExtra("orderId", clothesBean.getOrderId().get$oid());
                                intent.putExtra("washMark", clothesBean.getWashingMark());
                                startActivity(intent);

                            }
                        }).show();

                    }
                } else {
                    LemonHello.getErrorHello("水洗唛后四位" + washMark + "无对应订单", "").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                            helloView.hide(null);
                        }
                    })).show(FindClotheActivity.this);

                }
            }

            @Override
            public void onError(Response<LzyResponse<ClotheListBean>> response) {
                LemonHello.getErrorHello("水洗唛查衣失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                })).show(FindClotheActivity.this);
            }
        });

    }


    /**
     * 牌号查询订单(普通挂点需要传入分区)
     *
     * @param hangerCode
     * @param hangerType
     * @param region
     */
    private void getOrderByHangerCode(String hangerCode, int hangerType, String region) {
        // Posts the hanger code, its type, the region (null for types 1, 3 and 4, set for type 2)
        // and a flag of 1. On success it opens the order screen with only the order's _id, without
        // a washMark extra. On error the dialog hides and the activity stays open.
        OkGo.<LzyResponse<OrdersBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderByHangerCode").tag(this).params("hangerCode", hangerCode)//牌号
                .params("hangerType", hangerType)//挂牌的类型
                .params("region", region)//选择的分区
                .params("flag", 1)
                .execute(new DialogCallback<LzyResponse<OrdersBean>>(this, "牌号找衣查询中..") {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        OrdersBean ordersBean = response.body().getData();
                        Intent intent = new Intent(FindClotheActivity.this, OrderDeterMineActivity.class);
                        intent.putExtra("orderId", ordersBean.get_id().get$oid());

                        startActivity(intent);

                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        LemonHello.getErrorHello("牌号找衣查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(FindClotheActivity.this);

                    }
                });
    }

    /**
     * 获取挂点分区，再按分区查询
     */
    private void getMerchantRegionList(final String data, final int hangType) {
        // Fetches the merchant's regions and keeps those with isForHangPoint set before querying.
        // Unlike the order queries, a failure here finishes the activity once the error dialog is
        // closed.
        OkGo.<LzyResponse<AreaBean>>get(Urls.URL_getMerchantRegionList).tag(this).execute(new DialogCallback<LzyResponse<AreaBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<AreaBean>> response) {

                List<AreaBean.ListBean> list = response.body().getData().getList();
                List<AreaBean.ListBean> hangBean = new ArrayList<>();
                for (AreaBean.ListBean bean : list) {
                    if (bean.isForHangPoint()) {
                        hangBean.add(bean);
                    }
                }

                int size = hangBean.size();
                // When no hang-point region is set up, no query is made and no message is shown.
                if (size == 0) {//未设置分区

                } else if (size == 1) {
                    // With exactly one region, its name is used directly and the dialog is
                    // skipped.
                    String name = hangBean.get(0).getName();
                    getOrderByHangerCode(data, hangType, name);
                } else {

                    // handCode must be stored before the dialog opens, because the pass callback
                    // reads it later.
                    handCode = data;
                    radioDialog.setRadioDatas(hangBean);
                    radioDialog.show();
                }

            }

            @Override
            public void onError(Response<LzyResponse<AreaBean>> response) {
                LemonHello.getErrorHello("分区获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {

                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                finish();
                            }
                        });

                    }
                })).show(FindClotheActivity.this);


            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // Only ACTION_TAG_DISCOVERED intents are handled. A null result from getMifareClassic is
        // reported as a tag that is not a hanger tag.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            mfc = getMifareClassic(intent);
            if (mfc != null) {
                readCard(mfc);
            } else {
                Toast.makeText(this, "非挂牌,请重新尝试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读卡
     *
     * @param mfc
     */
    private void readCard(MifareClassic mfc) {
        // Checks that a tag belongs to this system, then uses it as a type-4 hanger number. The
        // first block of the sector useBlock holds the content. After authenticating with keyA,
        // the MD5 of the tag ID's hex string plus that content is encrypted by EncryptUtil. The
        // first 16 bytes of the result must equal the next block. A tag that passes has its
        // 3-digit number spoken by VoiceService and entered into the type-4 field.
        try {
            // connect is skipped when the tag is already connected.
            if (!mfc.isConnected()) {
                mfc.connect();
            }
            boolean auth = mfc.authenticateSectorWithKeyA(useBlock, keyA);
            int bCount = mfc.getBlockCountInSector(useBlock);
            Log.d("nfc", "bCount:" + bCount);
            if (auth) {
                Log.d("nfc", "验证：" + useBlock + " 通过");

                int bIndex = mfc.sectorToBlock(useBlock);
                Log.d("nfc", "下标：" + bIndex);
                byte[] data = mfc.readBlock(bIndex);
                // A MIFARE Classic block is 16 bytes. copyOfRange keeps exactly 16 and would pad
                // with zero bytes if fewer came back.
                data = Arrays.copyOfRange(data, 0, 16);
                OkLogger.i("数据：长度" + data.length);
                // The bytes are decoded with the platform default charset. The same decoding is
                // used for the check value, so both sides of the comparison match.
                String contenData = new String(data);//数据
                OkLogger.i("数据：" + bIndex + ":" + contenData);

                //真实id
                byte[] id = mfc.getTag().getId();
                // The ID is read from the tag itself, so copying the content blocks onto another
                // tag gives a different MD5 and fails the check.
                String cardId = ByteArrayToHexString(id);
                OkLogger.i("cardId:" + cardId);
                String md5 = MD5Utils.encode(cardId + contenData);
                //key
                String encrypt = EncryptUtil.encrypt(md5, "CARD_KEY");

                byte[] decryptData = mfc.readBlock(bIndex + 1);
                decryptData = Arrays.copyOfRange(decryptData, 0, 16);
                OkLogger.i("卡内校验值" + new String(decryptData));
                // The encrypted string's bytes are also cut to 16. A result shorter than 16 bytes
                // would be padded with zero bytes before comparison.
                if (new String(Arrays.copyOfRange(encrypt.getBytes(), 0, 16)).equals(new String(decryptData))) {//本卡

                    OkLogger.i("-->校验通过");
                    // The fourth character is parsed only to be logged. For content starting
                    // "1234", legth is 4 and the hanger number is "123". A non-digit or content
                    // shorter than 4 characters throws, and the catch below turns that into the
                    // read-error toast.
                    int legth = Integer.valueOf(contenData.substring(3, 4));
                    OkLogger.i("-->legth" + legth);
                    //前3位为挂牌号
                    String handCode = contenData.substring(0, 3);
                    OkLogger.i("-->挂牌号" + handCode);
                    Intent intentVoiceService = new Intent(this, VoiceService.class);
                    intentVoiceService.putExtra("voice", handCode);
                    startService(intentVoiceService);
                    // Without a type-4 mode there is no field to fill, so the user is asked to
                    // configure one.
                    if (typeHange != -1) {
                        int type = hangBeanList.get(typeHange).getType();
                        tabLayout.setCurrentTab(typeHange);
                        onChageSHow(type);
                        // The text is set after onChageSHow, because onChageSHow clears the field.
                        // flagNext is set on the new keypad after it is shown.
                        mEditHangerCode.setText(handCode);
                        autoKeyboardUtil.showKeyboard();
                        autoKeyboardUtil.setFlagNext(true);
                    } else {
                        Toast.makeText(this, "无NFC模式挂牌，请配置该类型", Toast.LENGTH_SHORT).show();

                    }

                } else {//非本卡
                    Toast.makeText(this, "内部校验失败,非本系统卡", Toast.LENGTH_SHORT).show();

                }

            } else {
                Toast.makeText(this, "校验KeyA失败,非本系统卡", Toast.LENGTH_SHORT).show();
                OkLogger.i("验证：" + useBlock + " 失败");
            }


        } catch (Exception e) {
            // Catches every exception raised while reading, including I/O errors when the tag is
            // moved away and parse errors from the content.
            Toast.makeText(this, "读取异常，请重新尝试!", Toast.LENGTH_SHORT).show();
        } finally {
            // The tag connection is closed on every path, and a failure while closing is ignored.
            try {
                mfc.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The back key first hides the custom keypad when it is visible and consumes the event.
     * Otherwise it gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && autoKeyboardUtil != null && autoKeyboardUtil.getmKeyboardView().getVisibility() == View.VISIBLE) {
            //设置软键盘不可见
            autoKeyboardUtil.getmKeyboardView().setVisibility(View.GONE);
            return true;//已经消费此按键，不再往下传递
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Request code 23 comes from hintConfiguration. The configuration is reloaded whatever the
     * result code, and typeHange is cleared first because the new mode list may have no type-4
     * mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            typeHange = -1;
            loadConfiguration();
        }
    }

    /**
     * Adds one always-visible action, "水洗唛损毁", which opens DefacementActivity. Its listener
     * returns false, so the menu item does not report the click as handled.
     */
    @Override
    public void addMenu(Menu menu) {
        MenuItem item = menu.add("").setTitle("水洗唛损毁");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(FindClotheActivity.this, DefacementActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }
}
