package com.gallerel.xiyijiang.hang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;
import android.inputmethodservice.KeyboardView;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.utils.EncryptUtil;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the wash-label, hanger and region tests: orders put in the stand-in's store as an
 * earlier job would leave them, a barcode picture for the camera stand-in, list rows, menus and
 * the number keyboards.
 */
abstract class HangTestBase extends AppTestBase {

    /** Adds a paid order of 张三 with one 衬衫 (水洗) per wash mark, every garment in this status. */
    JsonObject addOrder(String id, int status, String... marks) {
        StringBuilder clothes = new StringBuilder();
        for (int i = 0; i < marks.length; i++) {
            clothes.append(i > 0 ? "," : "").append("{\"id\":{\"$oid\":\"").append(id, 0, 22).append(i).append("1\"},")
                    .append("\"cid\":{\"$oid\":\"5a0000000000000000000301\"},\"name\":\"衬衫\",\"orderId\":{\"$oid\":\"").append(id)
                    .append("\"},\"status\":").append(status).append(marks[i] == null ? "" : ",\"washingMark\":\"" + marks[i] + "\"")
                    .append(",\"dryClean\":[{\"dcpId\":{\"$oid\":\"5a0000000000000000000311\"},\"id\":{\"$oid\":\"5a0000000000000000000311\"},")
                    .append("\"dcName\":\"水洗\",\"name\":\"水洗\",\"price\":1500,\"type\":1}],\"washEffect\":[],\"flaw\":[],\"flawImg\":[],")
                    .append("\"frontImg\":[],\"markImg\":[],\"receiveClothesTime\":{\"$date\":1706832000000}}");
        }
        JsonObject o = JsonParser.parseString("{\"_id\":{\"$oid\":\"" + id + "\"},\"orderNo\":24020200" + id.substring(22) + ","
                + "\"merchantId\":{\"$oid\":\"5a0000000000000000000001\"},\"originalMid\":{\"$oid\":\"5a0000000000000000000001\"},"
                + "\"userId\":{\"$oid\":\"5a0000000000000000000101\"},\"contact\":\"张三\",\"phone\":\"13900000001\",\"status\":" + status
                + ",\"statusLog\":[2,3],\"payFlag\":1,\"payType\":4,\"deliverType\":2,\"settlingMethod\":1,\"billingMode\":1,\"isUrgent\":false,"
                + "\"urgentFee\":0,\"onVisitFee\":0,\"price\":1500,\"realFee\":1500,\"getCode\":\"" + id.substring(21) + "\","
                + "\"createTime\":{\"$date\":1706832000000},\"cReceivedTime\":{\"$date\":1706832000000},\"clothes\":[" + clothes + "]}").getAsJsonObject();
        server.store.orders.add(0, o);
        return o;
    }

    /** The shop's hanger modes, as 配置挂牌方式 would save them; the first is the default. */
    void useModes(int... types) {
        String[] names = {"", "贴牌", "挂点", "白牌", "NFC挂牌"};
        JsonArray modes = new JsonArray();
        for (int type : types) {
            JsonObject mode = new JsonObject();
            mode.addProperty("name", names[type]);
            mode.addProperty("type", type);
            mode.addProperty("def", modes.size() == 0);
            modes.add(mode);
        }
        server.store.hangerConfig.add("hangerMode", modes);
    }

    static JsonObject garment(JsonObject order, int i) {
        return order.getAsJsonArray("clothes").get(i).getAsJsonObject();
    }

