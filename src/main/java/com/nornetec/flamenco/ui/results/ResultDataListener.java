/*
 * Callbacks a results presenter makes to its screen for loaded data, images and row taps.
 */
package com.nornetec.flamenco.ui.results;

import android.support.annotation.DrawableRes;

public interface ResultDataListener
{
	void onFirstResultAvailable();

	void onImageResAvailable(@DrawableRes int img);

	void onRequestOpenTestDetails(long resultId, String testAndPresetTypeJavaConstantName);

}
