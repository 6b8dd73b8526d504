/*
 * Declares no methods, so implementing it only marks a type as ViewFragment.
 */
package com.nornetec.flamenco.ui;

public interface ViewFragment {
}
