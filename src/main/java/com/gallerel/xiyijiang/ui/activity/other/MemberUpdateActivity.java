/*
 * Lets the user upload a member-data archive from a USB drive by listening for media mount and
 * eject broadcasts while the screen is open. On mount it collects the plain files directly inside
 * the drive's xyj_memberUpdate folder into mFiles and enables the update button. On eject it drops
 * that drive's files and disables the button again. Pressing the button uploads the last file in
 * sorted order as a multipart POST, with the individual-member checkbox sent as syncSk. The
 * outcome is shown in a status area that replaces the member options. The receiver created in
 * initData is unregistered in onDestroy.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ImgUrlBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描  述: 会员数据更新
 */
public class MemberUpdateActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_update;
    private CheckBox cb_card_member;
    private CheckBox cb_individual_member;
    private ImageView iv_status;
    private TextView tv_status;
    private UsbStatesReceiver mUsbStatesReceiver;
    private TextView tv_detail;
    private RelativeLayout rl_member;
    /**
     * Spinner shown while an upload runs; hidden again by both upload callbacks and by the
     * empty-list branch of onClick.
     */
    private ProgressBar pb_loading;
    /**
     * Status container shown in place of rl_member once the button is pressed; it holds iv_status,
     * tv_status and tv_detail.
     */
    private LinearLayout ll_member;

    /**
     * Only getDirectory adds to this list, once per mount broadcast. Only initUI creates it, and
     * the eject broadcast removes the files found on the drive that was removed.
     */
    private List<File> mFiles;

    @Override
    public void initUI() {
        setToolBarTitle("会员数据同步");
        btn_update = ((Button) findViewById(R.id.btn_update));
        cb_card_member = ((CheckBox) findViewById(R.id.cb_card_member));
        cb_individual_member = ((CheckBox) findViewById(R.id.cb_individual_member));
        iv_status = ((ImageView) findViewById(R.id.iv_status));
        tv_status = ((TextView) findViewById(R.id.tv_status));
        tv_detail = ((TextView) findViewById(R.id.tv_detail));
        rl_member = ((RelativeLayout) findViewById(R.id.rl_member));
        ll_member = ((LinearLayout) findViewById(R.id.ll_member));
        pb_loading = ((ProgressBar) findViewById(R.id.pb_loading));

        // The card-member box cannot be toggled, so only cb_individual_member affects the upload.
        cb_card_member.setEnabled(false);
        btn_update.setOnClickListener(this);
        // The button stays disabled and gray until a mount broadcast arrives.
        btn_update.setEnabled(false);
        btn_update.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_gray));
        btn_update.setTextColor(getResources().getColor(R.color.btn_code_gray));

        mFiles = new ArrayList<>();
    }

    @Override
    public void initData() {
        //增加广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // A priority of 1000 orders this receiver early among receivers of an ordered broadcast.
        intentFilter.setPriority(1000);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);//接收挂载广播
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT); //接收拔出u盘广播
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED); //接收插入u盘广播
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED); //接收到拔出U盘广播
        // Once a data scheme is set, an intent matches only if its data URI uses the file scheme,
        // which is what media mount and eject broadcasts carry.
        intentFilter.addDataScheme("file");
        mUsbStatesReceiver = new UsbStatesReceiver();
        registerReceiver(mUsbStatesReceiver, intentFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_update;
    }


    //按钮点击
    @Override
    public void onClick(View v) {
        // The member options are swapped for the status area before the outcome is known, so the
        // spinner shows at once.
        rl_member.setVisibility(View.GONE);
        ll_member.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.VISIBLE);
        tv_status.setText("正在上传");
        tv_detail.setVisibility(View.GONE);

        if(mFiles!=null && mFiles.size()>0){
            // Files sort by abstract pathname, so the lexically greatest path is uploaded: with
            // a.rar and b.rar, b.rar is sent. Duplicates from repeated mount broadcasts stay in
            // the list but do not change which path is last.
            Collections.sort(mFiles);
            File rarFile = mFiles.get(mFiles.size()-1);
            upload(cb_individual_member.isChecked(),rarFile);
        }else{
            // An empty list is reported as a failed upload without any network request.
            pb_loading.setVisibility(View.GONE);
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.mipmap.update_lose);
            tv_status.setText("上传失败");
            tv_detail.setVisibility(View.VISIBLE);
            tv_detail.setText("U盘里面没有xyj_memberUpdate文件夹或该文件夹没有文件");
        }
    }

    // 上传
    private void upload(boolean syncSk, File rarFile) {
        // syncSk is a plain boolean form field; passing a File makes rarFile a multipart file
        // part. The request is tagged with this activity.
        PostRequest postRequest = OkGo.<LzyResponse<ImgUrlBean>>post("https://api.laundry.example/xyjacc/soa/appApi/uploadRar")//
                .tag(this)//
                .params("syncSk", syncSk)
                .params("rarFile", rarFile);
        // Both callbacks stop the spinner and show an icon plus a string resource, so the status
        // area always ends in either an ok or a failure state.
        postRequest.execute(new JsonCallback<LzyResponse<ImgUrlBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<ImgUrlBean>> response) {
                pb_loading.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.mipmap.update_ok);
                tv_status.setText("上传成功");
                tv_detail.setVisibility(View.VISIBLE);
                tv_detail.setText(getResources().getString(R.string.member_update_str_ok));
            }

            @Override
            public void onError(Response<LzyResponse<ImgUrlBean>> response) {
                pb_loading.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.mipmap.update_lose);
                tv_status.setText("上传失败");
                tv_detail.setVisibility(View.VISIBLE);
                tv_detail.setText(getResources().getString(R.string.member_update_str_no));
            }
        });
    }

    //遍历该目录下文件
    private void getDirectory(File file){
        //遍历该目录下的文件对象
        File [] flist = file.listFiles();
        //判断该文件夹下是否有文件
        if(flist == null || flist.length == 0){
            // listFiles returns null when the folder is missing or is not a directory, so a drive
            // without xyj_memberUpdate adds nothing.
            return;
        }else{
            //查看该文件夹下的所有文件
            for(File f : flist){
                //是文件就加入列表，子目录不查找
                if(f.isFile()){
                    // Only direct regular files are taken, with no filter on name or extension;
                    // subfolders are not entered.
                    mFiles.add(f);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(mUsbStatesReceiver);
        super.onDestroy();
    }

    /**
     * U盘状态监听器
     */
    private class UsbStatesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_MEDIA_MOUNTED:
                    // The intent data is the mount point, so /storage/usb0 leads to
                    // /storage/usb0/xyj_memberUpdate.
                    String sourcePath = intent.getData().getPath();

                    Toast.makeText(context, "识别成功", Toast.LENGTH_SHORT).show();

                    File filePath = new File(sourcePath+"/xyj_memberUpdate");
                    getDirectory(filePath);

                    // The button is enabled even when the folder held no files; that case is then
                    // reported by onClick.
                    btn_update.setEnabled(true);
                    btn_update.setBackground(getResources().getDrawable(R.drawable.edit_dialog_bg_ok));
                    btn_update.setTextColor(getResources().getColor(R.color.white));

                    break;
                case Intent.ACTION_MEDIA_EJECT:
                    // The button is reset and the files collected from this drive leave mFiles.
                    Toast.makeText(context, "已拔除", Toast.LENGTH_SHORT).show();

                    // The folder path is built the same way as on mount, so it equals getParent()
                    // of each file collected from this drive. The loop runs backward so a removal
                    // does not shift the next index to check.
                    String ejectDir = new File(intent.getData().getPath()+"/xyj_memberUpdate").getPath();
                    for (int i = mFiles.size() - 1; i >= 0; i--) {
                        if (ejectDir.equals(mFiles.get(i).getParent())) {
                            mFiles.remove(i);
                        }
                    }

                    // The button is disabled even if files from another drive are still in mFiles.
                    btn_update.setEnabled(false);
                    btn_update.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_gray));
                    btn_update.setTextColor(getResources().getColor(R.color.btn_code_gray));

                    break;
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    UsbDevice usbDevice = intent.getParcelableExtra("device");
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    break;
                default:
                    break;
            }
        }
    }
}
