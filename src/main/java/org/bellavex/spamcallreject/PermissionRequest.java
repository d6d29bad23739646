/*
 * Checks single runtime permissions for an activity, with one method per permission, each
 * following the same pattern. A method returns true only when the permission is already granted.
 * Otherwise it starts the system request and returns false at once, because the user's answer
 * arrives later through the activity's permission-result callback. Every request uses code 0, so a
 * result handler must tell them apart by the permissions array it receives. A caller should check
 * again after that callback rather than rely on the first false.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionRequest {
    public static Boolean RECORD_AUDIO(Activity activity) {
        // Starts false and changes only in the granted branch, so a call that launches a request
        // still yields false.
        boolean has_permission = false;
        // The state is read from the activity on every call; nothing is cached between calls.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            // The rationale check only chooses between two branches that issue the same request;
            // no explanation is shown before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.RECORD_AUDIO")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.RECORD_AUDIO"},
                        0);
            } else {
                // Covers the first request, or a user who chose not to be asked again, in which
                // case the system may answer with a denial without showing a dialog.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.RECORD_AUDIO"},
                        0);
            }
        } else {
            // Already granted, so no request is made and the caller can go ahead.
            has_permission = true;
        }
        // Reflects the state at call time only, before any dialog is answered.
        return has_permission;
    }

    /**
     * Same pattern for writing to shared external storage; false means the request is pending or
     * was refused.
     */
    public static Boolean WRITE_EXTERNAL_STORAGE(Activity activity) {
        boolean has_permission = false;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        0);
            }
        } else {
            has_permission = true;
        }
        return has_permission;
    }

    /**
     * Same pattern for reading the phone's call state.
     */
    public static Boolean READ_PHONE_STATE(Activity activity) {
        boolean has_permission = false;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.READ_PHONE_STATE")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_PHONE_STATE"},
                        0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_PHONE_STATE"},
                        0);
            }
        } else {
            has_permission = true;
        }
        return has_permission;
    }

    /**
     * Same pattern for reading the contacts provider.
     */
    public static Boolean READ_CONTACTS(Activity activity) {
        boolean has_permission = false;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.READ_CONTACTS")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_CONTACTS"},
                        0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_CONTACTS"},
                        0);
            }
        } else {
            has_permission = true;
        }
        return has_permission;
    }

    /**
     * Same pattern for placing calls directly.
     */
    public static Boolean CALL_PHONE(Activity activity) {
        boolean has_permission = false;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.CALL_PHONE")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CALL_PHONE"},
                        0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CALL_PHONE"},
                        0);
            }
        } else {
            has_permission = true;
        }
        return has_permission;
    }

    /**
     * Same pattern for CAPTURE_AUDIO_OUTPUT, with the same request code 0.
     */
    public static Boolean CAPTURE_AUDIO_OUTPUT(Activity activity) {
        boolean has_permission = false;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.CAPTURE_AUDIO_OUTPUT") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.CAPTURE_AUDIO_OUTPUT")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CAPTURE_AUDIO_OUTPUT"},
                        0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CAPTURE_AUDIO_OUTPUT"},
                        0);
            }
        } else {
            has_permission = true;
        }
        return has_permission;
    }

    /**
     * Same pattern for MODIFY_AUDIO_SETTINGS; as a normal-level permission it is granted at
     * install when declared, so the granted branch is the usual result.
     */
    public static Boolean MODIFY_AUDIO_SETTINGS(Activity activity) {
        boolean has_permission = false;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.MODIFY_AUDIO_SETTINGS") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    "android.permission.MODIFY_AUDIO_SETTINGS")) {
                // Denied once before: it is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.MODIFY_AUDIO_SETTINGS"},
                        0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.MODIFY_AUDIO_SETTINGS"},
                        0);
            }
        } else {
            has_permission = true;
        }
        return has_permission;
    }
}
