/*
 * Callback contract for objects that handle a back press.
 */
package com.solsavo.pack.wifitransfer.interfaces;

public interface OnBackPressed {
    void onBackPressed();
}
