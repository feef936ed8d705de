/*
 * Lets an implementing view be given an OnFitSystemWindowsListener, which declares no methods.
 */
package unnamed;

public interface FitSystemWindowsHost {
    void setOnFitSystemWindowsListener(OnFitSystemWindowsListener onFitSystemWindowsListener);

    public interface OnFitSystemWindowsListener {
    }
}
