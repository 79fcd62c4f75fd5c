/*
 * Shows the merchant's services as a searchable list and returns the tapped one to the calling
 * activity. getMerchantServiceById fetches the services, and upDateUi converts them with
 * filledData into SortModel items carrying full pinyin, initials and a sort letter. It then builds
 * the adapter. Each text change in the search box runs filterData, which matches against those
 * fields, sorts the matches with PinyinComparator and swaps them into the adapter. A tap puts the
 * chosen SortModel into the result intent with RESULT_OK and finishes.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.ServiceBean;
import com.gallerel.xiyijiang.bean.ServiceTypes;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.pinyin.CharacterParser;
import com.gallerel.xiyijiang.utils.pinyin.PinyinComparator;
import com.gallerel.xiyijiang.utils.pinyin.SortModel;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchProductActivity extends BaseActivity {
    private CharacterParser characterParser;//汉字->拼音
    private EditText mEditSearch;
    private EmptyLayout mListView;
    private CommonAdapter commonAdapter;
    /**
     * Full converted service list; stays null until the first response arrives, and filterData
     * does nothing until then.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;

    @Override
    public void initUI() {
        setToolBarTitle("搜索单品");
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
    }

    @Override
    public void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String data) {
                filterData(data);
            }
        }));
        getMerchantServiceById();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_product;
    }

    //为服务填充数据
    private List<SortModel> filledData(List<ServiceBean> services) {
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < services.size(); i++) {
            ServiceBean serviceBean = services.get(i);
            String name = serviceBean.getName();
            SortModel sortModel = new SortModel();
            sortModel.setParentId(serviceBean.getParentId().get$oid());
            sortModel.setSubId(serviceBean.getSubId().get$oid());
            sortModel.setId(serviceBean.get_id().get$oid());
            sortModel.setName(name);
            String[] pinyins = characterParser.getSelling(name);//zimu,sxPinyin
            String zimu = pinyins[0];//拼音全写
            String initials = pinyins[1];//首字符
            sortModel.setZimu(zimu);
            sortModel.setInitials(initials);
            // The sort letter is the upper-cased first pinyin character. For example, full pinyin
            // "xiyi" gives "X", while a first character outside A–Z is grouped under "#".
            String sortString = zimu.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void filterData(String filterStr) {
        // 数据尚未加载时不做过滤
        if (SourceDateList == null || commonAdapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query shows the whole list; this is the same list object, so the sort below
            // reorders SourceDateList itself.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                String initials = sortModel.getInitials();//首字母
                String zimu = sortModel.getZimu();//全写字母
                // An item matches if its name contains the query as typed, or its full pinyin
                // starts with the lower-cased query, or its initials start with the query as
                // typed. For example, "x" matches an item whose pinyin begins with "x".
                if (name.indexOf(filterStr.toString()) != -1 || zimu.startsWith(filterStr.toLowerCase().toString())
                        || initials.startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter now holds the filtered list, so click positions map to filtered items.
        commonAdapter.setmDatas(filterDateList);
        commonAdapter.notifyDataSetChanged();
    }

    //获取服务的tab
    private void getMerchantServiceById() {
        OkGo.<LzyResponse<ServiceTypes>>post(Urls.URL_getMerchantServiceById)//
                .tag(this)//
                .execute(new DialogCallback<LzyResponse<ServiceTypes>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<ServiceTypes>> response) {
                        OkLogger.i("网络请求-------");
                        List<ServiceBean> services = response.body().getData().getService();
                        upDateUi(services);
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<ServiceTypes>> response) {
                        OkLogger.i("使用缓存-------");
                        List<ServiceBean> services = response.body().getData().getService();
                        upDateUi(services);
                    }
                });
    }

    private void upDateUi(List<ServiceBean> services) {
        SourceDateList = filledData(services);
        commonAdapter = new CommonAdapter<SortModel>(this, SourceDateList, R.layout.item_search_product) {
            @Override
            public void convertPosition(ViewHolder helper, SortModel item, int position) {
                // The catalog header in the item layout is always hidden; each row shows only the
                // service name.
                helper.setVisibility(R.id.catalog, View.GONE);
                helper.setText(R.id.title, item.getName());
            }
        };
        mListView.setAdapter(commonAdapter);
        //设置监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OkLogger.i("--->点击search");
                // Reads from the adapter rather than SourceDateList, so the tapped row in a
                // filtered view returns the right item.
                SortModel sortModel = (SortModel) commonAdapter.getItem(position);
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("sortModel", sortModel);
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
