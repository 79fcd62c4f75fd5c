// Host example (stand-in for the device): starts the backend stand-in, opens the launcher activity
// under Robolectric and prints what its screen shows. Run it with the README's start command.
package host;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerel.xiyijiang.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        System.setProperty("backend", server.url());
        System.out.println("backend stand-in at " + server.url());
        // setup() takes the activity through create to resume and visible in one call; on a device
        // the system drives these steps.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the tasks still queued on Robolectric's main looper, which a device's main thread
        // would run without being asked.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        server.stop();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + tv.getText()
                    + (tv.getHint() != null ? " (" + tv.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
