/*
 * Callbacks a Pangle ad sends to the listener set on it.
 */
package com.fenvabex.changsjads;

public interface OnEventLisenter {
    void onShow();

    void onClose();

    void onClick();

    void onRewarded();
}
