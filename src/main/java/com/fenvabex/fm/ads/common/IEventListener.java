/*
 * Gets each GDT ad event together with the ad that sent it.
 */
package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.EventEnum;

public interface IEventListener {
    void onEvent(IBehavior behavior, EventEnum eventEnum);
}
