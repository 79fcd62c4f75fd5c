package com.gallerel.xiyijiang.card;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberDetailActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberListActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class MemberCardTest extends AppTestBase {

    @Test
    public void probe() {
        MemberDetailActivity detail = memberDetail("张三");
        System.out.println("DETAIL name=" + text(detail, R.id.tv_uname));
        clickRow(detail, "储值卡");
        MCardActivity card = next(detail, MCardActivity.class);
        System.out.println("CARD " + text(card, R.id.tv_user_balance));
    }

    /** From the app's start to the detail screen of the member with this name. */
    private MemberDetailActivity memberDetail(String name) {
        MemberListActivity list = openTile(loginToHome(), "会员管理", MemberListActivity.class);
        clickRow(list, name);
        return next(list, MemberDetailActivity.class);
    }

    /** Taps the list row that shows this text. */
    private void clickRow(Activity activity, String text) {
        View row = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }
}
