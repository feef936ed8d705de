package unnamed;

/**
 * One name for two callbacks: a delete task's work (performDelete) and a finished step
 * (onComplete). Each implementer writes only its own.
 */
public interface FileDeleteListener {
    default void performDelete() {
    }

    default void onComplete() {
    }
}
