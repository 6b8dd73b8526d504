/*
 * Parcelable contract for text to display plus an int length.
 */
package com.nornetec.flamenco.model;

import android.os.Parcelable;

public interface DisplayableText extends Parcelable {
    CharSequence getText();

    int getLength();
}
