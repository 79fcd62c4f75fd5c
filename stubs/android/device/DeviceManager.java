// Stand-in for the shop terminal's device SDK (android.device): a plain replacement written from the app's calls.
package android.device;

import android.os.Build;

public class DeviceManager {
    /**
     * The terminal's serial number.
     */
    public String getDeviceId() {
        return Build.SERIAL;
    }
}
