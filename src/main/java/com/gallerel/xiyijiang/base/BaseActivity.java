/*
 * Every page is built on one shell layout. onCreate wires the shared toolbar and fills the content
 * frame from getLayoutId. It then runs initUI, initData and loadData in that order, so loadData
 * can rely on views and fields set up earlier.
 */
package com.gallerel.xiyijiang.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

/**
 * 页面基类：标题栏（返回键、标题、addMenu 添加的菜单）加上子类 getLayoutId 的内容，
 * 然后依次调用 initUI、initData。
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Null until onCreate has run, so calling setToolBarTitle before that throws a
     * NullPointerException.
     */
    private TextView tv_toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = findViewById(R.id.toolbar);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so only tv_toolbar_title shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subclass that overrides onBackPressed therefore handles the toolbar arrow and
                // the system back key alike.
                onBackPressed();
            }
        });
        FrameLayout fl_content = findViewById(R.id.fl_content);
        // attachToRoot true adds the inflated layout straight into fl_content, with the frame's
        // layout params.
        LayoutInflater.from(this).inflate(getLayoutId(), fl_content, true);
        initUI();
        initData();
        loadData();
    }

    /**
     * 页面初始化完成后加载数据，子类按需重写
     */
    protected void loadData() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Subclass items go in before super runs, and the value from super decides whether the
        // menu shows.
        addMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 子类在标题栏右侧添加菜单
     */
    public void addMenu(Menu menu) {
    }

    public void setToolBarTitle(String title) {
        tv_toolbar_title.setText(title);
    }

    public void zhuGeTrack(String event) {
        ZhugeSDK.getInstance().track(this, event);
    }

    public void zhuGeTrack(JSONObject properties, String event) {
        ZhugeSDK.getInstance().track(this, event, properties);
    }
}
