// Stand-in for the device camera: a plain replacement, not a camera driver. The camera screens
// (ScanCodeActivity, CameraReorderActivity, CameraOrderActivity) take their picture from here; a
// test or a host puts the picture that is in front of the lens into frame. Each picture is taken once.
package camera;

import android.graphics.Bitmap;

public class CameraStandIn {

    /**
     * The picture in front of the lens, or null when there is none.
     */
    public static Bitmap frame;

    /**
     * Takes the picture in front of the lens (null when there is none); it is then gone.
     */
    public static Bitmap takePicture() {
        Bitmap picture = frame;
        frame = null;
        return picture;
    }
}
