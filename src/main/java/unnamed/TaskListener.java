package unnamed;

/**
 * The three steps of a BackgroundTask: pre and post on the UI thread, the work between them off it.
 */
public interface TaskListener {
    void onPreExecute();

    void doInBackground();

    void onPostExecute();
}
