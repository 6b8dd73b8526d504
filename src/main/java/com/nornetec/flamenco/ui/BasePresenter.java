/*
 * Base for presenters: holds a context, joins the event bus between onResume and onPause, and
 * collects Rx disposables. BaseActivity calls these methods from its own lifecycle. onDestroy
 * clears the disposables and drops the context.
 */
package com.nornetec.flamenco.ui;

import android.content.Context;
import android.os.Bundle;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.bus.EventManager;
import com.nornetec.flamenco.controller.network.NetworkController;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter {

    private CompositeDisposable allSubscriptions = new CompositeDisposable();

    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void onResume() {
        EventManager.bus().register(this);
    }

    public void onPause() {
        EventManager.bus().unregister(this);
    }

    public void addSubscription(Disposable subscription) {
        allSubscriptions.add(subscription);
    }

    public void onDestroy() {
        allSubscriptions.clear();
        // After onDestroy the context is null, so subclass code running later sees null.
        context = null;
    }

    /**
     * Get reference to {@link NetworkController}
     *
     * @return {@link NetworkController}
     */
    public NetworkController API() {
        return Flamenco.networkCtrl();
    }


    /**
     * BaseActivity calls this after its own super.onSaveInstanceState, when a presenter is set.
     */
    public abstract void onSaveInstanceState(Bundle outState);
}