    /** A Code 128 barcode of the text, as the camera would see a wash label. */
    static Bitmap barcode(String text) {
        BitMatrix m = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** The text last handed to VoiceService to be spoken. */
    static String lastSpoken() {
        String voice = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.hasExtra("voice")) voice = i.getStringExtra("voice");
        }
        return voice;
    }

    /**
     * An NFC hanger card as the host hands it to the screen in front (onNewIntent with
     * ACTION_TAG_DISCOVERED): a MIFARE Classic 1K tag, here a plain stand-in for the card and the
     * reader. Sector 1 opens with keyA; its block 4 holds the content (hanger code first) and block 5
     * the check value the card was issued with for the card issuedUid: the first 16 bytes of
     * EncryptUtil.encrypt(MD5(uid hex + content), "CARD_KEY"). A copy has another card's check value.
     */
    static Intent hangerCard(byte[] uid, byte[] keyA, String content, byte[] issuedUid) {
        String uidHex = "";
        for (byte b : issuedUid) uidHex += String.format("%02X", b & 0xff);
        byte[] check = Arrays.copyOf(EncryptUtil.encrypt(MD5Utils.encode(uidHex + content), "CARD_KEY").getBytes(), 16);
        byte[][] sector = {Arrays.copyOf(content.getBytes(), 16), check, new byte[16], new byte[16]};
        boolean[] open = {false};
        INfcTag reader = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "isTagUpToDate":
                case "isPresent":
                    return true;
                case "getMaxTransceiveLength":
                    return 253;
                case "transceive":
                    byte[] cmd = (byte[]) args[1];
                    if (cmd[0] == 0x60) {
                        open[0] = cmd[1] == 4 && Arrays.equals(Arrays.copyOfRange(cmd, 6, 12), keyA);
                        return new TransceiveResult(open[0] ? TransceiveResult.RESULT_SUCCESS : TransceiveResult.RESULT_FAILURE, new byte[0]);
                    }
                    boolean readable = cmd[0] == 0x30 && open[0] && cmd[1] >= 4 && cmd[1] < 8;
                    return new TransceiveResult(readable ? TransceiveResult.RESULT_SUCCESS : TransceiveResult.RESULT_FAILURE,
                            readable ? sector[cmd[1] - 4] : null);
                default:
                    return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
            }
        });
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = new Tag(uid, new int[]{1, 8}, new Bundle[]{nfcA, new Bundle()}, 1, 0L, reader);
        // Robolectric's connect() only raises a flag, so the reader is already on the MIFARE Classic
        tag.setConnectedTechnology(8);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Hands the screen an intent as the host does for a screen already in front. */
    void newIntent(Activity a, Intent intent) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent);
        settle();
    }

    /** The list with this id (an EmptyLayout's inner list). */
    static AdapterView<?> list(Activity a, int listId) {
        View v = a.findViewById(listId);
        return v instanceof EmptyLayout ? ((EmptyLayout) v).getListView() : (AdapterView<?>) v;
    }

    /** The row of the list that shows this text, drawn by the list's adapter (null if none). */
    View rowWith(Activity a, int listId, String text) {
        return rowWith(a, listId, text, 0);
    }

    /** The nth (from 0) row of the list that shows this text (null if none). */
    View rowWith(Activity a, int listId, String text, int nth) {
        int i = rowIndex(a, listId, text, nth);
        return i < 0 ? null : list(a, listId).getAdapter().getView(i, null, list(a, listId));
    }

    private int rowIndex(Activity a, int listId, String text, int nth) {
        AdapterView<?> list = list(a, listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null && nth-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the view with this id in the list row that shows this text. */
    void clickInRow(Activity a, int listId, String text, int viewId) {
        View row = rowWith(a, listId, text);
        assertNotNull("no row with " + text, row);
        row.findViewById(viewId).performClick();
        settle();
    }

    /** Taps the list row that shows this text. */
    void clickRow(Activity a, int listId, String text) {
        int i = rowIndex(a, listId, text, 0);
        assertTrue("no row with " + text, i >= 0);
        AdapterView<?> list = list(a, listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }

    /** Taps the toolbar menu item with this title ("" for an icon). */
    void clickMenu(Activity a, String title) {
        TextView item = findMenu(a.getWindow().getDecorView(), title);
        assertNotNull("no menu " + title, item);
        item.performClick();
        settle();
    }

    private TextView findMenu(View v, String title) {
        if (v instanceof ActionMenuItemView && title.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findMenu(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses keys on the screen's number keyboard: digits, '=' confirm. */
    void keys(Activity a, int keyboardId, String keys) {
        try {
            Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            m.setAccessible(true);
            KeyboardView.OnKeyboardActionListener l = (KeyboardView.OnKeyboardActionListener) m.invoke(a.findViewById(keyboardId));
            for (char c : keys.toCharArray()) {
                int code = c == '=' ? Keyboard.KEYCODE_DONE : c;
                l.onKey(code, new int[]{code});
                settle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen {@code from} started for a result and hands its result back to it. */
    <T extends Activity> T returnFrom(Activity from, Class<T> cls) {
        Intent sent = shadowOf(from).peekNextStartedActivity();
        T screen = next(from, cls);
        deliver(from, sent, screen);
        return screen;
    }

    /** Hands a finished screen's result back to the screen that started it with this intent. */
    void deliver(Activity from, Intent sent, Activity screen) {
        shadowOf(from).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }
}
