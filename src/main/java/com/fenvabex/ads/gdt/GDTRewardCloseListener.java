package com.fenvabex.ads.gdt;

/** Told when a rewarded video has ended, watched through or closed early. */
public interface GDTRewardCloseListener {
    void completeOrClose();
}
