/*
 * Two argument-less hooks: one for an overlay becoming shown and one for it being hidden.
 */
package com.obranix.matkaking;

interface OverlayCallback {
    void onOverlayShown();
    void onOverlayHidden();
}
