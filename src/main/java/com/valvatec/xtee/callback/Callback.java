/*
 * An interface that delivers a string result through onResult and a separate completion signal
 * through onComplete.
 */
package com.valvatec.xtee.callback;

public interface Callback {
    void onResult(String result);
    void onComplete();
}
