/*
 * Runs the shelving ("上架") screen: it loads the merchant's hanger configuration, builds one tab
 * per supported hanger type, and shelves the clothes that match a submitted hanger code. Each tab
 * fragment reports a code through a SubmitOnClick callback to showAera. That leads to
 * getOrderByHangerCode, which filters the returned clothes and then calls playClothes and
 * updateClothesOnShelves, either directly or after a confirm dialog. NFC tags arrive through
 * onNewIntent and readCard, which check the card's stored check value and pass the hanger code
 * into the NFC tab. The shared fragment fields are filled only by loadConfiguration's success
 * callback, so a card read before that finishes, or with no type-4 hanger configured, is answered
 * with a toast.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab5;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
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
import com.gallerel.xiyijiang.base.BaseNfcActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.HangBeanList;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.EditAllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.fragment.SignFragmentImpi;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.fragment.SignFragment;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.fragment.SignHangFragment;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.fragment.SignWhiteFragment;
import com.gallerel.xiyijiang.utils.EncryptUtil;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.widget.dialog.ForSaleDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 上架操作页
 */
public class ForSaleActivity extends BaseNfcActivity {

    /**
     * Configuration id from the last successful configuration load; it keeps its earlier value
     * (initially null) when the response carries no id, and is passed as the "id" extra to the
     * configuration editor.
     */
    public String id;

    /**
     * Region from the launching intent's "region" extra, sent unchanged with every shelving
     * request.
     */
    private String region;
    /**
     * These references are set only for the hanger types present in the last loaded configuration
     * and are null for the rest; readCard relies on signHangFragment being null to detect that NFC
     * mode is not configured.
     */
    private SignFragment signFragment;
    private SignHangFragment signHangFragment;
    private SignWhiteFragment signWhiteFragment;

    private SegmentTabLayout tabLayout;

    /**
     * 当前读取的NFC卡
     */
    private MifareClassic mfc;



    @Override
    public void initUI() {
        setToolBarTitle("上架");
        tabLayout = findViewById(R.id.tl_sign);
    }

    @Override
    public void initData() {
        region = getIntent().getStringExtra("region");
        loadConfiguration();
    }

