package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionRequests {
    // The answer comes back to the activity's onRequestPermissionsResult with this request code.
    public static void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
