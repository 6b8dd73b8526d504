/*
 * Immutable value that pairs a TextView with the editor action id and the KeyEvent it reported. It
 * is built only through the static create factory, because the constructor is private.
 */
package com.nornetec.flamenco.observable;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.TextView;

public final class TextViewEditorActionEvent {

  @CheckResult @NonNull
  public static TextViewEditorActionEvent create(@NonNull TextView view, int actionId,
      @NonNull KeyEvent keyEvent) {
    return new TextViewEditorActionEvent(view, actionId, keyEvent);
  }

  private final TextView view;
  private final int actionId;
  private final KeyEvent keyEvent;

  private TextViewEditorActionEvent(@NonNull TextView view, int actionId,
      @NonNull KeyEvent keyEvent) {
    this.view = view;
    this.actionId = actionId;
    this.keyEvent = keyEvent;
  }

  public int actionId() {
    return actionId;
  }

  @NonNull
  public KeyEvent keyEvent() {
    return keyEvent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TextViewEditorActionEvent)) {
      return false;
    }
    TextViewEditorActionEvent that = (TextViewEditorActionEvent) o;
    // The view is matched by reference, while the key event is compared with equals. Two events
    // from distinct views therefore never compare equal, even if their action and key event match.
    return that.view == view && that.actionId == actionId && that.keyEvent.equals(keyEvent);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals checks, using the 17/37 multiply-and-add scheme.
    // Equal events therefore get equal hash codes.
    int result = 17;
    result = 37 * result + view.hashCode();
    result = 37 * result + actionId;
    result = 37 * result + keyEvent.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TextViewEditorActionEvent{"
        + "view=" + view
        + ", actionId=" + actionId
        + ", keyEvent=" + keyEvent
        + '}';
  }
}
