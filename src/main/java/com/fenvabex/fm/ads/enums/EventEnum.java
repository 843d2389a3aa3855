/*
 * Ad events that GDTBaseAd and its subclasses send to their listeners.
 */
package com.fenvabex.fm.ads.enums;

public enum EventEnum {
    LOAD_FAILED,
    START,
    REWARDED,
    CLOSE,
    EXPOSURE_ERROR
}
