/*
 * Handles the whole permission request flow for an activity or a support fragment.
 * requestPermissions first checks every permission; when all are already held it skips the system
 * and feeds an all-granted result into onRequestPermissionsResult, so callbacks and annotated
 * methods run the same way in both cases. Otherwise it asks the system, straight away or after the
 * user confirms a rationale dialog. The host must pass its own onRequestPermissionsResult
 * arguments to this class before the system's answer is reported. The class keeps no state between
 * calls.
 */
package com.gallerel.xiyijiang.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for activities and support fragments: check, request (with a rationale
 * dialog when the system says one is due), and hand the result to the receiver's
 * PermissionCallbacks and to its method marked @AfterPermissionGranted(requestCode).
 */
public class EasyPermissions {

    /**
     * For one request, onPermissionsGranted and onPermissionsDenied are each called only with a
     * non-empty list, so a mixed result calls both.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            // Returns false at the first permission that is missing. An empty list of permissions
            // gives true.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            notifyAlreadyGranted(activity, requestCode, perms);
            return;
        }
        // The |= makes the rationale dialog appear when any single permission asks for it, and
        // then the request covers all of them.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale) {
            // The activity is both the dialog's context and the receiver that a cancelled dialog
            // reports to.
            showRationaleDialog(activity, activity, rationale, requestCode, perms, new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(activity, perms, requestCode);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(final Fragment fragment, String rationale,
                                          final int requestCode, final String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyGranted(fragment, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (showRationale) {
            // Requests through the fragment so that the system sends the answer to the fragment's
            // onRequestPermissionsResult rather than to its activity's.
            showRationaleDialog(fragment.getActivity(), fragment, rationale, requestCode, perms, new Runnable() {
                @Override
                public void run() {
                    fragment.requestPermissions(perms, requestCode);
                }
            });
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    private static void showRationaleDialog(Context context, final Object receiver, String rationale,
                                            final int requestCode, final String[] perms,
                                            final Runnable request) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling never reaches the system and never runs annotated methods.
                        // Every requested permission is reported as denied, but only when the
                        // receiver implements PermissionCallbacks.
                        if (receiver instanceof PermissionCallbacks) {
                            List<String> denied = new ArrayList<>();
                            for (String perm : perms) {
                                denied.add(perm);
                            }
                            ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                        }
                    }
                })
                .show();
    }

    /**
     * Every entry is set to PERMISSION_GRANTED, so onRequestPermissionsResult sees an all-granted
     * result.
     */
    private static void notifyAlreadyGranted(Object receiver, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(requestCode, perms, results, receiver);
    }

    /**
     * Splits the result into granted and denied permissions and reports each non-empty list to
     * every receiver that implements PermissionCallbacks. When all were granted, the receivers'
     * methods annotated @AfterPermissionGranted(requestCode) run as well.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays, and grantResults must be at least as
        // long. When the system delivers empty arrays, both lists stay empty and nothing is
        // reported.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Runs for every receiver, including those that don't implement PermissionCallbacks.
            // For {CAMERA, RECORD_AUDIO} with results {granted, denied}, granted is [CAMERA] and
            // denied is [RECORD_AUDIO], both callbacks fire, and no annotated method runs.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods lists only the receiver class's own methods, not inherited ones. Each
        // matching method without parameters runs, private ones included through setAccessible,
        // and several matches run in no fixed order.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
            if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // An exception thrown inside the annotated method comes back wrapped in this
                    // RuntimeException to whoever forwarded the result.
                    throw new RuntimeException("Cannot run " + method.getName(), e);
                }
            }
        }
    }

    /**
     * True when one of the denied permissions was refused with "don't ask again": the system
     * shows no rationale for it any more, so only the app settings screen can grant it.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            // shouldShowRequestPermissionRationale is also false for a permission that has never
            // been requested, so this should only be called with permissions that were just
            // denied.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
