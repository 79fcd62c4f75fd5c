/*
 * Lets the user pick a color for one garment of an order, either from a fixed grid of named
 * swatches or by typing a custom name, then posts that color to the server and returns it to the
 * caller. initData reads orderId, clothesId and position from the launching intent, binds the
 * parallel imgs and imgNames arrays to a four-column grid, and sends each tap either to
 * upDataColorClothe or to the custom-edit dialog, which also ends in upDataColorClothe. After a
 * successful post the activity finishes with RESULT_OK, carrying the original position and the
 * chosen color.
 */
package com.gallerel.xiyijiang.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Arrays;
import java.util.List;

public class ColorClotheActivity extends BaseActivity {

    /**
     * Swatch backgrounds, index-aligned with imgNames: both have 16 entries and the adapter draws
     * imgs[i] behind imgNames[i], so adding or reordering a color means editing both arrays
     * together.
     */
    private int[] imgs = new int[]{R.drawable.yellow_point_pre, R.drawable.croci_point_pre, R.drawable.red_point_pre
            , R.drawable.kermesinus_point_pre, R.drawable.zise_point_pre,
            R.drawable.lanluse_point_pre,
            R.drawable.wathet_blue_point_pre,
            R.drawable.qinglu_point_pre,
            R.drawable.luse_point_pre, R.drawable.huanluse_point_pre,
            R.drawable.zongse_point_pre,
            R.drawable.fenhong_point_pre,
            R.drawable.circle_white_point_pre,
            R.drawable.black_point_pre, R.drawable.grey_point_pre,R.drawable.circle_white_point_pre};
    /**
     * Display names, which are also the values sent as the color parameter; indices 0–14 are
     * posted as they are, while the last entry (index 15) only labels the cell that opens the
     * custom-edit dialog and is never sent.
     */
    private String[] imgNames = new String[]{"黄色", "橙色", "红色", "紫红色", "紫色",
            "蓝紫色", "蓝色", "青绿色", "绿色", "黄绿色", "棕黄色", "粉红色", "白色",
            "黑色", "灰色","自定义\n编辑"};
    private GridView grid_list;
    /**
     * Row index of the garment on the calling screen, read from the intent with a default of 0 and
     * echoed back unchanged in the result.
     */
    private int position;
    private String clothesId;
    private String orderId;

    @Override
    public void initUI() {
        setToolBarTitle("颜色管理");
        grid_list = (GridView) findViewById(R.id.grid_list);
        grid_list.setNumColumns(4);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        clothesId = intent.getStringExtra("clothesId");
        position = intent.getIntExtra("position", 0);
        // Arrays.asList gives a fixed-size view over imgNames, so the grid always shows exactly
        // these 16 cells.
        List<String> mlist = Arrays.asList(imgNames);
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(this,
                mlist, R.layout.item_color_clothe) {
            @Override
            public void convertPosition(ViewHolder helper, String item, int position) {
                // The parameter position shadows the field of the same name, so here it is the
                // grid cell index used to pick the matching swatch, not the garment row.
                helper.setBackground(R.id.al_background, imgs[position]);
                // Cells 0–3, 12 and 15 get black label text; every other cell gets white.
                if(position==12||position==15 || position==0||position==1||position==2||position==3) {
                    helper.setTextColor(R.id.tv_name, ColorClotheActivity.this.getResources().getColor(R.color.black));
                }else{
                    helper.setTextColor(R.id.tv_name, ColorClotheActivity.this.getResources().getColor(R.color.white));
                }
                helper.setText(R.id.tv_name, item);
            }
        };
        grid_list.setAdapter(commonAdapter);
        grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 15 is the custom cell; any lower index posts that cell's name directly,
                // e.g. tapping index 2 posts imgNames[2]. Here too position is the tapped cell,
                // not the field.
                if(position <15){
                    upDataColorClothe(imgNames[position]);
                }else{
                    showColorEdit();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_color_clothe;
    }
    //自定义编辑
    private void showColorEdit(){
    // Builds and shows the custom dialog at once, then forces the soft keyboard up so the user can
    // type without tapping the field first.
    View inflate1 = LayoutInflater.from(ColorClotheActivity.this).inflate(R.layout.edit_dialog_color, null);
    final AlertDialog dialog = new AlertDialog.Builder(ColorClotheActivity.this).setView(inflate1).show();
    final EditText edt_dialog = (EditText) inflate1.findViewById(R.id.edt_dialog);
    Button dialog_cancel = (Button) inflate1.findViewById(R.id.dialog_cancel);
    Button dialog_ok = (Button) inflate1.findViewById(R.id.dialog_ok);
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(edt_dialog, InputMethodManager.SHOW_FORCED);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    dialog_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before dismissing so it does not stay open over the grid
            // after the dialog closes.
            imm.hideSoftInputFromWindow(edt_dialog.getWindowToken(), 0);
           dialog.dismiss();
        }
    });

    dialog_ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt_dialog.getWindowToken(), 0);
            final String color = edt_dialog.getText().toString().trim();
            // Trimmed empty input keeps the dialog open and only shows a toast; non-empty input is
            // posted and the dialog is closed straight away, before the request completes.
            if (!TextUtils.isEmpty(color)) {
                upDataColorClothe(color);
                dialog.dismiss();
            } else {
                Toast.makeText(ColorClotheActivity.this, "颜色不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    });
}

    private void upDataColorClothe(final String color) {
        // Posts orderId, clothesId and the chosen color, tagged with this activity; nothing is
        // returned to the caller until the callback runs.
        OkGo.<LzyResponse<Void>> post("https://api.laundry.example/xyjacc/soa/appApi/updateClothesWashEffect")
                .tag(this)
                .params("orderId",orderId)
                .params("clothesId",clothesId)
                .params("color",color)
                .execute(new DialogCallback<LzyResponse<Void>>(ColorClotheActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The result is set and the activity finished only after the auto-hiding
                        // success bubble has hidden, so the user sees the confirmation first;
                        // color goes in as a Serializable under the key color.
                        LemonBubble.showRightAutoHide(ColorClotheActivity.this, "更新成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView view, LemonBubbleInfo bubbleInfo) {
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putSerializable("color", color);
                                resultIntent.putExtras(bundle);
                                setResult(RESULT_OK,resultIntent);
                                finish();
                            }
                        });
                    }
                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // Converts the failed response into an HttpErrorException and shows its
                        // info as the error title with an empty message; the close action only
                        // hides the dialog, so the user can pick again.
                        HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHello.getErrorHello(httpErrorException.getInfo(), "")
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(final LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(ColorClotheActivity.this);
                    }
                });
    }
}
