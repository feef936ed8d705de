package unnamed;

/**
 * What a delegate is created with: the activity or dialog that it serves.
 */
public interface AppDelegateCallback {
}
