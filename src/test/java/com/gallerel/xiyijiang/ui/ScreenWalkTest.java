/*
 * Drives the app by dispatching real down and up events at a control's centre on its window,
 * instead of performClick. A control hidden, zero-sized or covered off the edge therefore fails
 * the walk. Native graphics and the fixed screen size give views real measured sizes and positions
 * to check. After each touch the main looper is idled and settled, so the next screen can be taken
 * with next. A pager only moves to a page when frames are drawn, which swipeLeft and the tab
 * change get from drawFrames.
 */
package com.gallerel.xiyijiang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.orders.OrdersTest;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.PicturesListActivity;
import com.gallerel.xiyijiang.ui.activity.other.ScanCodeActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.ModifyPwdActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.SettingActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.NewworkAppointActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.SelectCustomerActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab3.CodeSendListActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab5.FindClotheActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.GetGoodsByStoreListActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberDetailActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberListActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AllOrderListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Follows the ways in from the first screen by touch on a phone of 360 by 740 dp: every control a
 * screen shows must have a size, lie on the screen and take the touch that is aimed at it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestBase {

    /**
     * Walks from login to every tile on both home pages and into one screen below several of them.
     * Each screen reached is checked, and the walk ends with the order-flow dialog on the home
     * screen.
     */
    @Test
    public void everyTileOfBothHomePagesOpensByTouch() {
        LoginActivity login = start(LoginActivity.class);
        controlsShown(login);
        type(login, R.id.edit_phone, "13800138000");
        type(login, R.id.edit_pwd, "123456");
        // Touched rather than clicked, so the login button must also be reachable at its
        // coordinates.
        touch(login.findViewById(R.id.btn_login));
        MainActivity main = next(login, MainActivity.class);
        controlsShown(main);

        touch(main.findViewById(R.id.rl_outpit));
        controlsShown(next(main, PicturesListActivity.class));
        ReceiveClothesActivity receive = open(main, "门店开单", ReceiveClothesActivity.class);
        touch(receive.findViewById(R.id.ll_user));
        controlsShown(next(receive, SelectCustomerActivity.class));
        open(main, "网约订单", NewworkAppointActivity.class);
        open(main, "衣物钉码", CodeSendListActivity.class);
        open(main, "扫码挂牌", ScanCodeActivity.class);
        open(main, "衣物查询", FindClotheActivity.class);
        open(main, "衣物交付", GetGoodsByStoreListActivity.class);

        // The tiles below are on the second page and are only reachable after the pager has been
        // swiped.
        ViewPager pager = main.findViewById(R.id.vp_page);
        swipeLeft(pager);
        // Index 1 is the second page; a swipe too short or not animated would leave it at 0.
        assertEquals(1, pager.getCurrentItem());
        MemberListActivity members = open(main, "会员管理", MemberListActivity.class);
        touch(findText(members.getWindow().getDecorView(), "张三"));
        controlsShown(next(members, MemberDetailActivity.class));
        AllOrderListActivity orders = open(main, "全部订单", AllOrderListActivity.class);
        // Touching the tab label starts a pager scroll; the frames drawn next let it reach that
        // tab before an order inside it is touched.
        touch(findText(orders.getWindow().getDecorView(), "未签收"));
        drawFrames(orders.getWindow().getDecorView());
        touch(findText(OrdersTest.tab(orders, 1), "订单编号：2401010002"));
        controlsShown(next(orders, OrderDeterMineActivity.class));
        SettingActivity setting = open(main, "系统设置", SettingActivity.class);
        touch(findText(setting.getWindow().getDecorView(), "修改登录密码"));
        ModifyPwdActivity password = next(setting, ModifyPwdActivity.class);
        controlsShown(password);
        touch(password.findViewById(R.id.edit_oldpwd));
        // Touching the old password field must bring up the keyboard view, fully on screen.
        onScreen(password.findViewById(R.id.keyboard_view));

        touch(findText(main.getWindow().getDecorView(), "订单流转"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's own window is checked like a screen's.
        controlsShown(dialog.getWindow().getDecorView(), false);
        touch(findText(dialog.getWindow().getDecorView(), "关闭"));
        assertFalse(dialog.isShowing());
    }

    /**
     * Touches the home tile with the given label, takes the screen it started as the given class,
     * and checks that screen's controls.
     */
    private <T extends Activity> T open(MainActivity main, String title, Class<T> cls) {
        touch(findText(main.getWindow().getDecorView(), title));
        T screen = next(main, cls);
        controlsShown(screen);
        return screen;
    }

    /** Every shown control that takes touches has a size, and one outside a scrolling list lies on the screen. */
    private void controlsShown(Activity activity) {
        controlsShown(activity.getWindow().getDecorView(), false);
    }

    /**
     * A hidden view skips its whole subtree. A view counts as a control when enabled and either
     * has a click listener or is both focusable and clickable, because && binds tighter than ||.
     * Inside a scroll view, list, pager or RecyclerView only a non-zero size is required, because
     * rows may lie beyond the window. Once scrolls is true it stays true for every descendant.
     */
    private void controlsShown(View view, boolean scrolls) {
        if (!view.isShown()) {
            return;
        }
        if (view.isEnabled() && (view.hasOnClickListeners() || view.isFocusable() && view.isClickable())) {
            if (scrolls) {
                assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            } else {
                onScreen(view);
            }
        }
        if (view instanceof ViewGroup) {
            boolean inner = scrolls || view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof ViewPager || view instanceof android.support.v7.widget.RecyclerView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controlsShown(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }

    /**
     * The view's window position plus its size must fit inside the root view. For example, a view
     * at x 300 and 80 px wide ends at 380 and passes in a 720 px root, but fails at x 660.
     */
    private void onScreen(View view) {
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(name(view) + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
    }

    /** Taps the middle of the view on its window, as a finger would. */
    private void touch(View view) {
        onScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap lands at the centre: a view at (40, 100) of 200 by 48 px is tapped at (140,
        // 124).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down at the same point, so it reads as a tap, not a
        // long press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes a tap once the pressed state has shown
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Drags a finger from right to left across the view. */
    private void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // The finger starts 10 px inside the right edge and moves 8% of the width leftwards ten
        // times. For a 720 px pager that is 57.6 px a step, from 710 to 134, and it lifts at 72,
        // 10% from the left edge.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + view.getWidth() - 10 - i * view.getWidth() * 0.08f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                at[0] + view.getWidth() * 0.1f, y, 0));
        // Frames are drawn so the pager's scroll to the next page runs to its end.
        drawFrames(root);
    }

    /** The host draws no frames by itself: draw a second of them, so that a pager scrolls to its page. */
    private void drawFrames(View root) {
        // A bitmap the size of the root is the target of each draw. Each of the 60 passes first
        // advances the main looper clock by 16 ms, 960 ms in all, so animations driven by that
        // clock progress between frames.
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(frame);
        }
        settle();
    }

    /**
     * Labels a view for failure messages by its resource entry name plus any text. A view with no
     * id makes getResourceEntryName throw NotFoundException, and the class's simple name is used
     * instead.
     */
    private String name(View view) {
        String text = view instanceof android.widget.TextView ? " " + ((android.widget.TextView) view).getText() : "";
        try {
            return view.getResources().getResourceEntryName(view.getId()) + text;
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName() + text;
        }
    }
}
