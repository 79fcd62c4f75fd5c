/*
 * Home screen: it starts two background services, then either restores the shop record from
 * SPUtils or fetches it, and only once that record exists does it build two HomeFragment pages of
 * tiles in a ViewPager. A red dot slides over the grey page dots. Count requests fill badges,
 * either directly or by posting EventBus events for other subscribers. EventBus subscribers react
 * to photo counts, close requests, update checks, list refreshes and forced logout. When this
 * activity is not on top, a forced logout is carried through a new Intent to onNewIntent. The
 * EventBus registration in initUI is paired with the unregister in onDestroy.
 */
package com.gallerel.xiyijiang.ui.activity.home;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.google.gson.Gson;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.AppUpdateBean;
import com.gallerel.xiyijiang.bean.HomeBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MessageBean;
import com.gallerel.xiyijiang.bean.NumberBean;
import com.gallerel.xiyijiang.bean.OutLoginError;
import com.gallerel.xiyijiang.bean.PhotoStatisticBean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.StatusNumberBean;
import com.gallerel.xiyijiang.bean.event.FinshEvent;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.manager.UpdateAppManager;
import com.gallerel.xiyijiang.receiver.HomeWatcherReceiver;
import com.gallerel.xiyijiang.service.TakeGarmentService;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.home.fragment.HomeFragment;
import com.gallerel.xiyijiang.ui.activity.other.PicturesListActivity;
import com.gallerel.xiyijiang.ui.activity.other.SQ51Activity;
import com.gallerel.xiyijiang.ui.activity.other.ScanCodeActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.SettingActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.NewworkAppointActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab3.CodeSendListActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab5.FindClotheActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.GetGoodsByStoreListActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberListActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AllOrderListActivity;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.DateUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.utils.statusbarutils.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * 首页各页的Fragment
     */
    private List<Fragment> fragmentList;
    /**
     * Set either from the stored JSON in initData or from the network in initAppData.
     * onPageSelected and zhuGeIdentify read it, so they depend on one of those having run first.
     */
    private ShopBean shopBean;
    private ViewPager mViewPager;
    private LinearLayout mLlComtainer;
    /**
     * Distance in pixels between the left edges of the first two grey dots. It is measured once
     * after layout and stays 0 until then, so a scroll before layout keeps the red dot at margin
     * 0.
     */
    private int mPointWidth;
    private ImageView mImgeRedPoint;
    /**
     * Last count from loadMessage. When a reply has no data, the previous value is kept and posted
     * again as a NumberBean.
     */
    private int count;
    /**
     * Status codes sent by loadStatusNumber. In the reply, status 3 is handled on its own and the
     * counts of all other statuses are summed.
     */
    private String statusStr = "3,4,5,6,7,8,9,10,11,12,13,14,15";
    /**
     * Only tab2beans and tab3beans are filled, in initializeUI, and they back the two pages in
     * that order.
     */
    private ArrayList<HomeBean> tab1beans, tab2beans, tab3beans;
    /**
     * Kept in a field so onDestroy can stop the same VoiceService. The TakeGarmentService intent
     * is not kept, and that service is not stopped here.
     */
    private Intent intentVoiceService;
    /**
     * Holds Build.MODEL. The value "SQ51" changes the scanner tile target, back-key handling and
     * home-key receiver registration.
     */
    private String device_model;
    private RelativeLayout rl_outpit;
    private TextView tv_pit_count;
    /**
     * Changed only by onEvent(PhotoStatisticBean); the badge is hidden whenever it is 0 or less.
     */
    private int mPhotoStatisticCount;// 待拍数量
    private TextView tv_toolbar;
    /**
     * Built at field initialisation with this activity. checkAppUpdate asks it for update info on
     * every onResume and on each AppUpdateBean event.
     */
    private UpdateAppManager updateAppManager = new UpdateAppManager(this);


    /**
     * The badge, outstanding-photos area and title views are looked up before initData, because on
     * the cached path initData sets the title at once. ZhugeSDK is initialised before initData,
     * which may call zhuGeIdentify.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rl_outpit = findViewById(R.id.rl_outpit);
        tv_pit_count = findViewById(R.id.tv_pit_count);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        StatusBarUtil.setTranslucent(this, 0);
        // 初始化
        fragmentList = new ArrayList<>();
        ZhugeSDK.getInstance().init(getApplicationContext());
        initUI();
        initData();
        // The VoiceService intent is stored so that onDestroy can stop this service;
        // TakeGarmentService is started but not stopped here.
        intentVoiceService = new Intent(this, VoiceService.class);
        startService(intentVoiceService);
        Intent intentTakeGarmentService = new Intent(MainActivity.this, TakeGarmentService.class);
        startService(intentTakeGarmentService);
    }


    /**
     * From the EventBus registration until onDestroy, every onEvent overload below receives posted
     * events. The outstanding-photos area opens PicturesListActivity when tapped.
     */
    public void initUI() {
        mViewPager = findViewById(R.id.vp_page);
        mLlComtainer = findViewById(R.id.ll_container);
        mImgeRedPoint = findViewById(R.id.img_red_point);
        // 注册EventBus
        EventBus.getDefault().register(this);
        rl_outpit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PicturesListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * isHint is a one-shot flag. It is cleared before the overlay permission is requested, so the
     * prompt shows once per time the flag is set. The notification check, channel report and
     * to-be-photographed count run on both the cached and uncached paths.
     */
    public void initData() {

        boolean isHint = (boolean) SPUtils.get(this, "isHint", false);
        if (isHint) {
            SPUtils.put(this, "isHint", false);
            askForPermission();
        }

        // 判断店铺信息
        boolean isShopData = (boolean) SPUtils.get(this, "isShopData", false);
        // With no cached shop record, page set-up waits for initAppData's success callback. With a
        // cached record, the title, tiles, dots, pager and counts are set up right away.
        if (!isShopData) {
            // 判读店铺加载
            initAppData();
            OkLogger.i("加载店铺");
        } else {
            // 加载成功，获取店铺信息
            shopBean = AppUtils.getShopBean(this);
            setToolBarTitle(shopBean.getShopName());
            OkLogger.i("已加载" + shopBean.getShopName());
            initializeUI();
            initPoint();
            initViewPager();
            loadMessage();
            loadStatusNumber();
            // Analytics identify runs only on the cached path; the success callback in initAppData
            // does not call it.
            zhuGeIdentify();
        }
        // 检测通知权限
        checkNotification();
        // 上报注册id
        updateChannel();
        // 待拍订单数
        countToBePhotoOrder();
    }

    /**
     * 获取订单提示信息
     */
    private void loadMessage() {
        ((PostRequest) OkGo.post(Urls.URL_countOrderByStatus)
                .tag(this)
                .params("status", "1,2", new boolean[0]))
                .execute(new JsonCallback<LzyResponse<MessageBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MessageBean>> response) {
                        // Counts orders of status 1 and 2. The result is broadcast as a NumberBean
                        // so any subscriber can show it. A null data field reposts the previous
                        // count. The request is tagged with this activity, so onDestroy cancels
                        // it.
                        MessageBean data1 = response.body().getData();
                        if (data1 != null) {
                            count = data1.getCount();
                        }
                        EventBus.getDefault().post(new NumberBean(count));
                    }
                });
    }

    /**
     * 获取全部状态
     */
    private void loadStatusNumber() {
        ((PostRequest) OkGo.post(Urls.URL_getAllOrderCountByStatus)
                .tag(this)
                .params("status", statusStr, new boolean[0]))
                .execute(new JsonCallback<LzyResponse<StatusNumberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<StatusNumberBean>> response) {
                        // Null data posts nothing. Example: a list of {status 3, count 2}, {status
                        // 5, count 0} and {status 7, count 4} posts 21 for status 3, then sums
                        // 0+4=4 and posts 23. An empty or null list posts 22 and 24. A non-empty
                        // list without status 3 posts neither 21 nor 22.
                        StatusNumberBean data = response.body().data;
                        if (data == null) {
                            return;
                        }
                        List<StatusNumberBean.ListBean> list = data.getList();
                        if (list != null && list.size() > 0) {
                            int counts = 0;
                            for (StatusNumberBean.ListBean listBean : list) {
                                int status = listBean.getStatus();
                                // This local count hides the field of the same name; the field is
                                // not changed here.
                                int count = listBean.getCount();
                                if (status == 3) {
                                    if (count > 0) {
                                        EventBus.getDefault().post(new UpDataListEvent(21));
                                    } else {
                                        EventBus.getDefault().post(new UpDataListEvent(22));
                                    }
                                } else {
                                    counts += count;
                                }
                            }
                            if (counts > 0) {
                                // 有数量
                                EventBus.getDefault().post(new UpDataListEvent(23));
                            } else {
                                // 没有数量
                                EventBus.getDefault().post(new UpDataListEvent(24));
                            }

                        } else {
                            EventBus.getDefault().post(new UpDataListEvent(22));
                            EventBus.getDefault().post(new UpDataListEvent(24));
                        }


                    }
                });
    }

    /**
     * 申请通知权限
     */
    private void checkNotification() {
        // Request code 2 comes back through onRequestPermissionsResult to onPermissionsGranted or
        // onPermissionsDenied, which only log or do nothing.
        if (!EasyPermissions.hasPermissions(this, "android.permission.ACCESS_NOTIFICATION_POLICY")) {
            EasyPermissions.requestPermissions(this, "需要申请通知栏显示", 2, "android.permission.ACCESS_NOTIFICATION_POLICY");
        }
    }

    /**
     * 待拍订单数
     */
    private void countToBePhotoOrder() {

        ((PostRequest) OkGo.post(Urls.URL_photoTask_countToBePhotoOrder)
                .tag(this))
                .execute(new JsonCallback<LzyResponse<MessageBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MessageBean>> response) {
                        // The count is passed to onEvent directly rather than posted, so only this
                        // activity's badge is redrawn. An onEvent of type 2 lands here, and the
                        // reply comes back as type 0.
                        MessageBean data1 = response.body().data;
                        if (data1 == null) {
                            return;
                        }
                        // The badge is redrawn as for a PhotoStatisticBean of type 0. On error the
                        // previous count is kept.
                        onEvent(new PhotoStatisticBean(data1.getCount(), 0));
                    }

                    @Override
                    public void onError(Response<LzyResponse<MessageBean>> response) {

                    }
                });

    }

    /**
     * 上报RegistrationId
     */
    private void updateChannel() {
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        OkLogger.i("JPushInterface----->" + rid);
        // An empty registration id skips the report; a non-empty one goes to updateChannelId.
        if (!rid.isEmpty()) {
            updateChannelId(rid);
        }
    }

    /**
     * 悬浮窗权限
     */
    public void askForPermission() {
        // From API 23 this uses Settings.canDrawOverlays. Older versions use the reflective
        // app-ops check in getAppOps. In both branches a negative answer opens the floating-window
        // settings through AppUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0
            if (!Settings.canDrawOverlays(this)) {
                AppUtils.getSettingFloatingWindow(this);
            }
        } else {    //4.4到6.0之间
            boolean isAllow = getAppOps(this);
            if (!isAllow) {
                AppUtils.getSettingFloatingWindow(this);
            }
        }
    }

    //检测4.4到6.0之间能不能弹出悬浮窗
    public boolean getAppOps(Context context) {
        // Calls checkOp(int, int, String) on the app-ops service by reflection, passing op 24,
        // Binder.getCallingUid() and this package name. It returns true only when the mode equals
        // MODE_ALLOWED; a null service returns false.
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = Integer.valueOf(24);
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int m = (Integer) method.invoke(object, arrayOfObject);
            return m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            // 反射失败时视为允许
        }
        return true;
    }

    /*****
     * 上报极光注册id
     *
     * @param channelId
     *
     */
    private void updateChannelId(String channelId) {
        // The report is sent only when both employeeId and merchantId are stored as non-empty
        // strings; otherwise it is skipped silently. Only success is logged, and nothing retries a
        // failed call.
        String employeeId = (String) SPUtils.get(this, "employeeId", "");
        String merchantId = (String) SPUtils.get(this, "merchantId", "");
        if (employeeId.equals("") || merchantId.equals("")) {
            return;
        }
        ((PostRequest) OkGo.post("https://api.laundry.example/acc/soa/appApi/setChannelId")
                .tag(this)
                .params("channelId", channelId, new boolean[0]))
                .execute(new JsonCallback<LzyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        OkLogger.i("上报成功------");
                    }
                });

    }

    private void initializeUI() {
        // The scan tile targets SQ51Activity when Build.MODEL is exactly "SQ51", and
        // ScanCodeActivity for any other model.
        Class codeclass = ScanCodeActivity.class;
        device_model = Build.MODEL;
        if (device_model.equals("SQ51")) {
            codeclass = SQ51Activity.class;
        }

        tab2beans = new ArrayList<>();
        // The short HomeBean form takes a label, icon, colour and target activity. The longer form
        // adds three more values, which are read inside HomeBean.
        tab2beans.add(new HomeBean("门店开单", R.mipmap.ic_page1_tab3, R.color.color_tab2,
                ReceiveClothesActivity.class));
        tab2beans.add(new HomeBean("网约订单", R.mipmap.ic_page2_tab1, R.color.color_tab2,
                NewworkAppointActivity.class, 0, false, 1));
        tab2beans.add(new HomeBean("衣物钉码", R.mipmap.ic_page2_tab5, R.color.color_tab3,
                CodeSendListActivity.class, 0, false, 2));
        tab2beans.add(new HomeBean("扫码挂牌", R.mipmap.ic_page2_tab6, R.color.color_tab4,
                codeclass));
        tab2beans.add(new HomeBean("衣物查询", R.mipmap.ic_page2_tab8, R.color.color_tab6,
                FindClotheActivity.class));
        tab2beans.add(new HomeBean("衣物交付", R.mipmap.ic_page2_tab4, R.color.color_tab1,
                GetGoodsByStoreListActivity.class, 0, false, 2));


        tab3beans = new ArrayList<>();
        tab3beans.add(new HomeBean("会员管理", R.mipmap.ic_page3_tab1, R.color.color_tab6, MemberListActivity.class));
        tab3beans.add(new HomeBean("全部订单", R.mipmap.ic_page3_tab2, R.color.color_tab2,
                AllOrderListActivity.class));
        // This tile has a null target and carries a message string instead of an activity.
        tab3beans.add(new HomeBean("订单流转", R.mipmap.ic_page2_tab3_1, R.color.color_tab3,
                null, "您还没有附属的收衣点，本功能不可用！"));
        tab3beans.add(new HomeBean("系统设置", R.mipmap.ic_page3_tab6, R.color.color_tab4, SettingActivity.class));

        // The add order sets the page order: page 0 holds tab2beans and page 1 holds tab3beans,
        // which matches the titles chosen in onPageSelected.
        fragmentList.add(HomeFragment.newInstance(tab2beans));
        fragmentList.add(HomeFragment.newInstance(tab3beans));
    }


    /**
     * Adds one grey dot per fragment, so it must run after initializeUI has filled fragmentList.
     * Every dot after the first gets an 8dp left margin, making the spacing the dot width plus 8dp
     * in pixels.
     */
    private void initPoint() {
        // 把灰色小点添加到线性布局中
        for (int i = 0; i < fragmentList.size(); i++) {
            // 1. 代码创建小点
            ImageView pointView = new ImageView(this);
            pointView.setImageResource(R.drawable.shape_circle_default);
            // 2. 创建布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 3. 设置参数
            if (i > 0) {
                params.leftMargin = DisplayUtils.dip2px(this, 8);
            }
            // 4. 设置给控件
            pointView.setLayoutParams(params);
            // 5. 添加到布局
            mLlComtainer.addView(pointView);
        }
    }

    /**
     * Must run after initPoint. The layout listener reads children 0 and 1 of the dot container,
     * so at least two dots must exist. The listener removes itself, so the spacing is measured
     * once.
     */
    private void initViewPager() {
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        //布局完成后才能取到小点的位置
        mImgeRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //移除监听
                        mImgeRedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //计算结果：第一个灰色小点距离第二个灰色小点
                        mPointWidth = mLlComtainer.getChildAt(1).getLeft()
                                -
                                mLlComtainer.getChildAt(0).getLeft();
                        //获取对象的图层
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) mImgeRedPoint.getLayoutParams();
                        // This moves the red dot one spacing to the right, over the second grey
                        // dot. onPageScrolled overwrites this margin every time the pager scrolls.
                        params.leftMargin = mPointWidth;
                        mImgeRedPoint.setLayoutParams(params);
                    }
                });
        // 设置监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the shop name and any other page shows the stored LoginPhone, which
                // is an empty string when none is stored.
                if (position != 0) {
                    String loginPhone = (String) SPUtils.get(MainActivity.this, "LoginPhone", "");
                    setToolBarTitle(loginPhone);
                } else {
                    setToolBarTitle(shopBean.getShopName());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 当前位置的左边距 = 间距 * 偏移量 + 间距 * 当前位置
                int leftMargin = (int) (mPointWidth * positionOffset +
                        mPointWidth * position);
                //获取对象的图层
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mImgeRedPoint.getLayoutParams();
                // Example: with mPointWidth 40 px, position 0 at offset 0.5 gives margin 20, and
                // position 1 at offset 0 gives 40. The dot therefore tracks the finger between the
                // grey dots.
                params.leftMargin = leftMargin;
                mImgeRedPoint.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 2 covers both pages, so neither fragment is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * 初始化店铺信息
     */
    private void initAppData() {
        ((PostRequest) OkGo.post("https://api.laundry.example/acc/soa/appApi/getMerchantInfoById")
                .tag(this))
                .execute(new DialogCallback<LzyResponse<ShopBean>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                        // Saving the JSON and setting isShopData makes the next initData take the
                        // cached path. The steps after that repeat the cached path's set-up,
                        // without the analytics identify.
                        shopBean = response.body().getData();
                        Gson gson = new Gson();
                        String json = gson.toJson(shopBean);
                        OkLogger.i("保存店铺信息" + json);
                        // 保存店铺信息
                        SPUtils.put(MainActivity.this, "isShopData", true);
                        SPUtils.put(MainActivity.this, "shopData", json);
                        setToolBarTitle(shopBean.getShopName());
                        initializeUI();
                        initPoint();
                        initViewPager();
                        loadMessage();
                        loadStatusNumber();
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShopBean>> response) {
                        // No pages are built on this path. The error dialog offers only a close
                        // action, and once it has hidden, the activity finishes.
                        LemonHello.getErrorHello("店铺信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                                .show(MainActivity.this);
                    }
                });
    }

    public void setToolBarTitle(String title) {
        tv_toolbar.setText(title);
    }

    /**
     * Serves fragments straight from fragmentList, so the list must be filled before setAdapter is
     * called in initViewPager.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 收到拍照上传后 EventBus 事件
     *
     * @param photoStatisticBean
     */
    @Subscribe
    public void onEvent(PhotoStatisticBean photoStatisticBean) {
        // Example: with the badge at 3, a type 1 event makes it 4 and shows "4". A type 0 event
        // with count 0 hides the badge. A type 2 event triggers a request whose reply returns here
        // as type 0. Any other type just redraws the current count.
        int type = photoStatisticBean.getType();
        //type = 1 数量加一
        //type = 0 使用传递的数量
        //type = 2 重新拉取待拍数量
        if (type == 2) {
            //获取未拍照数量
            countToBePhotoOrder();
        } else {
            if (type == 1) {
                mPhotoStatisticCount = mPhotoStatisticCount + 1;
            } else if (type == 0) {
                mPhotoStatisticCount = photoStatisticBean.getCount();
            }
            if (mPhotoStatisticCount > 0) {
                tv_pit_count.setText("" + mPhotoStatisticCount);
                tv_pit_count.setVisibility(View.VISIBLE);
            } else {
                tv_pit_count.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 关闭页面
     *
     * @param memberEvent
     */
    @Subscribe
    public void onEvent(FinshEvent memberEvent) {
        String simpleName = getClass().getSimpleName();
        OkLogger.i("TAGFinshEvent" + simpleName);
        // Finishes only when the event's className equals this class's simple name, so events
        // aimed at other screens are ignored.
        if (simpleName.equals(memberEvent.className)) {
            finish();
        }
    }

    /**
     * @param appUpdateBean AppUpdate
     */
    @Subscribe
    public void onEvent(AppUpdateBean appUpdateBean) {
        OkLogger.i("更新---->");
        // When this activity is on top, the update check runs at once. Otherwise a plain intent
        // brings MainActivity forward, and onResume then calls checkAppUpdate.
        if (isMainActivityTop()) {
            checkAppUpdate();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            OkLogger.i("可是自动检测更新---->");
        }
    }

    /**
     * 更新界面数量
     *
     * @param event
     */
    @Subscribe
    public void onEvent(UpDataListEvent event) {
        // Only type 20 reloads the message count. The types 21 to 24 posted by loadStatusNumber
        // are ignored here, so the two do not trigger each other.
        if (event.getType() == 20) {
            loadMessage();
            OkLogger.i("loadMessage();");
        }
    }

    /**
     * 强制下线
     */
    @Subscribe
    public void onEvent(OutLoginError outLoginError) {
        OkLogger.i("------->强制下线啦");
        // The isLogin flag means only the first event after login acts; repeats are ignored once
        // it is false. Clearing isShopData forces a fresh shop fetch on the next start. When this
        // activity is not on top, the logout is sent through extras read in onNewIntent.
        boolean isLogin = (boolean) SPUtils.get(this, "isLogin", false);
        if (isLogin) {
            SPUtils.put(this, "isLogin", false);
            SPUtils.put(this, "isShopData", false);
            if (isMainActivityTop()) {
                outLogin(outLoginError.getLt());
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("outLogin", true);
                intent.putExtra("lt", outLoginError.getLt());
                startActivity(intent);
            }
        }
    }

    /**
     * 下线界面
     *
     * @param lt 时间
     */
    private void outLogin(final long lt) {
        // The dialog is built on the UI thread because EventBus subscribers with the default
        // thread mode run on whichever thread posted the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String titleTime = "刚刚";
                // An lt of 0, or a failed date conversion, keeps the default wording. Otherwise
                // the text becomes a relative time produced by DateUtils.fromToday.
                if (lt != 0) {
                    try {
                        titleTime = "于" + DateUtils.fromToday(ToolsUtils.getDateType(lt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A relative time of zero minutes is shown with the same wording as lt 0.
                if (titleTime.equals("于0分钟前")) {
                    titleTime = "刚刚";
                }

                LemonHelloInfo info1 = new LemonHelloInfo()
                        .setTitle("您的帐号" + titleTime + "在另外一台设备登录。如非本人操作，则密码可能已泄漏，可联系平台客服修改登录密码。")
                        .setContent("")
                        .addAction(new LemonHelloAction("重新登录", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {

                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        // The only action opens LoginActivity and then finishes
                                        // this activity, once the dialog has hidden.
                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            }
                        }));
                info1.show(MainActivity.this);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        // Analytics are flushed and VoiceService is stopped. Every OkGo request tagged with this
        // activity is cancelled, so pending callbacks do not run against a destroyed screen.
        ZhugeSDK.getInstance().flush(getApplicationContext());
        stopService(intentVoiceService);
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();

    }

    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        // Example: presses at t and t+1500 ms finish the activity, while presses at t and t+2500
        // ms show the toast again and reset the timer. On "SQ51" devices the back press does
        // nothing.
        if (!device_model.equals("SQ51")) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                finish();
            }
        }
    }

    private void checkAppUpdate() {
        updateAppManager.getUpdateMsg();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        OkLogger.i("onPermissionsGranted:" + requestCode + ":" + perms.size());

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private void zhuGeIdentify() {
        try {
            //唯一标识
            String phone = shopBean.getPhone();
            JSONObject personObject = new JSONObject();
            personObject.put("name", shopBean.getShopName());
            if (shopBean.getShopType() == 1) {
                personObject.put("店铺类型", "总店");
            } else if (shopBean.getShopType() == 2) {
                personObject.put("店铺类型", "分店");
            } else {
                personObject.put("店铺类型", "其他");
            }

            ZhugeSDK.getInstance().identify(getApplicationContext(), phone, personObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the extras set by onEvent(OutLoginError) act here. A missing lt defaults to 0,
        // which gives the default wording in outLogin.
        boolean outLogin = intent.getBooleanExtra("outLogin", false);
        long lt = intent.getLongExtra("lt", 0);
        if (outLogin) {
            outLogin(lt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model is read here because initializeUI sets it only once shop data exists, while
        // onBackPressed and onPause read it without checking. Every resume also asks for update
        // info.
        device_model = Build.MODEL;
        if (device_model.equals("SQ51")) {
            registerHomeKeyReceiver(this);
        }
        checkAppUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the receiver registration made in onResume. unregisterHomeKeyReceiver skips the
        // call when no receiver is held.
        if (device_model.equals("SQ51")) {
            unregisterHomeKeyReceiver(this);
        }
    }

    private HomeWatcherReceiver mHomeKeyReceiver;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; the handling lives in HomeWatcherReceiver. A new
     * receiver is created on each call, and the reference is dropped again on unregister.
     */
    private void registerHomeKeyReceiver(Context context) {
        OkLogger.i("registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            OkLogger.i("unregisterHomeKeyReceiver");
            context.unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
    }


    /**
     * Compares the class name of the top activity in the first running task with MainActivity's
     * name. The update and logout handlers use the result to choose between acting here and
     * bringing this activity forward.
     */
    private boolean isMainActivityTop() {
        String name;
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        name = cn.getClassName();
        return name.equals(MainActivity.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
