package com.nornetec.flamenco.ui;

/**
 * Provides necessary contract for listening and receiving necessary information in and from
 * fragments and other suitable client interfaces
 */
public interface BaseActivityProvider<T extends BasePresenter> {

    /**
     * Get {@link BasePresenter} from the {@link BaseActivity}
     *
     * @return presenter of type T
     */
    T getPresenter();

    /**
     * For registering local back pressed listeners in {@link BaseActivity}
     *
     * @param onBackPressedListener to register
     */
    void registerOnBackPressedListener(OnBackPressedListener onBackPressedListener);

    /**
     * For unregistering local back pressed listeners in {@link BaseActivity}
     *
     * @param onBackPressedListener to unregister
     */
    boolean unregisterOnBackPressedListener(OnBackPressedListener onBackPressedListener);
}
