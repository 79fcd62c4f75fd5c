/*
 * Runs the clothes-intake screen: it loads a frequently-used service group and then the merchant's
 * service types, shows them as tabs and a row of sub-category radio buttons above one list row per
 * sub-category, and puts each tapped service into a basket shown in a bottom sheet. Tabs, radio
 * buttons and the list stay in step through the shared service, subTypeList and subTypeCount
 * lists, whose indexes line up with the tab positions. Until isFrsit is set, basket entries are
 * kept locally and merged by service id. After that, each tap is posted straight to the existing
 * order. The next button leads to customer selection (request 21), then creates or updates the
 * order, then opens the scan page (request 8), whose result marks the order as created and
 * replaces the basket. finish() may first clear the order's urgent flag on the server before the
 * screen closes.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.google.gson.Gson;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.ContainIdBean;
import com.gallerel.xiyijiang.bean.GoodsTypeBean;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderIdInfo;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.ServiceBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.bean.request.ClothesInfo;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.SearchProductActivity;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.pinyin.SortModel;
import com.gallerel.xiyijiang.widget.AddWidget;
import com.gallerel.xiyijiang.widget.AutoGridView;
import com.gallerel.xiyijiang.widget.MaxHeightRecyclerView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.CustomNameDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * TAB 1 中的 开单台（收衣扫描）
 */
public class ReceiveClothesActivity extends BaseActivity implements View.OnClickListener {
    //预加载的
    private List<ClothesInfo> clothesInfoList;
    /**
     * Set only from the request-8 result; finish() reads its urgent flag to decide whether the
     * server must clear it before closing.
     */
    private OrdersBean mOrdersBean;
    /**
     * Taken from the intent and may be null; replaced by the server's id after createOrder
     * succeeds, then sent with every later add, create and clear-urgent request.
     */
    private String orderId;
    /**
     * Null means no customer is chosen yet, and the next button then opens customer selection
     * instead of creating the order; filled from the intent, the request-21 result or the loaded
     * order.
     */
    private String userId;
    private String merchantId;
    /**
     * When true, finish() closes directly without clearing the urgent flag; set by the error
     * dialogs, by close events and after the clear request succeeds.
     */
    private boolean cancleUrgent;

    //获取服务
    private List<GoodsTypeBean.ServiceTypeBean> service;

    //界面控件
    private CoordinatorLayout root_content;
    private TabLayout tabLayout;
    private MaxHeightRecyclerView mCarRecyclerview;
    private HorizontalScrollView mHScroll;
    private RadioGroup mRGScroll;
    private ListView listview;
    private Button mTvNext;
    private LinearLayout ll_user;
    private TextView mTvGoodscount;
    private TextView tv_uname;
    private TextView tv_uphone;
    private ImageView img_user;
    private ImageView mImgBasket;
    private View blackview;
    private LinearLayout mLlBasketPrice;

    /**
     * False until the scan page returns OK. It switches addColthe from local merging to posting
     * each item, basket rows from editable counters to fixed counts, and the next button from
     * createOrder to opening the scan page.
     */
    private boolean isFrsit;

    //购物车的底部弹出行为
    private BottomSheetBehavior behaviorCar;
    //适配器
    private CommonAdapter mListAdapter;
    //所有二级分类
    private List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subTypeList;
    //每个一级分类结束处的二级分类累计数
    private List<Integer> subTypeCount;

    /**
     * Holds the same list object as clothesInfoList once createPopup runs, so edits made in the
     * sheet change the basket itself.
     */
    private CarAdapter carAdapter;

    //购物车
    private PathMeasure mPathMeasure;
    /**
     * Reused buffer that getPosTan fills with the x and y of the flying image on every animation
     * frame.
     */
    private float[] mCurrentPosition = new float[2];

