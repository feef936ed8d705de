package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs delete tasks one after another off the UI thread; each task posts its UI update back.
 */
public class FileDeleter {
    public static FileDeleter sharedInstance;
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public FileDeleter() {
    }

    public void delete(final FileDeleteListener task) {
        this.worker.execute(task::performDelete);
    }
}
