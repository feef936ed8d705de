package unnamed;

import android.content.Context;
import android.os.Environment;

import meltelin.callvoicechanger.R;

import java.io.File;

public class AppInitializer {
    /**
     * Makes the app's folder on external storage, which the recorder, My Creations and the effect
     * screen share.
     */
    public static void initialize(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
