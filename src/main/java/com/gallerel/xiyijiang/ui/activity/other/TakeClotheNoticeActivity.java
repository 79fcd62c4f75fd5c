/*
 * Shows a centred dialog-style screen telling staff that a customer's washed items are ready to
 * collect, built from a TakeGarmentBean passed under the "TakeGarmentBean" extra. The back key
 * cannot close it, because finish is overridden to do nothing; only the two buttons close it,
 * through super.finish. Both buttons start TakeGarmentService. "View now" also cancels the
 * status-bar notification whose id came in the bean and opens the order screen with the order id.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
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
import com.gallerel.xiyijiang.utils.DisplayUtils;

//领取衣物

public class TakeClotheNoticeActivity extends Activity implements View.OnClickListener {

    private TextView tv_later, tv_immediately;
    private String mOrderId;

    /**
     * Taken from the bean so removeNotification can cancel that same notification.
     */
    private int mNotificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_clothe_notice);

        Window win = this.getWindow();
        // Adds 16 dp side padding to the full-width window, so the dialog keeps a margin from the
        // screen edges.
        win.getDecorView().setPadding(DisplayUtils.dip2px(TakeClotheNoticeActivity.this, 16), 0, DisplayUtils.dip2px(TakeClotheNoticeActivity.this, 16), 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        tv_later = (TextView) findViewById(R.id.tv_later);
        tv_immediately = (TextView) findViewById(R.id.tv_immediately);
        TextView tv_notice1 = (TextView) findViewById(R.id.tv_notice1);
        TextView tv_notice2 = (TextView) findViewById(R.id.tv_notice2);
        TextView tv_notice3 = (TextView) findViewById(R.id.tv_notice3);

        tv_later.setOnClickListener(this);
        tv_immediately.setOnClickListener(this);

        // The extra must be present; every later line reads from this bean.
        TakeGarmentBean takeGarmentBean = (TakeGarmentBean) getIntent().getSerializableExtra("TakeGarmentBean");
        StringBuffer stringBuffer = new StringBuffer();
        String name = takeGarmentBean.getName();
        String phone = takeGarmentBean.getPhone();
        IdBean orderId = takeGarmentBean.getOrderId();
        mNotificationId =takeGarmentBean.getNotificationId();
        if (orderId != null) {
            // mOrderId stays null when the bean has no order id, and is then passed on as null.
            mOrderId = orderId.get$oid();
        }
        if (name != null && name.length() > 0) {
            stringBuffer.append(name);
        }
        // A missing or empty phone omits the parenthesised part, e.g. a name alone gives "顾客："
        // plus that name.
        if (phone != null && phone.length() > 0) {
            stringBuffer.append("（" + phone + "）");
        }

        tv_notice1.setText("顾客：" + stringBuffer.toString());
        tv_notice2.setText("订单：" + takeGarmentBean.getOrderNo());
        tv_notice3.setText("衣物：已洗好" + takeGarmentBean.getCount() + "件");
    }

    @Override
    public void onClick(View view) {
        Intent intentVoiceService = new Intent(TakeClotheNoticeActivity.this, TakeGarmentService.class);
        switch (view.getId()) {
            case R.id.tv_later:  //稍后通知
                // Both buttons start the service before the screen closes.
                startService(intentVoiceService);
                // Calls the parent finish directly because this class's finish does nothing.
                super.finish();
                break;
            case R.id.tv_immediately: //立即查看
                removeNotification();//移除通知栏
                Intent intent = new Intent(TakeClotheNoticeActivity.this, OrderDeterMineActivity.class);
                intent.putExtra("orderId", mOrderId);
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


    // 取消通知栏
    public void removeNotification() {
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancel(mNotificationId);
    }
}
