/*
 * Shows a screen whose toolbar reads 业务报表 over the activity_business_statement layout, and it
 * loads no data.
 */
package com.gallerel.xiyijiang.ui.activity.page1.tab4;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;

public class BusinessStatementActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_statement;
    }

    @Override
    public void initUI() {
        setToolBarTitle("业务报表");
    }

    @Override
    public void initData() {

    }
}
