package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionStatus {
    // 0 (PackageManager.PERMISSION_GRANTED) when the app holds the permission.
    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
