/*
 * Base for the app's formatters: it takes Context and Resources from the application object, so
 * subclasses can load strings without a caller passing a Context in.
 */
package com.nornetec.flamenco.controller.results.formatter;

import android.content.Context;
import android.content.res.Resources;

import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.flamenco.BaseApplication;

public abstract class AndroidResultFormatterLocal extends ResultFormatterLocal {

  protected Context getContext() {
    return BaseApplication.get().getApplicationContext();
  }

  protected Resources getResources() {
    return getContext().getResources();
  }
}
