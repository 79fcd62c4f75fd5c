/*
 * Drives one shirt from take-in through the camera, flaw tagging and a written and spoken note,
 * then checks what the server stored under the garment's flawImg. The first test follows the full
 * path: photograph, tag flaws (with an empty custom flaw refused and a named one added to the shop
 * library), save, add a note with a voice recording, then submit. The second test shows that a
 * flaw tapped off on reopening stays off after a custom flaw is added. photograph() supplies a
 * 40×30 bitmap through CameraStandIn.frame before pressing the shutter.
 */
package com.gallerel.xiyijiang.intake;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.common.CameraReorderActivity;
import com.gallerel.xiyijiang.ui.activity.other.DefectiveNoteActivity;
import com.gallerel.xiyijiang.ui.activity.other.FlawActivity;
import com.gallerel.xiyijiang.ui.activity.other.PicCompileActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveScanActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 12 (flaw photos), 60-62: a photo annotated with flaw tags, a text and a voice note. */
public class GarmentPhotoTest extends IntakeTestBase {

    @Test
    public void aGarmentPhotoWithANoteReachesUpdateFixImg() throws Exception {
        ReceiveScanActivity scan = takeIn("衬衫");
        CameraReorderActivity camera = photograph(scan);

        // Taking a frame leads straight to the picture editor, where the flaw chips are attached.
        PicCompileActivity pic = next(camera, PicCompileActivity.class);
        click(pic, R.id.flaw);
        FlawActivity flaws = next(pic, FlawActivity.class);
        findText(flaws.getWindow().getDecorView(), "污渍").performClick();
        // A new flaw joins the shop's library (job 60); an empty one is refused.
        findText(flaws.getWindow().getDecorView(), "自定义").performClick();
        // Confirming the custom dialog while its text is still empty must only raise a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("瑕疵不能为空", ShadowToast.getTextOfLatestToast());
        addCustom(flaws.getWindow().getDecorView(), "开线");
        settle();
        // The new flaw is appended to the end of the store's flaw list, so the last entry is
        // checked.
        assertEquals("开线", server.store.flaws.get(server.store.flaws.size() - 1).get("name").getAsString());
        click(flaws, R.id.flaw_tv);
        bubbleHides();
        returnResult(flaws, pic);
        assertNotNull(findText(pic.findViewById(R.id.flowlayout), "污渍"));
        click(pic, R.id.save);
        // Saving finishes the editor asynchronously, so the test polls isFinishing before it hands
        // the result back to the camera.
        waitFor(pic::isFinishing);
        returnResult(pic, camera);

        DefectiveNoteActivity note = next(camera, DefectiveNoteActivity.class);
        type(note, R.id.edit_note, "领口发黄");
        View record = note.findViewById(R.id.ll_voice_record);
        // Both events carry time 0, so the length of 2 checked later can only come from the real
        // 2300 ms slept between press and release. That is 2 whether seconds are rounded down or
        // to the nearest.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(2300);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertNotNull(findText(note.findViewById(R.id.listview_vioce), "备注录音1"));
        menu(note);
        returnResult(note, camera);
        // The summary counts one damage photo and none in the colour and brand groups, because
        // only the flaw photo was taken.
        assertEquals("破损瑕疵1张  颜色附件0张  品牌标识0张", text(camera, R.id.tv_count));

        menu(camera);
        returnResult(camera, scan);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        JsonObject clothes = server.store.orders.get(0).getAsJsonArray("clothes").get(0).getAsJsonObject();
        JsonObject img = clothes.getAsJsonArray("flawImg").get(0).getAsJsonObject();
        // The note joins the selected flaw chips in order and then the written text with commas.
        // 开线 appears, so adding a custom flaw also selects it.
        assertEquals("污渍,开线,领口发黄", img.get("note").getAsString());
        JsonObject voice = img.getAsJsonArray("audio").get(0).getAsJsonObject();
        assertEquals(2, voice.get("len").getAsInt());
        // The voice entry's value must be a key in the store's files, proving that the recording
        // was uploaded and not only referenced.
        assertTrue(server.store.files.containsKey(voice.get("voice").getAsString()));
        assertEquals(View.VISIBLE, row(scan, 0).findViewById(R.id.view_red_point).getVisibility());
        row(scan, 0).findViewById(R.id.iv_imgscroll).performClick();
        settle();
        // Tapping the row's image strip opens a dialog that shows the saved note.
        assertNotNull(dialogWith("领口发黄"));
    }

    @Test
    public void aFlawTappedOffStaysOffWhenACustomOneIsAdded() {
        ReceiveScanActivity scan = takeIn("衬衫");
        PicCompileActivity pic = next(photograph(scan), PicCompileActivity.class);
        click(pic, R.id.flaw);
        FlawActivity flaws = next(pic, FlawActivity.class);
        findText(flaws.getWindow().getDecorView(), "污渍").performClick();
        click(flaws, R.id.flaw_tv);
        bubbleHides();
        returnResult(flaws, pic);

        // Opened again: 污渍 is tapped off and a custom flaw added before saving.
        click(pic, R.id.flaw);
        flaws = next(pic, FlawActivity.class);
        // On reopening, 污渍 arrives already selected, so this tap clears it instead of adding it
        // twice.
        findText(flaws.getWindow().getDecorView(), "污渍").performClick();
        addCustom(flaws.getWindow().getDecorView(), "开线");
        settle();
        click(flaws, R.id.flaw_tv);
        bubbleHides();
        returnResult(flaws, pic);
        assertNull(findText(pic.findViewById(R.id.flowlayout), "污渍"));
        assertNotNull(findText(pic.findViewById(R.id.flowlayout), "开线"));
    }

    /** Opens the first garment's camera and takes one frame. */
    private CameraReorderActivity photograph(ReceiveScanActivity scan) {
        row(scan, 0).findViewById(R.id.rl_goods_camera).performClick();
        CameraReorderActivity camera = next(scan, CameraReorderActivity.class);
        // The frame is a static field set after the camera opens and before the shutter, so each
        // call installs a fresh bitmap for the next take.
        CameraStandIn.frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        click(camera, R.id.btn_take);
        return camera;
    }
}
