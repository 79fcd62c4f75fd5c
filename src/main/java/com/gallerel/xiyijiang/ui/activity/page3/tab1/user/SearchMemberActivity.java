/*
 * Searches members by name or phone text and shows paged results, with pull-to-refresh, load-more
 * and a shortcut to an add-member form prefilled from the search text. Typing, refresh and
 * load-more all go through onRefresh and onLoadMoreList. These post a request tagged with this
 * activity, and the shared jsonCallback handles the result. isSearch marks a typed search in
 * flight, and text typed meanwhile is parked in search until updateUi replays it. pageIndex is the
 * next page to request: onRefresh resets it to 1, a first-page success clears the list, and
 * updateUi advances it after appending.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.MemberListBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员搜索列表
 */
public class SearchMemberActivity extends BaseActivity implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private EditText mEditSearch;
    private LinearLayout ll_none;
    private TextView sc_tv_ok;//新增会员
    private CommonAdapter commonAdapter;
    private EmptyLayout mListView;
    private SwipeRefreshLayout refreshLayout;
    private List<MemberBean> memberBeanList;
    private int pageIndex = 1;
    /**
     * Text sent as the filter and used to prefill the add-member form; it is set on every
     * keystroke, even while a load is running.
     */
    private String searchContext;//搜索内容
    /**
     * Text typed while a search is in flight and waiting to be replayed; null when nothing is
     * pending.
     */
    private String search;//搜索内容
    /**
     * True from the start of a typed search until its load succeeds or fails. An error clears it
     * without replaying any pending text.
     */
    private boolean isSearch;//是否在搜索

    @Override
    public void initUI() {
        setToolBarTitle("搜索会员");
    }

    @Override
    public void initData() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);//无搜索结果
        sc_tv_ok = (TextView) findViewById(R.id.sc_tv_ok);


        mEditSearch.setHint("姓名、手机号、座机");
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String s) {
                searchContext = s;
                search = s;//用于当前正在加载时保存
                // When idle, this cancels any running request for this activity, clears the
                // pending slot because this text is being searched now, and starts a first-page
                // search. When busy, the text only waits in search.
                if (!isSearch) {
                    // Drops any request carrying this activity's tag before the new text is handled.
                    OkGo.getInstance().cancelTag(SearchMemberActivity.this);
                    OkLogger.i("-->可进入--》");
                    search = null;
                    isSearch = true;
                    onRefresh();
                } else {
                    OkLogger.i("-->正在加载--》");
                }
            }
        }));

        memberBeanList = new ArrayList<>();
        commonAdapter = new CommonAdapter<MemberBean>(this, memberBeanList, R.layout.item_member_manager) {
            @Override
            public void convert(ViewHolder helper, MemberBean item) {
                String name = item.getName();
                // A member with no name shows a placeholder, and an empty mobile or landline
                // number hides that line instead of leaving a blank field.
                if (name != null && name.length() > 0) {
                    helper.setText(R.id.tv_member_name, name);
                } else {
                    helper.setText(R.id.tv_member_name, "暂无姓名");
                }
                String phone = item.getPhone();
                if (phone != null && phone.length() > 0) {
                    helper.setText(R.id.tv_member_phone, phone);
                    helper.setVisibility(R.id.tv_member_phone, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.tv_member_phone, View.GONE);
                }
                String zuoji = item.getFixedPhone();
                if (zuoji != null && zuoji.length() > 0) {
                    helper.setText(R.id.tv_member_zuoji, zuoji);
                    helper.setVisibility(R.id.tv_member_zuoji, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.tv_member_zuoji, View.GONE);
                }
                WxInfoBean wxInfo = item.getWxInfo();
                if (wxInfo != null) {
                    helper.setVisibility(R.id.img_wx, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.img_wx, View.GONE);
                }

                if (item.getPath() == 3) {
                    helper.setVisibility(R.id.img_oldsys, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.img_oldsys, View.GONE);
                }
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchMemberActivity.this, MemberDetailActivity.class);
                // Sends get$oid of the user and merchant ids, plus the row position, to the detail
                // screen.
                intent.putExtra("userId", memberBeanList.get(position).getUserId().get$oid());
                intent.putExtra("merchantId", memberBeanList.get(position).getMerchantId().get$oid());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);
        // Calling onRefresh directly does not show the spinner, so it is switched on here. The
        // first page then loads with no filter.
        refreshLayout.setRefreshing(true);
        onRefresh();

        sc_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SearchMemberActivity.this, AddMemberActivity.class);
                // Both checks run separately, so text accepted by both RegexUtils.isMobile and
                // RegexUtils.isContainsCn2 fills both extras. Empty text opens a blank form.
                if (searchContext != null && searchContext.length() > 0) {
                    //判断搜索内容
                    if (RegexUtils.isMobile(searchContext)) {
                        intent.putExtra("phone", searchContext);//手机
                    }
                    if (RegexUtils.isContainsCn2(searchContext)) {
                        intent.putExtra("name", searchContext);//姓名
                    }
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_member;
    }

    /**
     * Runs only after a successful load: it appends the page, advances pageIndex, and passes the
     * list the new index and the row count. For example, a first page of 20 rows leaves pageIndex
     * at 2 and calls loadMore(2, 20).
     */
    private void updateUi(List<MemberBean> bean) {
        pageIndex++;
        memberBeanList.addAll(bean);
        commonAdapter.notifyDataSetChanged();
        int any = bean.size();
        mListView.loadMore(pageIndex, any);
        OkLogger.i("-->加载结束");
        isSearch = false;
        // 加载期间输入了新内容，则按最新内容重新搜索
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }

    @Override
    public void onLoadMoreList() {
        // The activity tag lets cancelTag in the text watcher drop this request.
        PostRequest<LzyResponse<MemberListBean>> post = OkGo.<LzyResponse<MemberListBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/getMemberList")
                .tag(this)
                .params("pageIndex", pageIndex);
        // With null or empty text, the phoneOrName filter is left out of the request.
        if (searchContext != null && searchContext.length() > 0) {
            post.params("phoneOrName", searchContext);
        }
        post.execute(jsonCallback);
    }

    @Override
    public synchronized void onRefresh() {
        pageIndex = 1;
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }

    /**
     * One callback instance serves every request. It reads pageIndex when a response arrives to
     * decide whether to replace the rows or append to them.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<MemberListBean>>() {

        @Override
        public synchronized void onSuccess(Response<LzyResponse<MemberListBean>> response) {
            List<MemberBean> memberList = response.body().getData().getMemberList();
            // A first-page result replaces everything. Rows and list state are cleared, and an
            // empty result hides the list and shows the no-result view instead.
            if (pageIndex == 1) {
                memberBeanList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();
                if (memberList.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    ll_none.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    ll_none.setVisibility(View.GONE);
                }
            }
            updateUi(memberList);
        }

        @Override
        public synchronized void onError(Response<LzyResponse<MemberListBean>> response) {
            super.onError(response);
            // Lets typed searches start again. pageIndex is not advanced, so the next load asks
            // for the same page.
            isSearch = false;
        }

        @Override
        public synchronized void onFinish() {
            super.onFinish();
            // onFinish follows both success and error, so the spinner stops however the request
            // ends.
            refreshLayout.setRefreshing(false);
        }
    };
}
