/*
 * Immutable snapshot of one text change on a TextView. It holds the text and three int positions
 * exactly as they were passed in. create and the public constructor produce the same object, and
 * equality and hashing are left as Object's.
 */
package com.nornetec.flamenco.observable;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.widget.TextView;

public class TextViewTextChangeEvent {

  @CheckResult @NonNull
  public static TextViewTextChangeEvent create(@NonNull TextView view, @NonNull CharSequence text,
      int start, int before, int count) {
    return new TextViewTextChangeEvent(view, text, start, before, count);
  }

  private final TextView view;
  private final CharSequence text;
  private final int start;
  private final int before;
  private final int count;

  public TextViewTextChangeEvent(TextView view, CharSequence text, int start, int before, int count) {
    this.view = view;
    this.text = text;
    this.start = start;
    this.before = before;
    this.count = count;
  }

  @NonNull
  public TextView view() {
    return view;
  }

  @NonNull
  public CharSequence text() {
    return text;
  }

  public int start() {
    return start;
  }

  public int before() {
    return before;
  }

  public int count() {
    return count;
  }
}
