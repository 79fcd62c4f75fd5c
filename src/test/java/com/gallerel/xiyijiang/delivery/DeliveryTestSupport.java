package com.gallerel.xiyijiang.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the delivery, booking, photo-task and push tests: list rows, the order menu's
 * entries, dialogs and bubbles.
 */
abstract class DeliveryTestSupport extends AppTestBase {
    static final String BOOKED_ORDER = "5a0000000000000000001001";
    static final String PAID_ORDER = "5a0000000000000000001002";

    /** A stored order of the backend stand-in. */
    JsonObject order(String id) {
        for (JsonObject o : server.store.orders) {
            if (id.equals(o.getAsJsonObject("_id").get("$oid").getAsString())) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The badge on the home tile with this title, or "" when it is hidden. */
    String tileBadge(Activity main, String title) {
        View tile = findText(main.getWindow().getDecorView(), title);
        while (tile.findViewById(R.id.tv_number) == null) {
            tile = (View) tile.getParent();
        }
        TextView badge = (TextView) tile.findViewById(R.id.tv_number);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The next activity anything started (a screen, a receiver or a service); it must be cls. */
    Intent nextIntent(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next service started that is cls (others started before it are skipped). */
    Intent nextService(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no " + cls.getSimpleName() + " was started", intent);
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The view of the fragment of this class in the activity. */
    View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Row i of the list lv_order under root, as the adapter draws it (headers skipped). */
    View row(View root, int i) {
        ListView lv = listView(root);
        return rows(lv).getView(i, null, lv);
    }

    int rowCount(View root) {
        return rows(listView(root)).getCount();
    }

    void clickRow(View root, int i) {
        ListView lv = listView(root);
        int headers = lv.getHeaderViewsCount();
        lv.performItemClick(row(root, i), i + headers, i + headers);
        settle();
    }

    private ListView listView(View root) {
        View v = root.findViewById(R.id.lv_order);
        return v instanceof EmptyLayout ? ((EmptyLayout) v).getListView() : (ListView) v;
    }

    /** The list's own adapter, without the header and footer wrapper. */
    private ListAdapter rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /** The names the open order menu (OrderDetailPopwin) shows; it stays open. */
    String popNames() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu open", pop);
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.gv_function);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(grid.getAdapter().getItem(i)).append(' ');
        }
        return names.toString();
    }

    /** Taps the view with this id in the dialog shown last. */
    void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        settle();
    }

    /** The bubble shown last must say this; it is then left to hide (its delegates run). */
    void bubble(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        bubbleHides();
    }
}
