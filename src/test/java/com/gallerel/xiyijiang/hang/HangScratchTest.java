package com.gallerel.xiyijiang.hang;

import android.content.Intent;
import android.nfc.tech.MifareClassic;
import android.view.View;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.ForSaleActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HangScratchTest extends HangTestBase {
    @Test
    public void scratch() throws Exception {
        useModes(1, 4);
        JsonObject order = addOrder("5c0000000000000000000071", 10, "200000071", "200000072");
        garment(order, 0).addProperty("hangerCode", "0201");
        garment(order, 0).addProperty("hangerType", 1);
        garment(order, 1).addProperty("hangerCode", "012");
        garment(order, 1).addProperty("hangerType", 4);
        loginToHome();
        ForSaleActivity sale = start(ForSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForSaleActivity.class).putExtra("region", "B区"));
        for (String k : new String[]{"btn_0", "btn_2", "btn_0", "btn_1", "btn_submit"}) {
            sale.findViewById(sale.getResources().getIdentifier(k, "id", sale.getPackageName())).performClick();
            settle();
        }
        System.out.println("T1 " + ShadowToast.getTextOfLatestToast() + " " + garment(order, 0));
        afterBubble();
        System.out.println("fin " + sale.isFinishing());
        sale = start(ForSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForSaleActivity.class).putExtra("region", "B区"));
        byte[] uid = {1, 2, 3, 4};
        newIntent(sale, hangerCard(uid, MifareClassic.KEY_DEFAULT, "0121000000000000", uid));
        System.out.println("T2 " + ShadowToast.getTextOfLatestToast());
        View tab = sale.findViewById(R.id.fl_change);
        dumpv(sale.getWindow().getDecorView(), "");
    }
    static void dumpv(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != View.VISIBLE ? " (hidden)" : ""));
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpv(g.getChildAt(i), ind + "  ");
        }
    }
}
