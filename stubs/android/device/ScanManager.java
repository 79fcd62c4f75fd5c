// Stand-in for the shop terminal's scanner SDK (android.device): a plain replacement written from the app's calls; it has no scan engine, so decoded codes come only as broadcasts sent by others.
package android.device;

public class ScanManager {
    /**
     * Parameter ids of the broadcast action and of the string extra that carry a decoded code.
     */
    private static final int WEDGE_INTENT_ACTION_NAME = 200000;
    private static final int WEDGE_INTENT_DATA_STRING_TAG = 200002;

    public void openScanner() {
    }

    /**
     * 0 sends decoded codes as broadcasts, 1 types them into the focused field.
     */
    public void switchOutputMode(int mode) {
    }

    public void startDecode() {
    }

    public void stopDecode() {
    }

    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == WEDGE_INTENT_ACTION_NAME) {
                values[i] = "android.intent.ACTION_DECODE_DATA";
            } else if (ids[i] == WEDGE_INTENT_DATA_STRING_TAG) {
                values[i] = "barcode_string";
            } else {
                values[i] = "";
            }
        }
        return values;
    }
}
