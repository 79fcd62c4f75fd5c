/*
 * Adds photos to one garment, passed in as a ClothesBean, and hands the changed garment back. A
 * press takes a picture with CameraPhotos.take, keeps the file in photo and opens
 * PicCompileActivity. The editor's saved or back result stores the flaw tags and opens
 * DefectiveNoteActivity. That screen's result, whatever its code, joins the tags with any typed
 * note and voice list and uploads the file. Only after a successful upload is the picture added to
 * the list rg_kind selects at that moment and the counts redrawn; 完成 returns the garment with its
 * position.
 */
package com.gallerel.xiyijiang.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.ui.activity.other.DefectiveNoteActivity;
import com.gallerel.xiyijiang.ui.activity.other.PicCompileActivity;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.adapter.ColorRVAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍瑕疵照: photos of one garment (extras "clothe" and "position"). Each picture is edited in
 * PicCompileActivity, gets a text and voice note in DefectiveNoteActivity, is uploaded and joins
 * the garment's list of the chosen kind (破损瑕疵 flawImg, 颜色附件 frontImg with the colour picked
 * below, 品牌标识 markImg). 完成 returns the garment and its position with RESULT_OK.
 */
public class CameraReorderActivity extends BaseActivity {
    /**
     * Request code for the note screen. The editor is started with
     * PicCompileActivity.REQUSET_CODE_FILE, and onActivityResult tells the two apart by these
     * codes.
     */
    private static final int REQUSET_CODE_NOTE = 1;
    /**
     * Changed in place: every uploaded picture is appended to one of its three lists, and the
     * whole object is returned on 完成.
     */
    private ClothesBean clothe;
    private int position;
    private RadioGroup rg_kind;
    private RadioButton rb_flaw;
    private RadioButton rb_front;
    private RadioButton rb_mark;
    private RecyclerView rv_color;
    private TextView tv_count;
    /**
     * The last colour chosen in the ColorRVAdapter grid. It is null until one is picked and is
     * copied only onto 颜色附件 pictures.
     */
    private String color;
    /**
     * The file of the picture in progress, from take until its upload succeeds. While it is null,
     * a note-screen result is ignored.
     */
    private File photo;
    /**
     * Tags the editor handed back for the current picture, kept until the note screen returns.
     */
    private List<String> flawNote;

    @Override
    public void initUI() {
        setToolBarTitle("拍瑕疵照");
        clothe = (ClothesBean) getIntent().getSerializableExtra("clothe");
        position = getIntent().getIntExtra("position", 0);
        // rb_flaw (破损瑕疵), rb_front (颜色附件) and rb_mark (品牌标识) are the buttons of rg_kind.
        rg_kind = (RadioGroup) findViewById(R.id.rg_kind);
        rb_flaw = (RadioButton) findViewById(R.id.rb_flaw);
        rb_front = (RadioButton) findViewById(R.id.rb_front);
        rb_mark = (RadioButton) findViewById(R.id.rb_mark);
        rv_color = (RecyclerView) findViewById(R.id.rv_color);
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_color.setLayoutManager(new GridLayoutManager(this, 4));
        rv_color.setAdapter(new ColorRVAdapter(this));
        // 破损瑕疵 starts checked, and the colour grid is shown only while 颜色附件 is checked.
        rb_flaw.setChecked(true);
        rv_color.setVisibility(View.GONE);
        rg_kind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rv_color.setVisibility(rb_front.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // The garment may already carry pictures, so the first count comes from its lists, for
        // example 破损瑕疵2张  颜色附件0张  品牌标识1张.
        showCount();
        ((Button) findViewById(R.id.btn_take)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_reorder;
    }

    /**
     * Called by ColorRVAdapter: the colour of the next 颜色附件 picture.
     */
    public void setColor(String color) {
        this.color = color;
    }

    private void showCount() {
        tv_count.setText("破损瑕疵" + clothe.getFlawImg().size() + "张  颜色附件" + clothe.getFrontImg().size()
                + "张  品牌标识" + clothe.getMarkImg().size() + "张");
    }

    /**
     * The picture comes from the camera stand-in and is opened in the editor.
     */
    private void takePicture() {
        photo = CameraPhotos.take(this);
        if (photo == null) {
            return;
        }
        Intent intent = new Intent(this, PicCompileActivity.class);
        intent.putExtra(PicCompileActivity.FILE_NAME, photo.getAbsolutePath());
        // The editor starts with an empty tag list for each new picture.
        intent.putExtra("note", new ArrayList<String>());
        startActivityForResult(intent, PicCompileActivity.REQUSET_CODE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other editor result code, or no data, ends the flow here. No note screen opens,
        // nothing is uploaded, and photo stays set until the next picture replaces it.
        if (requestCode == PicCompileActivity.REQUSET_CODE_FILE && data != null
                && (resultCode == PicCompileActivity.RESULT_CODE_SAVE || resultCode == PicCompileActivity.RESULT_CODE_BACK)) {
            // Saved or not, the editor hands back the picture and its flaw tags.
            flawNote = (List<String>) data.getSerializableExtra("note");
            startActivityForResult(new Intent(this, DefectiveNoteActivity.class), REQUSET_CODE_NOTE);
        } else if (requestCode == REQUSET_CODE_NOTE && photo != null) {
            // Leaving the note screen without 提交 uploads the picture without text or voice.
            List<String> notes = new ArrayList<>();
            // Tags come first and the typed text last, so tags [A, B] and text C give the list [A,
            // B, C] before it is joined.
            if (flawNote != null) {
                notes.addAll(flawNote);
            }
            List<AudioBaseBean> audio = new ArrayList<>();
            // Any other result code leaves audio as the empty list and the notes as the tags
            // alone.
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("note");
                // Empty text adds nothing, so no empty part is appended to the joined note.
                if (text != null && text.length() > 0) {
                    notes.add(text);
                }
                audio = (List<AudioBaseBean>) data.getSerializableExtra("aBaseList");
            }
            // The viewers show each comma-separated part of a note as one row.
            uploadImage(photo, ToolsUtils.listToString(notes, ","), audio);
        }
    }

    private void uploadImage(final File file, final String note, final List<AudioBaseBean> audio) {
        CameraPhotos.upload(this, file, new CameraPhotos.OnUploaded() {
            @Override
            public void uploaded(FlawImgBwan img) {
                img.setNote(note);
                img.setAudio(audio);
                // The kind is read when the upload finishes, not when the picture was taken, so
                // switching the radio button during the upload changes which list receives it.
                if (rb_front.isChecked()) {
                    // If no colour has been picked yet, the picture is stored with a null colour.
                    img.setC(color);
                    clothe.getFrontImg().add(img);
                } else if (rb_mark.isChecked()) {
                    clothe.getMarkImg().add(img);
                } else {
                    clothe.getFlawImg().add(img);
                }
                // Clearing photo stops a later note-screen result from uploading the same file a
                // second time.
                photo = null;
                showCount();
            }
        });
    }

    @Override
    public void addMenu(Menu menu) {
        MenuItem item = menu.add("完成");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("clothe", clothe);
                // The position is returned unchanged from the extra (0 when it is missing), so the
                // caller can tell which entry this garment replaces.
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }
}