    /**
     * Posts to the configuration endpoint and rebuilds the tabs; it is called from initData and
     * again whenever the configuration editor returns.
     */
    private void loadConfiguration() {
        OkGo.<LzyResponse<HangBeanList>>post(Urls.URL_getMerchantHangere)//
                .tag(this)//
                .execute(new DialogCallback<LzyResponse<HangBeanList>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HangBeanList>> response) {
                        // The id object may be absent, in which case the field is not overwritten.
                        IdBean idBean = response.body().getData().getId();
                        if (idBean != null) {
                            id = idBean.get$oid();
                        }
                        List<HangBeanList.HangBean> hangBeanList = response.body().getData().getHangerMode();
                        //去掉分类挂牌
                        for (int i = 0; i < hangBeanList.size(); i++) {
                            HangBeanList.HangBean hangBean = hangBeanList.get(i);
                            if (hangBean.getType() == 2) {
                                hangBeanList.remove(i);
                                break;
                            }
                        }


                        if (hangBeanList.size() == 0) {
                            hintConfiguration();//没有配置信息，提示配置
                        } else {
                            // The loop does not break, so the last entry flagged as default wins;
                            // with no default the order is kept. Example: types [3, 1(def), 4]
                            // become [1, 3, 4].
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
                            List<String> mTitle = new ArrayList<>();
                            ArrayList<Fragment> mFragments = new ArrayList<>();


                            // Clears references from a previous load so a type dropped in the
                            // editor no longer receives NFC input.
                            signFragment = null;
                            signWhiteFragment = null;
                            signHangFragment = null;
                            //有配置信息
                            for (HangBeanList.HangBean hangBean : hangBeanList) {
                                mTitle.add(hangBean.getName());
                                switch (hangBean.getType()) {
                                    case 1://1:有码挂牌;
                                        signFragment = SignFragment.newInstance(1);
                                        // The location is the fragment's index in mFragments
                                        // before it is added, which is also its tab index;
                                        // readCard uses it to switch tabs.
                                        signFragment.setLocation(mFragments.size());
                                        signFragment.setSubmitOnClick(new SignFragmentImpi.SubmitOnClick() {
                                            @Override
                                            public void back(String region, int hangType, String hangerCode) {
                                                showAera(hangType, hangerCode);
                                            }
                                        });
                                        mFragments.add(signFragment);
                                        break;
                                    case 2://2:分类挂牌;gone
                                        break;
                                    case 3://3:白挂牌;
                                        signWhiteFragment = SignWhiteFragment.newInstance(3);
                                        signWhiteFragment.setLocation(mFragments.size());
                                        signWhiteFragment.setSubmitOnClick(new SignFragmentImpi.SubmitOnClick() {
                                            @Override
                                            public void back(String region, int hangType, String hangerCode) {
                                                showAera(hangType, hangerCode);
                                            }
                                        });
                                        mFragments.add(signWhiteFragment);
                                        break;
                                    case 4://4:NFC挂牌;
                                        signHangFragment = SignHangFragment.newInstance(4);
                                        signHangFragment.setLocation(mFragments.size());
                                        signHangFragment.setSubmitOnClick(new SignFragmentImpi.SubmitOnClick() {
                                            @Override
                                            public void back(String region, int hangType, String hangerCode) {
                                                showAera(hangType, hangerCode);
                                            }
                                        });
                                        mFragments.add(signHangFragment);
                                        break;
                                }
                            }
                            // Titles and fragments are built in the same loop, so tab i shows
                            // fragment i inside the fl_change container.
                            String[] mTitles = mTitle.toArray(new String[mTitle.size()]);
                            tabLayout.setTabData(mTitles, ForSaleActivity.this, R.id.fl_change, mFragments);

                            if (mTitles.length > 0) {
                                tabLayout.setCurrentTab(0);
                            }
                            // With a single hanger type the tab bar is hidden but, being INVISIBLE
                            // rather than GONE, still takes its space.
                            if (mFragments.size() == 1)
                                tabLayout.setVisibility(View.INVISIBLE);

                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<HangBeanList>> response) {
                        // On failure only an error dialog is shown; no tabs are built and the
                        // activity stays open.
                        LemonHello.getErrorHello("获取挂牌配置失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(ForSaleActivity.this);


                    }
                });
    }


