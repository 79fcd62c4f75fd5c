/*
 * Tags reach this page only while it is resumed: onResume enables foreground dispatch and onPause
 * turns it off. Helpers take the MifareClassic from a delivered intent and format card ids.
 */
package com.gallerel.xiyijiang.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

/**
 * 读挂牌 NFC 卡（MifareClassic）的页面基类：页面在前台时接收 ACTION_TAG_DISCOVERED，
 * 由子类的 onNewIntent 处理；useBlock 是存放挂牌号的扇区，keyA 是该扇区的 A 密钥。
 */
public abstract class BaseNfcActivity extends BaseActivity {
    /**
     * Defaults are sector 1 and MifareClassic.KEY_DEFAULT; subclasses change them for their cards.
     */
    protected int useBlock = 1;
    protected byte[] keyA = MifareClassic.KEY_DEFAULT;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onResume() {
        super.onResume();
        // Null on a device without NFC, in which case both dispatch calls are skipped.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // SINGLE_TOP on this same class makes a tag reach the running instance through
            // onNewIntent; FLAG_MUTABLE lets the system add the tag extra.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 卡片不是 MifareClassic 时返回 null
     */
    public MifareClassic getMifareClassic(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return null;
        }
        return MifareClassic.get(tag);
    }

    /**
     * 卡号字节转成大写十六进制字符串
     */
    public String ByteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0 to 255, so {0x0A, -1} gives 0AFF rather than a
            // negative value.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
