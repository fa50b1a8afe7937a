/*
 * Callback pair through which an OAID lookup reports either the identifier or the failure.
 */
package com.tapsdk.tapad.oaid;

import androidx.annotation.Keep;

@Keep
public interface IGetter {
    void onOAIDGetComplete(String oaid);
    void onOAIDGetError(Exception error);
}
