/*
 * Shows a centred dialog-style notice that an order is requesting photos, built from a
 * TakeGarmentBean passed under the "TakeGarmentBean" extra. The back key cannot close it, because
 * finish is overridden to do nothing, so only the two buttons close it, through super.finish. Both
 * buttons start TakeGarmentService. "View now" also opens the camera screen with the order id and
 * task id.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.TakeGarmentBean;
import com.gallerel.xiyijiang.service.TakeGarmentService;
import com.gallerel.xiyijiang.ui.activity.common.CameraOrderActivity;
import com.gallerel.xiyijiang.utils.DisplayUtils;

//拍照

public class TakingPicturesNoticeActivity extends Activity implements View.OnClickListener {

    private TextView tv_later, tv_immediately;
    private String mOrderId;
    private String taskId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_pictures_notice);

        Window win = this.getWindow();
        // Adds 16 dp side padding to the full-width window so the dialog does not touch the screen
        // edges.
        win.getDecorView().setPadding(DisplayUtils.dip2px(TakingPicturesNoticeActivity.this, 16), 0, DisplayUtils.dip2px(TakingPicturesNoticeActivity.this, 16), 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        tv_later = (TextView) findViewById(R.id.tv_later);
        tv_immediately = (TextView) findViewById(R.id.tv_immediately);
        TextView tv_notice1 = (TextView) findViewById(R.id.tv_notice1);

        tv_later.setOnClickListener(this);
        tv_immediately.setOnClickListener(this);

        TakeGarmentBean takeGarmentBean = (TakeGarmentBean) getIntent().getSerializableExtra("TakeGarmentBean");

        IdBean orderId = takeGarmentBean.getOrderId();
        if (orderId != null) {
            mOrderId = orderId.get$oid();
        }
        // The order id is null-checked but the task id is read directly, so the bean must carry a
        // task id.
        taskId = takeGarmentBean.getTaskId().get$oid();

        tv_notice1.setText(takeGarmentBean.getOrderNo() + "号订单正在发起拍照请求");
    }

    @Override
    public void onClick(View view) {
        Intent intentVoiceService = new Intent(TakingPicturesNoticeActivity.this, TakeGarmentService.class);
        switch (view.getId()) {
            case R.id.tv_later:  //稍后通知
                startService(intentVoiceService);
                // The overridden finish is empty, so the parent version is called to close the
                // screen.
                super.finish();
                break;
            case R.id.tv_immediately: //立即查看

                Intent intent = new Intent(TakingPicturesNoticeActivity.this, CameraOrderActivity.class);

                // Passes both ids on; the order id may be null.
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("taskId", taskId);
                startActivity(intent);
                startService(intentVoiceService);
                super.finish();
                break;
        }
    }


    @Override
    public void finish() {
        //空实现方法（覆盖父类方法，按返回键页面不会关闭，需要赋值点击按钮）
    }
}
