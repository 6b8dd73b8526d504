/*
 * Base activity that owns a presenter of type T and forwards save-state, resume, pause and destroy
 * callbacks to it. Between resume and pause it is registered on the event bus. Back presses go
 * first to locally registered listeners and fall back to the default behaviour. Subclasses create
 * the presenter and pass it to setPresenter; until then the null checks skip forwarding to it.
 * requiresFlamenco decides whether onCreate asks the application to ensure initialization.
 */
package com.nornetec.flamenco.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.test.espresso.IdlingResource;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.bus.EventManager;
import com.nornetec.flamenco.util.EspressoIdlingResource;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseActivityProvider<T> {

    /**
     * Set in onCreate from ensureApplicationInit only when requiresFlamenco returns true;
     * otherwise it stays false.
     */
    protected boolean appInitialized = false;

    private T presenter;
    /**
     * Kept in registration order; onBackPressed walks it from the end, so the most recently
     * registered listener is asked first.
     */
    private List<OnBackPressedListener> onBackPressedListeners = new LinkedList<>();

    @Override public T getPresenter() {
        return presenter;
    }

    /**
     * Set presenter after creating it.
     *
     * @param presenter presenter reference to set
     */
    protected void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (requiresFlamenco()) {
            // Runs before super.onCreate, so the init result is already known when the platform's
            // own creation steps run.
            appInitialized = BaseApplication.get().ensureApplicationInit();
        }
        
        // The light status bar flag exists only from API 23 (M), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        try {
            // A failed registration is logged rather than propagated, so resume continues and the
            // presenter is still resumed.
            EventManager.bus().register(this);
        } catch (IllegalArgumentException ae) {
            BaseApplication.get().logError(ae);
        }
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override protected void onPause() {
        // Reverse of onResume: the presenter pauses first, then the activity leaves the bus.
        if (presenter != null) {
            presenter.onPause();
        }
        try {
            EventManager.bus().unregister(this);
        } catch (IllegalArgumentException ae) {
            BaseApplication.get().logError(ae);
        }
        super.onPause();
    }

    @Override protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override public final void onBackPressed() {
        // handle local on back pressed listeners
        for (int i = onBackPressedListeners.size() - 1; i >= 0; i--) {
            // The first listener returning true consumes the press. With A then B registered, B is
            // asked first; if B returns true, A and the default handling never run.
            if (onBackPressedListeners.get(i).onLocalBackPressed()) {
                return;
            }
        }

        // default behaviour if no listener has handled this event
        super.onBackPressed();
    }

    @Override public void registerOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        onBackPressedListeners.add(onBackPressedListener);
    }

    @Override public boolean unregisterOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        // Returns false when the listener was not registered; add allows duplicates, and this
        // removes only one occurrence.
        return onBackPressedListeners.remove(onBackPressedListener);
    }

    @VisibleForTesting public IdlingResource getCountingIdlingResource() {
        return EspressoIdlingResource.getIdlingResource();
    }

    /**
     * Returning false skips ensureApplicationInit in onCreate, as BaseEntryPointActivity does.
     */
    protected boolean requiresFlamenco() {
        return true;
    }
}
