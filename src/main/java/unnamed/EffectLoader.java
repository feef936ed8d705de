/*
 * Reads effects.json from assets, turns each object of its array into an EffectItem and adds the
 * list to the shared EffectManager. It then reports completion to the listener. Parsing fills a
 * local list first, so a bad entry stops the loop but keeps the effects read before it. The list
 * is added only while the manager is still empty, so a second run adds no duplicates.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads the effect list shipped in assets/effects.json into EffectManager, then calls the
 * listener back on the UI thread.
 */
public class EffectLoader implements TaskListener {
    public final Activity activity;
    public final FileDeleteListener listener;

    public EffectLoader(Activity activity, FileDeleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        ArrayList<EffectItem> loaded = new ArrayList<>();
        try (InputStream in = this.activity.getAssets().open("effects.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file throws, and the catch below handles it.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                EffectItem effect = new EffectItem();
                effect.name = json.getString("name");
                effect.pitch = (float) json.getDouble("pitch");
                effect.tempo = (float) json.getDouble("tempo");
                effect.rate = (float) json.getDouble("rate");
                effect.reverse = json.getBoolean("reverse");
                effect.reverb = json.getBoolean("reverb");
                effect.flanger = json.getBoolean("flanger");
                effect.echo = json.getBoolean("echo");
                loaded.add(effect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EffectManager manager = EffectManager.getInstance();
        // Locking on the manager stops two loaders from both seeing it empty and both adding their
        // lists.
        synchronized (manager) {
            if (manager.effects.isEmpty()) {
                manager.effects.addAll(loaded);
            }
        }
    }

    @Override
    public void onPostExecute() {
        // Runs whether or not loading failed, since every exception is caught above.
        this.listener.onComplete();
    }
}
