package com.fenvabex.libpromo.view.base;

/** What a promo interstitial tells its owner. */
public interface PromoAdActionListener {

    void onShow();

    void onClick();

    void onDismiss();

    /** Does nothing: extend it and override what you need. */
    class EmptyListener implements PromoAdActionListener {

        @Override
        public void onShow() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onDismiss() {
        }
    }
}
