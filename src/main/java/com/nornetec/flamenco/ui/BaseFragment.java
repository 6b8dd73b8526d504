/*
 * Base fragment that gets its presenter and back-press registration from its host, which must
 * implement BaseActivityProvider. The provider is captured on attach, and presenter access or
 * listener registration before that throws ContextException. Like BaseActivity, it may ensure
 * application init in onCreate and joins the event bus between resume and pause. Rx disposables
 * added by subclasses are cleared on destroy.
 */
package com.nornetec.flamenco.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.bus.EventManager;
import com.nornetec.flamenco.exceptions.ContextException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base Fragment for app; gets its presenter from the hosting {@link BaseActivityProvider}.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    private static final String ERROR_CONTEXT_CONTRACT = "Context does not implement BaseActivityProvider";
    private static final String ERROR_CONTEXT_CONTRACT_TYPE = "Context does not implement BaseActivityProvider of the correct type";
    private static final String ERROR_CONTEXT_NOT_ATTACHED = "Calling provider when context is not yet attached";

    private BaseActivityProvider<T> provider;

    /**
     * CompositeDisposable.clear in onDestroy disposes everything added and leaves the container
     * usable.
     */
    private CompositeDisposable compositeSubscription = new CompositeDisposable();

    protected boolean appInitialized;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        // Same gate as BaseActivity: subclasses return false from requiresFlamenco to skip init.
        if (requiresFlamenco()) {
            appInitialized = BaseApplication.get().ensureApplicationInit();
        }
        super.onCreate(savedInstanceState);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads can run for one attach; the null check keeps the first provider
        // captured.
        if (provider == null) {
            onAttachProvider(context);
        }
    }

    @SuppressWarnings("deprecation")
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (provider == null) {
            onAttachProvider(activity);
        }
    }

    protected boolean isAttachedToActivity() {
        return getContext() != null && getContext() instanceof AppCompatActivity;
    }

    protected void onAttachProvider(Context context) {
        try {
            // A host that does not implement BaseActivityProvider fails with ContextException
            // carrying the contract message.
            if (context instanceof BaseActivityProvider) {
                this.provider = (BaseActivityProvider<T>) context;
            } else {
                throw new ContextException(ERROR_CONTEXT_CONTRACT);
            }
        } catch (ClassCastException cce) {
            throw new ContextException(ERROR_CONTEXT_CONTRACT_TYPE, cce);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Unlike BaseActivity, a registration error is not caught here and propagates out of
        // onResume.
        EventManager.bus().register(this);
    }

    @Override public void onPause() {
        EventManager.bus().unregister(this);
        super.onPause();
    }

    @Override public void onDestroy() {
        compositeSubscription.clear();
        super.onDestroy();
    }

    /**
     * Get {@link BasePresenter} from the {@link BaseActivity}
     *
     * @return presenter of type T
     */
    protected final T getPresenter() {
        // Throws instead of returning null when called before attach.
        if (provider != null) {
            return provider.getPresenter();
        }
        throw new ContextException(ERROR_CONTEXT_NOT_ATTACHED);
    }

    protected void addSubscription(Disposable subscription) {
        compositeSubscription.add(subscription);
    }

    protected void registerOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        // A null listener is ignored silently; a non-null one while unattached throws.
        if (onBackPressedListener == null) {
            return;
        }
        if (provider != null) {
            provider.registerOnBackPressedListener(onBackPressedListener);
        } else {
            throw new ContextException(ERROR_CONTEXT_NOT_ATTACHED);
        }
    }

    protected void unregisterOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        if (onBackPressedListener == null) {
            return;
        }
        if (provider != null) {
            provider.unregisterOnBackPressedListener(onBackPressedListener);
        } else {
            throw new ContextException(ERROR_CONTEXT_NOT_ATTACHED);
        }
    }

    /**
     * Same gate as BaseActivity.requiresFlamenco, read in onCreate.
     */
    protected boolean requiresFlamenco() {
        return true;
    }
}