    /**
     * 没有挂牌配置时，提示前往配置
     */
    private void hintConfiguration() {
        // Builds a two-button dialog; both actions wait for the hide animation to finish before
        // acting.
        LemonHelloInfo info = new LemonHelloInfo()
                .setTitle("暂无挂牌方式，请进行配置。")
                .setContent("")
                .addAction(new LemonHelloAction("取消", getResources().getColor(R.color.color_text), new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                // Cancelling leaves the screen, since it cannot work without a
                                // hanger type.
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
                                Intent intent = new Intent(ForSaleActivity.this, EditAllotSignActivity.class);
                                intent.putExtra("id", id);
                                // Request code 0x17 is matched in onActivityResult to reload the
                                // configuration.
                                startActivityForResult(intent, 0x17);
                            }
                        });
                    }
                }));


        info.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the configuration is reloaded even if the editor was
        // cancelled.
        if (requestCode == 0x17) {
            loadConfiguration();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_for_sale;
    }

    /**
     * 输入或接收到挂牌号
     *
     * @param hangType
     * @param hangerCode
     */
    private void showAera(int hangType, String hangerCode) {
        // The arguments are passed in swapped order (code first, type second) to match
        // getOrderByHangerCode's signature.
        getOrderByHangerCode(hangerCode, hangType);


    }

    /**
     * 掛牌找衣查詢的接口
     *
     * @param codeInfo
     * @param hangerType
     */
    private void getOrderByHangerCode(String codeInfo, int hangerType) {
        // Posts the code and type with flag 1; the response's clothes list is then filtered
        // locally.
        OkGo.<LzyResponse<OrdersBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/getOrderByHangerCode")//
                .tag(this)//

                .params("hangerCode", codeInfo)
                .params("hangerType", hangerType)
                .params("flag", 1)

                .execute(new DialogCallback<LzyResponse<OrdersBean>>(this, "牌号找衣查询中..") {
                    @Override
                    public void onSuccess(final Response<LzyResponse<OrdersBean>> response) {

                        OrdersBean ordersBean = response.body().getData();
                        // The response may include clothes on other hangers, so only items whose
                        // code and type both equal the query are kept.
                        List<ClothesBean> clotheBeans = ordersBean.getClothes();
                        List<ClothesBean> clotheLsit = new ArrayList<>();
                        //去掉无效数据
                        for (ClothesBean clothesBean : clotheBeans) {
                            if (codeInfo.equals(clothesBean.getHangerCode()))
                                if (hangerType == clothesBean.getHangerType()) {
                                    clotheLsit.add(clothesBean);

                                }
                        }

                        // Three outcomes follow from the match count: none shows an error, exactly
                        // one shelves at once, and several require confirmation first.
                        if (clotheLsit.size() == 0) {
                            LemonHello.getErrorHello("牌号找衣查询失败", "不存在")
                                    .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide(null);
                                        }
                                    })).show(ForSaleActivity.this);
                        } else if (clotheLsit.size() == 1) {//仅一件衣服，语音播报并上架
                            playClothes(codeInfo);
                            updateClothesOnShelves(hangerType, codeInfo);

                        } else {//有多件衣服，弹窗提示确认后再上架
                            // Builds a numbered list with the index prepended directly to the
                            // name. Example: "Shirt" and "Coat" give "1Shirt\n2Coat\n".
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < clotheLsit.size(); i++) {
                                sb.append((i + 1) + clotheLsit.get(i).getName() + "\n");
                            }
                            // The dialog is shown before setData and the listener are applied;
                            // shelving happens only if the user confirms through pass().
                            ForSaleDialog mForSaleDialog = new ForSaleDialog(ForSaleActivity.this, R.style.myDialogTheme);
                            mForSaleDialog.show();
                            mForSaleDialog.setData("当前号牌对应" + clotheLsit.size() + "件衣服，请知悉", sb.toString());
                            mForSaleDialog.setOnPassClickListener(new ForSaleDialog.OnPassClickListener() {
                                @Override
                                public void pass() {
                                    playClothes(codeInfo);
                                    updateClothesOnShelves(hangerType, codeInfo);

                                }
                            });

                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        LemonHello.getErrorHello("牌号找衣查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(ForSaleActivity.this);


                    }
                });
    }

    /**
     * 播放衣服信息
     *
     * @param codeInfo
     */
    private void playClothes(String codeInfo) {

        // Hands the hanger code, not the clothes names, to VoiceService under the "voice" extra
        // for announcement.
        Intent intentVoiceService = new Intent(this, VoiceService.class);
        intentVoiceService.putExtra("voice", codeInfo);
        startService(intentVoiceService);
    }

    /**
     * 上架，同时传递仓库编号 region
     *
     * @param hangerType
     * @param codeInfo
     */
    private void updateClothesOnShelves(int hangerType, String codeInfo) {
        // Shelves everything on the given hanger, sending the region read in initData alongside
        // the code and type.
        OkGo.<LzyResponse<Void>>post("https://api.laundry-service.example/xyjacc/soa/appApi/updateClothesOnShelves")//
                .tag(this)//

                .params("hangerCode", codeInfo)
                .params("hangerType", hangerType)
                .params("region", region)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {

                        // On success a bubble auto-hides and the activity finishes once it is
                        // gone, so each visit to this screen shelves one hanger.
                        LemonBubble.showRightAutoHide(ForSaleActivity.this, "上架成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                finish();
                            }

                        });


                    }


                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // On failure the screen stays open, so the user can resubmit the same
                        // code.
                        LemonHello.getErrorHello("上架失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(ForSaleActivity.this);

                    }
                });
    }

    /**
     * 接收NFC卡刷入信息
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only ACTION_TAG_DISCOVERED intents are handled; other intents are passed to the
        // superclass and otherwise ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            // A null result means the tag could not be opened as MIFARE Classic, and is reported
            // as not being a hanger tag.
            mfc = getMifareClassic(intent);
            if (mfc != null) {
                readCard(mfc);
            } else {
                Toast.makeText(this, "非挂牌,请重新尝试!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 读取NFC卡内的内容
     *
     * @param mfc
     */
    private void readCard(MifareClassic mfc) {
        // Any exception from connecting, authenticating, reading or parsing lands in the catch
        // below as a generic read error, and the finally block closes the tag in every case.
        try {
            // 判断是否已连接到了nfc
            if (!mfc.isConnected()) {
                mfc.connect();
            }
            //验证KeyA密码
            boolean auth = mfc.authenticateSectorWithKeyA(useBlock, keyA);
            // The block count is only logged and does not affect the read.
            int bCount = mfc.getBlockCountInSector(useBlock);
            Log.d("ForSaleActivity", "bCount:" + bCount);
            if (auth) {
                Log.d("ForSaleActivity", "验证：" + useBlock + " 通过");
                // sectorToBlock gives the sector's first block, which holds the content; the block
                // after it holds the check value.
                int bIndex = mfc.sectorToBlock(useBlock);
                Log.d("ForSaleActivity", "下标：" + bIndex);
                byte[] data = Arrays.copyOfRange(mfc.readBlock(bIndex), 0, 16);
                OkLogger.i("数据：长度" + data.length);
                // The 16 content bytes are decoded with the platform default charset; the same
                // string is used for the check and for extracting the code.
                String contenData = new String(data);
                OkLogger.i("数据：" + bIndex + ":" + contenData);
                byte[] id = mfc.getTag().getId();//卡片UID
                String cardId = ByteArrayToHexString(id);
                OkLogger.i("cardId:" + cardId);
                // UID+卡内数据做MD5后加密，与下一块中存放的校验值比较（防拷贝）
                String md5 = MD5Utils.encode(cardId + contenData);
                OkLogger.i("md5" + md5);
                String encrypt = EncryptUtil.encrypt(md5, "CARD_KEY");//密钥
                OkLogger.i("encrypt" + encrypt);
                byte[] decryptData = Arrays.copyOfRange(mfc.readBlock(bIndex + 1), 0, 16);//读取下一块的校验值
                OkLogger.i("卡内校验值" + new String(decryptData));
                OkLogger.i("加密后的数据" + new String(Arrays.copyOfRange(encrypt.getBytes(), 0, 16)));
                //比较前16字节的值
                if (new String(Arrays.copyOfRange(encrypt.getBytes(), 0, 16)).equals(new String(decryptData))) {
                    OkLogger.i("-->校验通过");
                    // The fourth character is parsed as a number that is only logged; a non-digit
                    // throws NumberFormatException, which the catch reports as a read error.
                    int legth = Integer.valueOf(contenData.substring(3, 4));
                    OkLogger.i("-->legth" + legth);
                    // The hanger code is the first three characters of the content block.
                    String handCode = contenData.substring(0, 3);
                    OkLogger.i("-->挂牌号" + handCode);
                    if (signHangFragment == null) {
                        Toast.makeText(this, "无NFC模式挂牌，请配置该类型", Toast.LENGTH_SHORT).show();

                    } else {
                        // Fills the NFC tab with type 4 and the read code, then switches to that
                        // tab using the location recorded in loadConfiguration.
                        signHangFragment.reuse(null, 4, handCode);
                        tabLayout.setCurrentTab(signHangFragment.getLocation());
                    }
                } else {
                    Toast.makeText(this, "内部校验失败,非本系统卡", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "校验KeyA失败,非本系统卡", Toast.LENGTH_SHORT).show();
                OkLogger.i("验证：" + useBlock + " 失败");
            }
        } catch (Exception e) {
            Toast.makeText(this, "读取异常，请重新尝试!", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                // Closing errors are ignored because the read has already finished or failed by
                // then.
                mfc.close();
            } catch (IOException ignored) {
            }
        }
    }
}