    @Override
    public void initUI() {
        setToolBarTitle("收衣开单");
        // Registers for the close events handled by onEvent.
        EventBus.getDefault().register(this);

        service = new ArrayList<>();

        // Any of these extras may be absent, giving null; a non-null userId below skips customer
        // selection.
        orderId = getIntent().getStringExtra("orderId");
        userId = getIntent().getStringExtra("userId");
        merchantId = getIntent().getStringExtra("merchantId");
        String name = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phone");
        String wxname = getIntent().getStringExtra("wxname");

        root_content = (CoordinatorLayout) findViewById(R.id.root_content);
        mImgBasket = (ImageView) findViewById(R.id.img_basket);
        // These lists are created before the list adapter so it keeps the very same subTypeList
        // object that loadGridView fills later.
        clothesInfoList = new ArrayList<>();
        subTypeList = new ArrayList<>();
        subTypeCount = new ArrayList<>();

        blackview = findViewById(R.id.blackview);
        mLlBasketPrice = (LinearLayout) findViewById(R.id.ll_basket_price);

        //车
        mCarRecyclerview = (MaxHeightRecyclerView) findViewById(R.id.car_recyclerview);
        // The basket sheet's list is vertical; MaxHeightRecyclerView limits how tall the sheet can
        // grow.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCarRecyclerview.setLayoutManager(mLayoutManager);
        mCarRecyclerview.setItemAnimator(new DefaultItemAnimator());

        mTvNext = (Button) findViewById(R.id.tv_next);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTvGoodscount = (TextView) findViewById(R.id.tv_goods_count);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        tv_uname = (TextView) findViewById(R.id.tv_uname);
        tv_uphone = (TextView) findViewById(R.id.tv_uphone);
        img_user = (ImageView) findViewById(R.id.img_user);
        ll_user.setOnClickListener(this);
        blackview.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mLlBasketPrice.setOnClickListener(this);
        //车
        behaviorCar = BottomSheetBehavior.from(findViewById(R.id.car_container));
        // The dimming view is hidden once the sheet is collapsed or hidden. While sliding, its
        // alpha follows slideOffset, so a half-open sheet gives alpha 0.5 and a fully expanded one
        // is opaque.
        behaviorCar.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    blackview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                blackview.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(blackview, slideOffset);
            }
        });


        mHScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mRGScroll = (RadioGroup) findViewById(R.id.rg_scroll);
        listview = (ListView) findViewById(R.id.listview);
        //适配器
        mListAdapter = new CommonAdapter<GoodsTypeBean.ServiceTypeBean.SubTypeBean>(this, subTypeList, R.layout.item_clothes) {
            @Override
            public void convertPosition(ViewHolder helper, GoodsTypeBean.ServiceTypeBean.SubTypeBean item, final int p) {
                // A row with a parent type name shows "parent-name"; without one, it shows the
                // sub-category name alone.
                String parentTypeName = item.getParentTypeName();
                if (parentTypeName == null) {
                    helper.setText(R.id.tv_name, item.getName());
                } else {
                    helper.setText(R.id.tv_name, parentTypeName + "-" + item.getName());
                }
                AutoGridView view = (AutoGridView) helper.getView(R.id.gv_item);
                view.setNumColumns(2);
                // Kept final for the click listener; the grid adapter is given the same list, so a
                // click position indexes the same service.
                final List<ServiceBean> serviceBeen = item.getService();
                view.setAdapter(new CommonAdapter<ServiceBean>(ReceiveClothesActivity.this, item.getService(), R.layout.item_service_select) {
                    @Override
                    public void convert(ViewHolder helper, ServiceBean item) {
                        helper.setText(R.id.tv_type, item.getName());
                    }
                });
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        ServiceBean serviceBean = serviceBeen.get(position);
                        TextView textView = (TextView) view.findViewById(R.id.tv_type);
                        // The "自定义" service first asks for a name through hintEdit, which then
                        // calls addColthe with that name stored on the bean.
                        if (serviceBean.getName().equals("自定义")) {
                            hintEdit(textView, serviceBean);
                        } else {
                            addColthe(textView, serviceBean);
                        }

                    }
                });
                LinearLayout ll_content = (LinearLayout) helper.getView(R.id.ll_content);

                // The last row is stretched to the list's height so the list can scroll it to the
                // top when its tab is chosen. Example: with a 800px list and a row that measures
                // 300px, the row becomes 800px; if the row measures 900px it keeps wrap_content.
                if (p == subTypeList.size() - 1) {
                    int height = listview.getHeight();
                    // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the row's
                    // natural height.
                    ll_content.measure(0, 0);
                    int measuredHeight = ll_content.getMeasuredHeight();
                    if (height > measuredHeight) {
                        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                        ll_content.setLayoutParams(layoutParams);
                    } else {
                        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                        ll_content.setLayoutParams(layoutParams);
                    }
                } else {
                    // Rows are recycled, so a view that was once the stretched last row must be
                    // reset to wrap_content here.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    ll_content.setLayoutParams(layoutParams);
                }
            }
        };

        listview.setAdapter(mListAdapter);

        //滑动监听
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last first-visible index seen; the tab sync runs only when it changes, and since it
            // starts at 0 nothing happens while the first row stays on top.
            int tempVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (tempVisibleItem != firstVisibleItem) {
                    OkLogger.i("--firstVisibleItem-->" + firstVisibleItem);
                    synchronized (this) {
                        // The row now at the top decides which tab and which sub-category button
                        // should be highlighted.
                        GoodsTypeBean.ServiceTypeBean.SubTypeBean sBean = subTypeList.get(firstVisibleItem);
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);

                            // A tab's tag is either a type id or, for a one-sub-category type,
                            // that sub-category's id, so it is compared with both the row's parent
                            // id and its own id.
                            String id = (String) tab.getTag();
                            String parentId = null;
                            IdBean idParent = sBean.getParentId();
                            if (idParent != null) {
                                parentId = idParent.get$oid();
                            }
                            if (!id.equals(parentId)) {
                                if (!id.equals(sBean.get_id().get$oid())) {
                                    continue;
                                }
                            }

                            // A programmatic select leaves the tab view unpressed, so
                            // onTabSelected rebuilds the radio row with isSub false and does not
                            // scroll the list back.
                            tab.select();

                            // Tab positions equal service indexes because setData drops types
                            // whose sub-type list is null before adding tabs.
                            List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subTypeBeanList = service.get(tab.getPosition()).getSubType();
                            for (int k = 0; k < subTypeBeanList.size(); k++) {
                                GoodsTypeBean.ServiceTypeBean.SubTypeBean subTypeBean = subTypeBeanList.get(k);
                                if (!subTypeBean.get_id().get$oid().equals(sBean.get_id().get$oid())) {
                                    continue;
                                }
                                if (mRGScroll.getChildCount() > 0) {
                                    // check() does not press the button, so the checked-change
                                    // listener ignores it and the list keeps its scroll position.
                                    mRGScroll.check(mRGScroll.getChildAt(k).getId());
                                }
                                break;
                            }
                            // Only the first matching tab is used.
                            break;
                        }
                    }
                }
                tempVisibleItem = firstVisibleItem;
            }
        });

        zhuGeTrack("收衣页面访问量");

        carAdapter = new CarAdapter(this);
        // With a customer already known, the customer panel is shown but cannot be tapped, and the
        // button label switches to "验衣划价", which upCountUi uses to enable or disable it.
        if (userId != null) {
            ll_user.setVisibility(View.VISIBLE);
            tv_uname.setText(name);
            // An empty or missing name falls back to the wxname extra.
            if (name == null || name.length() == 0) {
                tv_uname.setText(wxname);
            }
            tv_uphone.setText(phone);
            mTvNext.setText("验衣划价");
            img_user.setVisibility(View.GONE);
            ll_user.setEnabled(false);
        }

        // The basket is empty here, so the count badge is hidden and, when a customer is known,
        // the next button starts disabled.
        upCountUi();
    }

    /**
     * Only an expanded sheet is collapsed; other states are left alone.
     */
    private void closeBottomSheet() {
        if (behaviorCar.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorCar.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Toggles the sheet: expanded becomes collapsed, and any other state becomes expanded.
     */
    private void showBottomSheet() {
        if (behaviorCar.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorCar.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            behaviorCar.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void initData() {
        // Starts the loading chain getCommUseService, then loadDataMerchantServiceType, then
        // setData and loadGridView; this order puts the common group at tab 0.
        getCommUseService();
    }

    private void getCommUseService() {
        OkGo.<LzyResponse<GoodsTypeBean.ServiceTypeBean.SubTypeBean>>post(Urls.URL_getCommUseService)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<GoodsTypeBean.ServiceTypeBean.SubTypeBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<GoodsTypeBean.ServiceTypeBean.SubTypeBean>> response) {
                        // Common services, if any, are wrapped in a made-up type and a single
                        // sub-type, both with id "-1" and name "常用", so they show as one tab
                        // tagged "-1".
                        List<ServiceBean> service = response.body().getData().getService();
                        if (service != null && service.size() > 0) {
                            GoodsTypeBean.ServiceTypeBean serviceTypeBean = new GoodsTypeBean.ServiceTypeBean();
                            serviceTypeBean.setName("常用");
                            serviceTypeBean.set_id(new IdBean("-1"));

                            List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subType = new ArrayList<>();

                            GoodsTypeBean.ServiceTypeBean.SubTypeBean subTypeBean = new GoodsTypeBean.ServiceTypeBean.SubTypeBean();
                            subTypeBean.setName("常用");
                            subTypeBean.set_id(new IdBean("-1"));

                            subTypeBean.setService(service);
                            subType.add(subTypeBean);

                            serviceTypeBean.setSubType(subType);

                            ReceiveClothesActivity.this.service.add(serviceTypeBean);
                        }
                        // The merchant types are loaded whether or not the common group was added.
                        loadDataMerchantServiceType();
                    }

                    @Override
                    public void onError(Response<LzyResponse<GoodsTypeBean.ServiceTypeBean.SubTypeBean>> response) {
                        LemonHello
                                .getErrorHello("品类获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                // Setting cancleUrgent first makes finish() close at
                                                // once without the urgent-clear request.
                                                cancleUrgent = true;
                                                finish();
                                            }
                                        });
                                    }
                                }))
                                .show(ReceiveClothesActivity.this);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_clothes;
    }

    private void loadDataMerchantServiceType() {
        OkGo.<LzyResponse<GoodsTypeBean>>post(Urls.getServiceWithTypes)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<GoodsTypeBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<GoodsTypeBean>> response) {
                        // Appended after any common group, so service indexes keep matching the
                        // tab order built in setData.
                        service.addAll(response.body().getData().getServiceType());
                        setData();
                    }

                    @Override
                    public void onError(Response<LzyResponse<GoodsTypeBean>> response) {
                        LemonHello
                                .getErrorHello("品类获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                cancleUrgent = true;
                                                finish();
                                            }
                                        });
                                    }
                                }))
                                .show(ReceiveClothesActivity.this);
                    }
                });
    }

    /**
     * Builds one tab per service type that has sub-categories. Types without any are removed from
     * service, so tab positions stay equal to service indexes. A single sub-category names the tab
     * after itself, otherwise the tab uses the type's name. The tab listener is added after the
     * tabs, so creating them does not trigger it.
     */
    private void setData() {
        // Iterates over a copy so entries can be removed from service inside the loop without a
        // ConcurrentModificationException.
        for (GoodsTypeBean.ServiceTypeBean serviceType : new ArrayList<>(service)) {
            List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subType = serviceType.getSubType();
            if (subType == null) {
                service.remove(serviceType);
                continue;
            }
            TabLayout.Tab tab = tabLayout.newTab();
            View view = View.inflate(this, R.layout.item_tabname, null);
            TextView viewById = (TextView) view.findViewById(R.id.tv_name);
            if (subType.size() == 1) {
                viewById.setText(subType.get(0).getName());
                tab.setTag(subType.get(0).get_id().get$oid());
            } else if (subType.size() > 1) {
                viewById.setText(serviceType.getName());
                tab.setTag(serviceType.get_id().get$oid());
            }
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab view's pressed state tells a user tap apart from a select() made by the
                // scroll sync; only a tap moves the list to the type's first sub-category.
                View tabView = (View) tab.getCustomView().getParent();
                setSecondMenu(service.get(tab.getPosition()).getSubType(), tabView.isPressed());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Builds the first type's radio row with isSub true, so its first button is checked and
        // the list shows that row.
        if (service != null && service.size() > 0) {
            setSecondMenu(service.get(0).getSubType(), true);
        }

        mRGScroll.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                View checkView = radioGroup.findViewById(checkedId);
                // Only a button the user pressed scrolls the list; checks made from code leave it
                // unpressed and are ignored.
                if (checkView.isPressed()) {
                    int location = mRGScroll.indexOfChild(checkView);
                    setListViewSelection(location);
                }
            }
        });
        // The list rows are filled only after the tabs exist, so positions in subTypeList follow
        // the same type order as the tabs.
        loadGridView();
    }

    //加载二级分类
    private void loadGridView() {
        // subTypeCount gets the running total after each type. Example: types with 1, 3 and 2
        // sub-categories give six rows and subTypeCount [1, 4, 6].
        for (GoodsTypeBean.ServiceTypeBean bean : service) {
            List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subType = bean.getSubType();
            subTypeList.addAll(subType);
            subTypeCount.add(subTypeList.size());
        }
        mListAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("ResourceType")
    private void setSecondMenu(List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subTypeBeanList, boolean isSub) {
        // The row is rebuilt from scratch on each tab change; a single sub-category hides it
        // because the tab already carries that name.
        mRGScroll.removeAllViews();
        if (subTypeBeanList.size() == 1) {
            mRGScroll.setVisibility(View.GONE);
        } else {
            mRGScroll.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < subTypeBeanList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            // A drawable over a null bitmap removes the radio circle, leaving only the text and
            // background selector.
            rb.setButtonDrawable(new BitmapDrawable((Bitmap) null));

            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 16dp left margin and 16dp by 4dp padding, converted to pixels for this screen.
            lp.setMargins(DisplayUtils.dip2px(this, 16), 0, 0, 0);
            rb.setLayoutParams(lp);
            rb.setPadding(DisplayUtils.dip2px(this, 16), DisplayUtils.dip2px(this, 4),
                    DisplayUtils.dip2px(this, 16), DisplayUtils.dip2px(this, 4));

            rb.setText(subTypeBeanList.get(i).getName());
            // The color selector lives among the drawables, which is what the ResourceType
            // suppression on this method covers.
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.selector_appointment_textcolor);
            rb.setTextColor(colorStateList);
            rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_receive_clothes_tab));
            mRGScroll.addView(rb);
            // With isSub, the first button is checked and the list is scrolled to the first
            // sub-category of the selected tab; that check is unpressed, so the group listener
            // does not scroll a second time.
            if (isSub) {
                if (i == 0) {
                    rb.setChecked(true);
                    setListViewSelection(i);
                }
            }
        }

    }

    //加入购物车的动画
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void addCart(final TextView mTvselectColthe) {
        // A 100 by 100 image is added to the root layout and flown from the tapped service to the
        // basket icon.
        final ImageView goods = new ImageView(this);
        goods.setImageResource(R.drawable.yifu_rca);// 设置飞入图片
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        root_content.addView(goods, params);
        // Elevation needs Lollipop, which is why the method is limited to that level and its
        // callers check SDK_INT.
        goods.setElevation(35);
        //将按钮转换为坐标
        int[] parentLocation = new int[2];
        // Window coordinates of the root are subtracted below to get positions relative to the
        // root, where the image is drawn.
        root_content.getLocationInWindow(parentLocation);

        int startLoc[] = new int[2];
        mTvselectColthe.getLocationInWindow(startLoc);

        int endLoc[] = new int[2];
        mImgBasket.getLocationInWindow(endLoc);

        // 开始掉落的商品的起始点：商品起始点-父布局起始点+该商品控件的一半
        float startX = startLoc[0] - parentLocation[0] + mTvselectColthe.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + mTvselectColthe.getHeight() / 2;

        // 商品掉落后的终点坐标：购物车起始点-父布局起始点+购物车图片的1/5
        float toX = endLoc[0] - parentLocation[0] + mImgBasket.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];

        // 开始绘制贝塞尔曲线
        Path path = new Path();
        // 移动到起始点（贝塞尔曲线的起点）
        path.moveTo(startX, startY);
        // 使用二次萨贝尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大，一般按照下面的式子取即可
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        // mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        mPathMeasure = new PathMeasure(path, false);

        // 属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        //设置为线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        //添加更新监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // 获取当前点坐标封装到mCurrentPosition
                // 获取中间过程的距离值
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // goods设置平移
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });

        // 开始执行动画
        valueAnimator.start();

        // 动画结束后的处理
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flying image is removed and the count badge updated when it reaches the
                // basket.
                root_content.removeView(goods);
                upCountUi();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 将选择的衣物添加到收衣篮
     */
    private void addColthe(TextView textView, ServiceBean serviceBean) {
        // The basket entry's cid is the service id, which is also what local merging compares.
        ClothesInfo clothesInfo = new ClothesInfo();
        clothesInfo.setCid(serviceBean.get_id().get$oid());
        //非自定义衣物可合并数量
        boolean isCustom = true;
        if (serviceBean.getName().equals("自定义")) {
            isCustom = false;
            clothesInfo.setName(serviceBean.getZdyName());
        } else {
            clothesInfo.setName(serviceBean.getName());
        }
        clothesInfo.setCount(1);
        // Before the order exists, ordinary services merge by cid: tapping the same service twice
        // gives one entry with count 2, while two custom items stay as two entries of count 1.
        if (!isFrsit) {
            //订单尚未创建，先保存在本地
            boolean isInfo = false;
            for (int i = 0; i < clothesInfoList.size(); i++) {
                ClothesInfo clothesInfo1 = clothesInfoList.get(i);
                if (clothesInfo1.getCid().equals(clothesInfo.getCid())) {
                    if (isCustom) {
                        clothesInfo1.setCount(clothesInfo1.getCount() + 1);
                        isInfo = true;
                        break;
                    }
                }
            }
            if (!isInfo) {
                clothesInfoList.add(clothesInfo);
            }
            // A null textView, as from a search result, or a device below Lollipop skips the
            // animation and updates the badge at once.
            if (textView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addCart(textView);
            } else {
                upCountUi();
            }
        } else {
            //订单已创建，直接添加到订单
            addClothesByOrderId(textView, clothesInfo);
        }
    }

    /**
     * Shows the name dialog with the keyboard open; the entered name is stored on the shared
     * ServiceBean as zdyName before addColthe reads it. Any exception is printed and the tap is
     * dropped.
     */
    private void hintEdit(final TextView tv_goods_name, final ServiceBean serviceBean) {
        try {
            CustomNameDialog customNameDialog = new CustomNameDialog(this, R.style.myDialogTheme, "自定义衣物名称");
            customNameDialog.show();
            customNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            customNameDialog.setOnClickListener(new CustomNameDialog.OnClickListener() {
                @Override
                public void backCredLint(String name) {
                    serviceBean.setZdyName(name);
                    addColthe(tv_goods_name, serviceBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one item to the current order. On success the entry takes the server's id, keeps count
     * 1 and is appended unmerged; on error nothing is added and only a dialog is shown.
     */
    private void addClothesByOrderId(final TextView textView, final ClothesInfo clothesInfo) {
        Gson gson = new Gson();
        OkGo.<LzyResponse<ContainIdBean>>post("https://api.laundry.example/acc/soa/appApi/addClothesByOrderId")
                .tag(this)
                .params("orderId", orderId)
                .params("clothesInfo", gson.toJson(clothesInfo))
                .execute(new JsonCallback<LzyResponse<ContainIdBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ContainIdBean>> response) {
                        clothesInfo.setId(null);
                        clothesInfo.setId(response.body().getData().getId().get$oid());
                        clothesInfo.setCount(1);
                        clothesInfoList.add(clothesInfo);
                        if (textView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            addCart(textView);
                        } else {
                            upCountUi();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<ContainIdBean>> response) {
                        LemonHello
                                .getErrorHello("添加失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(ReceiveClothesActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dimming view only shows while the sheet is open, so a tap on it collapses the
            // sheet.
            case R.id.blackview:
                showBottomSheet();
                break;
            case R.id.ll_basket_price://点击购物车
                // An empty basket does not open the sheet.
                if (clothesInfoList.size() == 0) {
                    return;
                }
                //对购物车里面的内容进行处理。
                createPopup();
                showBottomSheet();
                zhuGeTrack("收衣页面-【收衣篮】按钮点击量");
                break;
            case R.id.ll_user://跳转到用户界面
                // Request 21 returns the chosen customer; its result handler then continues with
                // the order if the basket is not empty.
                Intent selectUser = new Intent(this, SelectCustomerActivity.class);
                selectUser.putExtra("orderId", orderId);
                startActivityForResult(selectUser, 21);
                break;
            case R.id.tv_next://点击要进行的操作
                // Without a customer, one is chosen first; with one, an existing order goes to the
                // scan page and a new one is created first.
                if (userId == null) {
                    Intent intent = new Intent(this, SelectCustomerActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivityForResult(intent, 21);
                } else {
                    if (isFrsit) {
                        //跳转验衣页
                        Intent intent = new Intent(this, ReceiveScanActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("merchantId", merchantId);
                        startActivityForResult(intent, 8);
                    } else {
                        createOrder();
                    }
                }
                break;
        }
    }

    /**
     * //创建购物车,点击购物车的时候。
     */
    private void createPopup() {
        // The adapter is re-set on every open, and measure(0, 0) gives the list its natural
        // height.
        carAdapter.setmDate(clothesInfoList);
        mCarRecyclerview.setAdapter(carAdapter);
        mCarRecyclerview.measure(0, 0);
    }

    /**
     * Only a button labelled "验衣划价", that is one with a customer chosen, is enabled or disabled by
     * the basket. The badge shows the sum of counts, so entries with counts 2 and 1 show 3. An
     * empty basket also collapses the sheet.
     */
    private void upCountUi() {
        String label = mTvNext.getText().toString();
        if (clothesInfoList.size() > 0) {
            mTvGoodscount.setVisibility(View.VISIBLE);
            if (label.equals("验衣划价")) {
                mTvNext.setEnabled(true);
                mTvNext.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
            int size = 0;
            for (ClothesInfo clothesInfo : clothesInfoList) {
                size += clothesInfo.getCount();
            }
            mTvGoodscount.setText(String.valueOf(size));
        } else {
            closeBottomSheet();
            mTvGoodscount.setVisibility(View.GONE);
            if (label.equals("验衣划价")) {
                mTvNext.setEnabled(false);
                mTvNext.setBackgroundColor(getResources().getColor(R.color.color_text));
            }

        }
    }

    /**
     * Each entry is expanded to count copies of the same object before serializing. Example: a
     * shirt with count 2 and a coat with count 1 give a list of three, the shirt object appearing
     * twice, each element still carrying its own count field.
     */
    private void createOrder() {
        Gson gson = new Gson();

        //组装参数
        List<ClothesInfo> upCothesInfoList = new ArrayList<>();


        for (ClothesInfo clothesInfo : clothesInfoList) {
            for (int i = 0; i < clothesInfo.getCount(); i++) {
                upCothesInfoList.add(clothesInfo);
            }
        }

        String json = gson.toJson(upCothesInfoList);


        PostRequest<LzyResponse<OrderIdInfo>> request = OkGo.<LzyResponse<OrderIdInfo>>post("https://api.laundry.example/acc/soa/appApi/createOrder")
                .tag(this)
                .params("clothesInfo", json);
        // With an orderId the request updates that order; the loading and error texts change to
        // match.
        if (orderId != null) {
            request.params("orderId", orderId);
        }

        request
                .execute(new DialogCallback<LzyResponse<OrderIdInfo>>(this, orderId != null ? "订单更新中..." : "订单创建中...") {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrderIdInfo>> response) {
                        // The returned id is stored before the scan page opens, so later adds,
                        // creates and the urgent clear use it.
                        closeBottomSheet();
                        String noworderId = response.body().getData().getOrderId().get$oid();
                        Intent intent = new Intent(ReceiveClothesActivity.this, ReceiveScanActivity.class);
                        intent.putExtra("orderId", noworderId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("merchantId", merchantId);
                        orderId = noworderId;
                        startActivityForResult(intent, 8);
                    }

                    @Override
                    public void onError(Response<LzyResponse<OrderIdInfo>> response) {
                        final HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHello
                                .getErrorHello(orderId != null ? "订单更新失败" : "订单创建失败", httpErrorException.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(ReceiveClothesActivity.this);
                    }

                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The scan page returned OK, so the order now exists: isFrsit switches to server mode
            // and the basket is replaced by the order's clothes, each with its server id and
            // service id; counts are not set here.
            case 8:
                if (resultCode == RESULT_OK) {
                    isFrsit = true;
                    Bundle bundle = data.getExtras();
                    mOrdersBean = (OrdersBean) bundle.getSerializable("ordersBean");
                    merchantId = bundle.getString("merchantId");
                    // The customer is taken from the loaded order, and non-empty contact and phone
                    // replace the shown ones.
                    userId = mOrdersBean.getUserId().get$oid();
                    String contact = mOrdersBean.getContact();
                    if (!TextUtils.isEmpty(contact)) {
                        tv_uname.setText(contact);
                    }
                    String phone = mOrdersBean.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        tv_uphone.setText(phone);
                    }
                    clothesInfoList.clear();
                    List<ClothesBean> clothes = mOrdersBean.getClothes();
                    for (ClothesBean clothesBean : clothes) {
                        ClothesInfo clothesInfo = new ClothesInfo();
                        clothesInfo.setId(clothesBean.getId().get$oid());
                        clothesInfo.setCid(clothesBean.getCid().get$oid());
                        clothesInfo.setName(clothesBean.getName());
                        clothesInfoList.add(clothesInfo);
                    }
                    upCountUi();

                }
                break;
            // A search result picks the tab whose tag matches its parent or sub id, selects it,
            // finds the sub-category's index, checks that button, scrolls the list there and adds
            // the found service to the basket without animation.
            case 18:
                if (resultCode == RESULT_OK) {
                    SortModel sortModel = (SortModel) data.getSerializableExtra("sortModel");
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        String id = (String) tab.getTag();
                        if (!id.equals(sortModel.getParentId())) {
                            if (!id.equals(sortModel.getSubId())) {
                                continue;
                            }
                        }
                        tab.select();

                        List<GoodsTypeBean.ServiceTypeBean.SubTypeBean> subTypeBeanList = service.get(tab.getPosition()).getSubType();
                        for (int k = 0; k < subTypeBeanList.size(); k++) {
                            GoodsTypeBean.ServiceTypeBean.SubTypeBean subTypeBean = subTypeBeanList.get(k);
                            if (!subTypeBean.get_id().get$oid().equals(sortModel.getSubId())) {
                                continue;
                            }
                            // The radio row holds one button per sub-category of the selected tab
                            // even when hidden, so index k addresses the matching button.
                            if (mRGScroll.getChildCount() > 0) {
                                mRGScroll.check(mRGScroll.getChildAt(k).getId());
                                setListViewSelection(k);
                                //保存到购物车中
                                ServiceBean serviceBean = new ServiceBean();
                                serviceBean.setName(sortModel.getName());
                                serviceBean.set_id(new IdBean(sortModel.getId()));
                                addColthe(null, serviceBean);
                            }
                            break;
                        }
                        break;
                    }
                }
                break;
            // Stores the chosen customer, relabels the button and refreshes its state; with a
            // non-empty basket it goes on at once to the scan page or createOrder, so one tap on
            // next covers both steps.
            case 21://选择客户
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    merchantId = data.getStringExtra("merchantId");
                    userId = data.getStringExtra("userId");
                    String wxname = data.getStringExtra("wxname");
                    ll_user.setVisibility(View.VISIBLE);
                    tv_uname.setText(name);
                    if (name == null || name.length() == 0) {
                        tv_uname.setText(wxname);
                    }
                    tv_uphone.setText(phone);
                    mTvNext.setText("验衣划价");
                    upCountUi();
                    if (clothesInfoList.size() > 0) {
                        if (isFrsit) {
                            //跳转验衣页
                            Intent intent = new Intent(this, ReceiveScanActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("merchantId", merchantId);
                            startActivityForResult(intent, 8);
                        } else {
                            createOrder();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //跳转到指定分类
    private void setListViewSelection(int location) {
        // The offset is the running total of sub-categories before the selected tab. Example: with
        // subTypeCount [1, 4, 6], tab 2 and location 1 give row 4 + 1 = 5; tab 0 gives row
        // location.
        int count = 0;
        int position = tabLayout.getSelectedTabPosition() - 1;
        if (position >= 0) {
            count = subTypeCount.get(position);
        }
        final int finalCount = count + location;

        // Focus is cleared and the selection posted so it is applied after any pending layout of
        // the list.
        listview.clearFocus();
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(finalCount);
            }
        });

    }

    /**
     * Event types 0 and 25 close the screen with cancleUrgent set, so no urgent-clear request is
     * sent; other types are ignored.
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        switch (upDataListEvent.getType()) {
            case 0:
            case 25:
                cancleUrgent = true;
                finish();
                break;
        }
    }

    @Override
    public void addMenu(Menu menu) {
        // The search icon opens product search with request 18, handled in onActivityResult.
        MenuItem item = menu.add("").setIcon(R.mipmap.ic_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //品类搜索
                Intent intent = new Intent(ReceiveClothesActivity.this, SearchProductActivity.class);
                startActivityForResult(intent, 18);
                return false;
            }
        });
    }


    /**
     * An urgent loaded order is cleared on the server first; that request's success sets
     * cancleUrgent and calls finish again, which then really closes. Without a loaded order, or
     * with cancleUrgent set, it closes at once.
     */
    @Override
    public void finish() {

        if (mOrdersBean != null) {
            if (mOrdersBean.isUrgent() && !cancleUrgent) {
                clearUrgentOrder();
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    //取消加急订单
    private void clearUrgentOrder() {
        // Sends the current orderId; on error a dialog is shown and the screen stays open.
        OkGo.<LzyResponse<OrdersBean>>post(Urls.URL_clearOrderUrgentInfo)
                .tag(this)
                .params("orderId", orderId)
                .execute(new JsonCallback<LzyResponse<OrdersBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        cancleUrgent = true;
                        finish();

                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        LemonHello
                                .getErrorHello("取消订单加急失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                            }
                                        });

                                    }
                                })).show(ReceiveClothesActivity.this);

                    }
                });
    }

    //内部类用来给购物车设置数据
    public class CarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * After setmDate this is clothesInfoList itself, not a copy.
         */
        private List<ClothesInfo> mData;
        private Context mContext;

        public CarAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void setmDate(List<ClothesInfo> date) {
            this.mData = date;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_car, parent, false);
            ItemViewHolder vh = new ItemViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ClothesInfo clothesInfo = mData.get(position);
            ((ItemViewHolder) holder).mTitle.setText(clothesInfo.getName());
            final TextView tv_count = ((ItemViewHolder) holder).tv_count;
            AddWidget car_addwidget = ((ItemViewHolder) holder).car_addwidget;
            // After the order exists, rows only show "x" and the count; before, the AddWidget
            // edits the entry's count, and each change refreshes the badge total.
            if (isFrsit) {
                tv_count.setText("x" + clothesInfo.getCount());
                tv_count.setVisibility(View.VISIBLE);
                car_addwidget.setVisibility(View.GONE);
            } else {
                tv_count.setVisibility(View.GONE);
                car_addwidget.setVisibility(View.VISIBLE);
                car_addwidget.setClothesInfo(clothesInfo);
                car_addwidget.setOnAddClick(new AddWidget.OnAddClick() {
                    @Override
                    public void onCount() {
                        upCountUi();
                    }

                    @Override
                    public void onRmove() {
                        // Removes the entry from the basket itself, since mData is
                        // clothesInfoList; notifyDataSetChanged rebinds every row, so the
                        // positions held by the remaining listeners are refreshed.
                        mData.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Returns the entry at that row from the shared basket list.
         */
        public ClothesInfo getItem(int position) {
            return mData.get(position);
        }

        /**
         * Caches the name, fixed count and counter widget of one basket row.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView mTitle;
            public TextView tv_count;
            public AddWidget car_addwidget;

            public ItemViewHolder(View v) {
                super(v);
                tv_count = (TextView) v.findViewById(R.id.tv_count);
                mTitle = (TextView) v.findViewById(R.id.car_name);
                car_addwidget = (AddWidget) v.findViewById(R.id.car_addwidget);

            }
        }
    }
}
