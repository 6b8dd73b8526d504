/*
 * Subclasses the support FileProvider without adding or overriding any behavior.
 */
package com.nornetec.flamenco.controller.system;

import android.support.v4.content.FileProvider;

public class FlamencoFileProvider extends FileProvider {
}
