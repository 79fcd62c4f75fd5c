/*
 * Exercises the member screens against the test server: adding, searching, listing by tab,
 * viewing, editing, deleting, binding a phone, setting a credit line and syncing files from a USB
 * stick. Tests seed or change records in server.store before opening a screen, then check both the
 * shown text and the stored JSON. The private helpers do four jobs: memberDetail and page move
 * from login to a member's detail, member finds a stored record by name, pick and find drive the
 * address picker, and resume replays a return to a screen. A TemporaryFolder rule supplies the
 * directories that are mounted as USB media.
 */
package com.gallerel.xiyijiang.members;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.MemberUpdateActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.SelectCustomerActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.OtherMemberDetailActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.HandleCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.AddMemberActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.CreditLineActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberDetailActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberListActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.SearchMemberActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.UpDateMemberActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembersTest extends AppTestBase {

    /**
     * Each test gets fresh directories, removed afterwards, to stand for mounted USB media.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoAddedMembersAreListedUnderTheirTabAndFoundByPhoneAndName() {
        MainActivity main = loginToHome();
        MemberListActivity list = openTile(main, "会员管理", MemberListActivity.class);
        // The store starts with three members, one on each tab.
        assertEquals("会员共计3，持卡1个，散客1个，其他1个", text(list, R.id.tv_member_static));

        click(list, R.id.tv_addmember);
        AddMemberActivity add = next(list, AddMemberActivity.class);
        type(add, R.id.edit_name, "赵六");
        type(add, R.id.edit_phone, "13900000004");
        type(add, R.id.edit_credits, "100");
        click(add, R.id.tv_prefix_address);
        // pick(1, 1) turns the second column of the address picker. The result has three parts
        // here, against two in anAddressIsPickedWhenTheShopHasNoServiceRegions, where
        // serviceRegion is removed from the shop.
        pick(1, 1);
        assertEquals("北京市 海淀区 朝阳区", text(add, R.id.tv_prefix_address));
        click(add, R.id.btn_next);
        assertEquals("新增会员成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertEquals("赵六", text(next(add, MemberDetailActivity.class), R.id.tv_uname));

        // The second one from a search that finds nothing: its shortcut opens the form with the phone.
        menu(list);
        SearchMemberActivity search = next(list, SearchMemberActivity.class);
        type(search, R.id.edit_search, "13900000005");
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_none).getVisibility());
        // The shortcut on the empty result opens the add form with the searched phone already
        // filled, and this member is saved without a name.
        click(search, R.id.sc_tv_ok);
        add = next(search, AddMemberActivity.class);
        assertEquals("13900000005", text(add, R.id.edit_phone));
        click(add, R.id.btn_next);
        bubbleHides();
        next(add, MemberDetailActivity.class);

        // The same search screen, still open, now finds 赵六 both by phone and by name.
        type(search, R.id.edit_search, "13900000004");
        settle();
        assertNotNull(findText(search.findViewById(R.id.lv_order), "赵六"));
        type(search, R.id.edit_search, "赵六");
        settle();
        assertNotNull(findText(search.findViewById(R.id.lv_order), "13900000004"));

        JsonObject zhao = member("赵六");
        assertEquals("海淀区", zhao.get("district").getAsString());
        // Credit typed as 100 is stored in hundredths: 100 × 100 = 10000.
        assertEquals(10000, zhao.get("creditLine").getAsLong());

        list = openTile(main, "会员管理", MemberListActivity.class);
        // Two walk-in members were added, so the total goes from 3 to 5 and 散客 from 1 to 3, while
        // the other counts stay. The list is opened again so the counts are reloaded.
        assertEquals("会员共计5，持卡1个，散客3个，其他1个", text(list, R.id.tv_member_static));
        View walkIns = page(list, "散客");
        assertNotNull(findText(walkIns, "赵六"));
        // The second member has no name, so the walk-in page is checked for its phone instead.
        assertNotNull(findText(walkIns, "13900000005"));
        assertNull(findText(page(list, "持卡"), "赵六"));
        assertNotNull(findText(page(list, "持卡"), "张三"));
    }

    @Test
    public void theDetailShowsCardsAndOrdersAndCallsWithPermission() {
        MemberDetailActivity detail = memberDetail("张三");
        assertEquals("13900000001", text(detail, R.id.tv_uphone));
        assertEquals("北京市朝阳区建国路1号", text(detail, R.id.tv_address));
        assertNotNull(findText(detail.getWindow().getDecorView(), "储值卡"));
        clickText(detail, "订单记录");
        // After the 订单记录 tab is tapped, one of this member's order numbers appears in the window.
        assertNotNull(findText(detail.getWindow().getDecorView(), "2401010002"));

        click(detail, R.id.tv_uphone);
        // Without CALL_PHONE the tap only requests the permission and starts no call. After the
        // permission is granted, the same tap starts ACTION_CALL with a tel: URI of the shown
        // number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.tv_uphone);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void aCustomerPickedWhileTakingInAnOrderIsShownAndChosen() {
        ReceiveClothesActivity rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        click(rc, R.id.ll_user);
        SelectCustomerActivity select = next(rc, SelectCustomerActivity.class);
        type(select, R.id.sc_edit_search, "王五");
        settle();
        ListView rows = select.findViewById(R.id.sc_lv);
        // The detail area inside the first row is tapped, not the row itself, and this opens
        // OtherMemberDetailActivity.
        rows.getChildAt(0).findViewById(R.id.item_sc_ll_detail).performClick();
        settle();
        OtherMemberDetailActivity other = next(select, OtherMemberDetailActivity.class);
        assertEquals("王五", text(other, R.id.tv_uname));
        assertEquals("微信：小王", text(other, R.id.tv_uwx));
        // 王五 has no address, so the address block is gone. select_order then sets RESULT_OK with
        // the member's phone as the extra.
        assertEquals(View.GONE, other.findViewById(R.id.ll_address).getVisibility());
        click(other, R.id.select_order);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals("13900000003", shadowOf(other).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void aCustomerWithAnAddressShowsItInThePickList() {
        ReceiveClothesActivity rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        click(rc, R.id.ll_user);
        SelectCustomerActivity select = next(rc, SelectCustomerActivity.class);
        type(select, R.id.sc_edit_search, "张三");
        settle();
        View row = ((ListView) select.findViewById(R.id.sc_lv)).getChildAt(0);
        assertEquals("张三", text(row, R.id.item_sc_tv_name));
        // Unlike 王五, 张三 has an address, so both the row's address container and its text are
        // shown.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_sc_ll_address).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_sc_tv_address).getVisibility());
        assertTrue(text(row, R.id.item_sc_tv_address), text(row, R.id.item_sc_tv_address).contains("建国路1号"));
    }

    @Test
    public void anAddressIsPickedWhenTheShopHasNoServiceRegions() {
        // Dropping serviceRegion from the shop changes the picker, so the same pick(1, 1) gives
        // two parts instead of three.
        server.store.shop.remove("serviceRegion");
        MemberListActivity list = openTile(loginToHome(), "会员管理", MemberListActivity.class);
        click(list, R.id.tv_addmember);
        AddMemberActivity add = next(list, AddMemberActivity.class);
        click(add, R.id.tv_prefix_address);
        pick(1, 1);
        assertEquals("北京市 海淀区", text(add, R.id.tv_prefix_address));
    }

    @Test
    public void anEditIsShownInTheDetail() {
        MemberDetailActivity detail = memberDetail("李四");
        click(detail, R.id.img_edit);
        UpDateMemberActivity edit = next(detail, UpDateMemberActivity.class);
        assertEquals("李四", text(edit, R.id.edit_name));
        type(edit, R.id.edit_name, "李思");
        type(edit, R.id.edit_address, "学院路3号");
        click(edit, R.id.tv_prefix_address);
        // pick(1, 2) sets the district that the detail later shows as 东城区, ahead of the typed
        // street.
        pick(1, 2);
        click(edit, R.id.btn_update_submit);
        assertEquals("修改会员成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        // The edit screen finishes on success. resume then replays the return to the detail, which
        // shows the changed name and address.
        assertTrue(edit.isFinishing());

        resume(detail);
        assertEquals("李思", text(detail, R.id.tv_uname));
        assertEquals("北京市东城区朝阳区学院路3号", text(detail, R.id.tv_address));
    }

    @Test
    public void aDeletedMemberLeavesTheList() {
        MemberListActivity list = openTile(loginToHome(), "会员管理", MemberListActivity.class);
        // This page view is checked again after resume, so the test needs the list to update this
        // same view.
        View walkIns = page(list, "散客");
        clickRow(walkIns, "李四");
        MemberDetailActivity detail = next(list, MemberDetailActivity.class);
        // The detail's menu asks for confirmation, and its positive button confirms the delete.
        menu(detail);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(detail.isFinishing());
        // member returns null once the record is gone from the store.
        assertNull(member("李四"));

        resume(list);
        assertNull(findText(walkIns, "李四"));
    }

    @Test
    public void aMemberWithoutPhoneGetsOneBoundThroughTheCodeCheck() {
        // The stored record loses its phone before the detail opens, so the card action first asks
        // for a phone in a dialog.
        member("王五").remove("phone");
        MemberDetailActivity detail = memberDetail("王五");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_address).getVisibility());
        click(detail, R.id.tv_sendCard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_phone)).setText("13900000009");
        dialog.findViewById(R.id.tv_sendCode).performClick();
        settle();
        // The code the server recorded for this phone is read back and typed in, so this step
        // needs the server to keep codes in smsCodes.
        String code = server.store.smsCodes.get("13900000009");
        assertNotNull(code);

        ((TextView) dialog.findViewById(R.id.edit_code)).setText(code);
        dialog.findViewById(R.id.tv_credline).performClick();
        settle();
        // A correct code closes the dialog, stores the phone and goes on to HandleCardActivity.
        assertFalse(dialog.isShowing());
        assertEquals("13900000009", member("王五").get("phone").getAsString());
        next(detail, HandleCardActivity.class);
    }

    @Test
    public void aCreditLineIsSetFromTheDetail() {
        MemberDetailActivity detail = memberDetail("张三");
        click(detail, R.id.tv_credline);
        CreditLineActivity credit = next(detail, CreditLineActivity.class);
        // 张三's credit line shows as 500.00 and also prefills the dialog.
        assertEquals("500.00", text(credit, R.id.tv_cred));
        click(credit, R.id.btn_rechage_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView amount = dialog.findViewById(R.id.edit_cprice);
        assertEquals("500.00", amount.getText().toString());
        // An empty amount is refused with a toast. The 800 typed next is stored as 80000, in
        // hundredths.
        amount.setText("");
        dialog.findViewById(R.id.tv_credline).performClick();
        assertEquals("请填写有效金额", ShadowToast.getTextOfLatestToast());
        amount.setText("800");
        dialog.findViewById(R.id.tv_credline).performClick();
        settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(credit.isFinishing());
        assertEquals(80000, member("张三").get("creditLine").getAsLong());
    }

    @Test
    public void aSyncFileFromAUsbStickIsUploaded() throws Exception {
        loginToHome();
        // The system opens the screen that declares the stick's attach action.
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's package, so resolveActivity checks this app's
        // manifest entry for the attach action.
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName());
        assertEquals(MemberUpdateActivity.class.getName(), app.getPackageManager().resolveActivity(attach, 0).activityInfo.name);
        MemberUpdateActivity sync = start(MemberUpdateActivity.class, attach.setClass(app, MemberUpdateActivity.class));
        // Upload stays disabled until a medium is mounted.
        assertFalse(sync.findViewById(R.id.btn_update).isEnabled());

        // A mounted folder without an xyj_memberUpdate directory is recognised, but the upload
        // then reports that there is nothing to send.
        sync.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(folder.newFolder("empty"))));
        settle();
        assertEquals("识别成功", ShadowToast.getTextOfLatestToast());
        click(sync, R.id.btn_update);
        assertEquals("U盘里面没有xyj_memberUpdate文件夹或该文件夹没有文件", text(sync, R.id.tv_detail));

        File dir = new File(folder.newFolder("usb"), "xyj_memberUpdate");
        assertTrue(dir.mkdir());
        // The two files hold 2 and 3 bytes. The asserts below expect a single upload whose name
        // ends in -m_02.rar and whose size is 3, so only the second name is sent.
        Files.write(new File(dir, "m_01.rar").toPath(), new byte[]{1, 2});
        Files.write(new File(dir, "m_02.rar").toPath(), new byte[]{3, 4, 5});
        sync.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dir.getParentFile())));
        settle();
        click(sync, R.id.btn_update);
        assertEquals("上传成功", text(sync, R.id.tv_status));
        List<String> uploaded = new ArrayList<>();
        // Files outside the member/ prefix are left out of the count.
        for (String name : server.store.files.keySet()) {
            if (name.startsWith("member/")) {
                uploaded.add(name);
            }
        }
        assertEquals(1, uploaded.size());
        assertTrue(uploaded.get(0), uploaded.get(0).endsWith("-m_02.rar"));
        assertEquals(3, server.store.files.get(uploaded.get(0)).length);
    }

    @Test
    public void addingChecksThePhoneAndTheName() {
        MemberListActivity list = openTile(loginToHome(), "会员管理", MemberListActivity.class);
        click(list, R.id.tv_addmember);
        AddMemberActivity add = next(list, AddMemberActivity.class);
        // The member count is taken first, so each refusal below can be shown to add nobody.
        int before = server.store.members.size();

        // A seven-digit phone fails the phone check.
        type(add, R.id.edit_phone, "1390000");
        click(add, R.id.btn_next);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        // A name already in use asks first; 取消 adds nobody.
        type(add, R.id.edit_name, "张三");
        // The phone is cleared so that only the name clash raises the dialog.
        type(add, R.id.edit_phone, "");
        click(add, R.id.btn_next);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("姓名重复是否继续新增？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(before, server.store.members.size());

        // A phone that is already a member's offers to open that member.
        type(add, R.id.edit_name, "");
        // 13900000002 belongs to 李四, and the positive button opens his detail instead of adding a
        // member.
        type(add, R.id.edit_phone, "13900000002");
        click(add, R.id.btn_next);
        AlertDialog exists = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号已是会员", shadowOf(exists).getTitle().toString());
        exists.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("李四", text(next(add, MemberDetailActivity.class), R.id.tv_uname));
        assertEquals(before, server.store.members.size());
    }

    @Test
    public void aPhoneKnownToThePlatformNeedsTheSmsCode() {
        member("王五").remove("phone");
        MemberDetailActivity detail = memberDetail("王五");
        click(detail, R.id.img_edit);
        UpDateMemberActivity edit = next(detail, UpDateMemberActivity.class);
        type(edit, R.id.edit_phone, "13900000001");
        click(edit, R.id.btn_update_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改手机号需进行短信校验", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        dialog.findViewById(R.id.tv_sendCode).performClick();
        settle();
        String code = server.store.smsCodes.get("13900000001");
        ((TextView) dialog.findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.tv_credline).performClick();
        settle();
        // The wrong code shows an alert, the edit screen stays open and the stored phone stays
        // unset.
        assertEquals("验证码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(edit.isFinishing());
        assertFalse(member("王五").has("phone"));
    }

    @Test
    public void anotherShopsMemberIsNotDeleted() {
        // 李四 is given a merchantId copied from 王五's _id. The delete menu then refuses with a toast
        // and the record stays.
        member("李四").add("merchantId", member("王五").get("_id"));
        MemberDetailActivity detail = memberDetail("李四");
        menu(detail);
        assertEquals("非本店会员不能进行删除操作！", ShadowToast.getTextOfLatestToast());
        assertNotNull(member("李四"));
    }

    // ---- helpers ----

    /** From the app's start to the detail screen of the member with this name. */
    private MemberDetailActivity memberDetail(String name) {
        // Starts on 持卡, then moves to 散客 and then 其他 only while the name is not yet found on the
        // current page. It ends on the first tab that shows the name, or on 其他 if none does.
        MemberListActivity list = openTile(loginToHome(), "会员管理", MemberListActivity.class);
        View page = page(list, "持卡");
        for (String tab : new String[]{"散客", "其他"}) {
            if (findText(page, name) == null) {
                page = page(list, tab);
            }
        }
        clickRow(page, name);
        return next(list, MemberDetailActivity.class);
    }

    private JsonObject member(String name) {
        for (JsonObject m : server.store.members) {
            // Records without a name are skipped, and the first exact name match wins. null means
            // no match.
            if (m.has("name") && name.equals(m.get("name").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** Taps the tab with this title and returns its page. */
    private View page(MemberListActivity list, String title) {
        // Tabs are found by their fixed order. An unknown title gives -1, so getTabAt returns null
        // and select throws.
        int index = java.util.Arrays.asList("持卡", "散客", "其他").indexOf(title);
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(index).select();
        settle();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their status argument, which is the tab index plus one: 持卡
            // 1, 散客 2, 其他 3.
            if (f.getArguments().getInt("status") == index + 1) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    private void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        // The found view may be a label inside a clickable row, so the walk climbs parents until
        // one has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** In the open address picker, turns this column to this row and confirms. */
    private void pick(int column, int row) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker found depth-first is used only to reach its parent, which must
        // hold all the columns as siblings in order.
        ViewGroup columns = (ViewGroup) ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class)).getParent();
        ((NumberPicker) columns.getChildAt(column)).setValue(row);
        // The confirm button is found by its 确定 text, and settle lets the picked address reach the
        // form.
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        settle();
    }

    private View find(View root, Class<?> cls) {
        // Searches depth-first, pre-order: the root is tested first, then each child in order. It
        // returns the first match, or null if there is none.
        if (cls.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user comes back to this screen. */
    private void resume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing before resuming mirrors a return from another screen, so work done in onResume
        // runs, and settle lets it finish.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        settle();
    }
}
