/*
 * Routes content-view calls and lifecycle hooks through an AppDelegate that is created lazily.
 * getDelegate builds it on first use, so any of these methods may be the first to touch it.
 * onCreate starts the delegate before the superclass's onCreate. The start, post-resume, stop and
 * destroy hooks run the superclass first, then the delegate.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

/**
 * The screens' base: back handling from androidx.activity, and content and lifecycle calls passed
 * to its AppDelegate.
 */
public class BaseActivity extends ComponentActivity implements AppDelegateCallback {
    public AppDelegate delegate;
    public OnBackPressedDispatcher backDispatcher;

    /**
     * Creates the delegate once, passing this activity for both arguments; every later call
     * returns that same instance.
     */
    public AppDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = AppDelegate.createDelegate(this, this);
        }
        return this.delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.backDispatcher = getOnBackPressedDispatcher();
        // The delegate is created and started before super.onCreate, so it is already in place
        // during the superclass's setup.
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against the content view, so the layout's root keeps its layout params.
        setContentView(getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(android.R.id.content), false));
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentViewWithParams(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is destroyed after the superclass's onDestroy has run.
        getDelegate().onDestroy();
    }
}
