/*
 * Wraps a TaskListener in an AsyncTask. AsyncTask calls onPreExecute and onPostExecute on the UI
 * thread and doInBackground on a worker thread, and each step goes straight to the listener.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs a TaskListener's work off the UI thread.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {
    public final TaskListener listener;

    public BackgroundTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        this.listener.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... voids) {
        this.listener.doInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        this.listener.onPostExecute();
    }
}
