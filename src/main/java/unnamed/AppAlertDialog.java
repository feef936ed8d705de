/*
 * Builds an AlertDialog from androidx AlertController.AlertParams. Callers fill the Builder's
 * public params, then create copies the title, the message and both buttons' text and listeners
 * onto a new dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/**
 * An alert dialog built from the parameters that its Builder holds.
 */
public class AppAlertDialog extends AlertDialog {
    public AppAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final AlertController.AlertParams params;

        public Builder(Context context) {
            this.params = new AlertController.AlertParams(context);
        }

        public AppAlertDialog create() {
            // Only the title, the message and the positive and negative buttons are carried over;
            // any other field set in params is never applied to the dialog.
            AppAlertDialog dialog = new AppAlertDialog(this.params.mContext);
            dialog.setTitle(this.params.mTitle);
            dialog.setMessage(this.params.mMessage);
            dialog.setButton(BUTTON_POSITIVE, this.params.mPositiveButtonText, this.params.mPositiveButtonListener);
            dialog.setButton(BUTTON_NEGATIVE, this.params.mNegativeButtonText, this.params.mNegativeButtonListener);
            return dialog;
        }
    }
}
