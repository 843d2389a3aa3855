/*
 * Plain holder for the ad parameters in two groups: SDKManageInfo with the master switch and
 * ChannelManageInfo with the per-placement settings. AdManager fills each group by reflection,
 * calling every public one-argument setter setFoo with the JSON value at key foo. Renaming a
 * setter therefore changes the key it reads, and a missing key leaves the Java default of false, 0
 * or null. BaseExecutor takes the switch and three of the origin priorities from here.
 */
package com.fenvabex.fm.ads.mg;

/** The ad parameters: intervals and countdowns in seconds (free effect in hours), priorities as "A|B". */
public class AdParamInfo {
    private SDKManageInfo sdkManageInfo;
    private ChannelManageInfo channelManageInfo;

    /**
     * BaseExecutor.isDisabled reads the switch through this on every check, so the object must
     * hold an SDKManageInfo.
     */
    public SDKManageInfo getSdkManageInfo() {
        return sdkManageInfo;
    }

    public void setSdkManageInfo(SDKManageInfo sdkManageInfo) {
        this.sdkManageInfo = sdkManageInfo;
    }

    /**
     * Read once in BaseExecutor.onCreate, so changes after that do not reach an executor's
     * priority lists.
     */
    public ChannelManageInfo getChannelManageInfo() {
        return channelManageInfo;
    }

    public void setChannelManageInfo(ChannelManageInfo channelManageInfo) {
        this.channelManageInfo = channelManageInfo;
    }

    public static class SDKManageInfo {
        /**
         * Defaults to false. Fetched JSON without ifAdOpen therefore leaves
         * BaseExecutor.isDisabled true, and no ads are created.
         */
        private boolean ifAdOpen;

        public boolean isIfAdOpen() {
            return ifAdOpen;
        }

        /**
         * Read from key ifAdOpen, and the value must be a JSON boolean. A string such as "true"
         * makes the reflective call throw, the whole fetch is logged as failed, and no parameters
         * are published.
         */
        public void setIfAdOpen(boolean ifAdOpen) {
            this.ifAdOpen = ifAdOpen;
        }
    }

    public static class ChannelManageInfo {
        private String splashOriginPriority;
        private int splashCloseCountdown;
        private boolean banIfClickRefresh;
        private boolean banIfDisCloseButt;
        /**
         * BaseExecutor splits this on '|' into bannerPriority: "A|B" gives [A, B], a single name
         * gives a one-item list, and null stays null.
         */
        private String banOriginPriority;
        /**
         * Int fields need whole JSON numbers within int range. A value of 30 arrives as Integer
         * and unboxes, while 2.5 arrives as Double, so the setter call fails and the fetch is
         * dropped.
         */
        private int banRefreshInterval;
        private int banButtInterval;
        private int interNatiInterval;
        private int interDelayCloseCountdown;
        private int interInterDisInterval;
        private int interCloseCountdown;
        /**
         * Split the same way into interPriority when the executor is created.
         */
        private String interOriginPriority;
        private int getFreeInterCloseCountdown;
        private int getFreeDelayCloseCountdown;
        private int getFreeEffectCountdown;
        /**
         * Split the same way into rewardPriority.
         */
        private String getFreeOriginPriority;

        public String getSplashOriginPriority() {
            return splashOriginPriority;
        }

        public void setSplashOriginPriority(String splashOriginPriority) {
            this.splashOriginPriority = splashOriginPriority;
        }

        public int getSplashCloseCountdown() {
            return splashCloseCountdown;
        }

        public void setSplashCloseCountdown(int splashCloseCountdown) {
            this.splashCloseCountdown = splashCloseCountdown;
        }

        public void setBanIfClickRefresh(boolean banIfClickRefresh) {
            this.banIfClickRefresh = banIfClickRefresh;
        }

        public void setBanIfDisCloseButt(boolean banIfDisCloseButt) {
            this.banIfDisCloseButt = banIfDisCloseButt;
        }

        public String getBanOriginPriority() {
            return banOriginPriority;
        }

        public void setBanOriginPriority(String banOriginPriority) {
            this.banOriginPriority = banOriginPriority;
        }

        public int getBanRefreshInterval() {
            return banRefreshInterval;
        }

        public void setBanRefreshInterval(int banRefreshInterval) {
            this.banRefreshInterval = banRefreshInterval;
        }

        public int getBanButtInterval() {
            return banButtInterval;
        }

        public void setBanButtInterval(int banButtInterval) {
            this.banButtInterval = banButtInterval;
        }

        public int getInterNatiInterval() {
            return interNatiInterval;
        }

        public void setInterNatiInterval(int interNatiInterval) {
            this.interNatiInterval = interNatiInterval;
        }

        public int getInterDelayCloseCountdown() {
            return interDelayCloseCountdown;
        }

        public void setInterDelayCloseCountdown(int interDelayCloseCountdown) {
            this.interDelayCloseCountdown = interDelayCloseCountdown;
        }

        public int getInterInterDisInterval() {
            return interInterDisInterval;
        }

        public void setInterInterDisInterval(int interInterDisInterval) {
            this.interInterDisInterval = interInterDisInterval;
        }

        public int getInterCloseCountdown() {
            return interCloseCountdown;
        }

        public void setInterCloseCountdown(int interCloseCountdown) {
            this.interCloseCountdown = interCloseCountdown;
        }

        public String getInterOriginPriority() {
            return interOriginPriority;
        }

        public void setInterOriginPriority(String interOriginPriority) {
            this.interOriginPriority = interOriginPriority;
        }

        public int getGetFreeInterCloseCountdown() {
            return getFreeInterCloseCountdown;
        }

        public void setGetFreeInterCloseCountdown(int getFreeInterCloseCountdown) {
            this.getFreeInterCloseCountdown = getFreeInterCloseCountdown;
        }

        public int getGetFreeDelayCloseCountdown() {
            return getFreeDelayCloseCountdown;
        }

        public void setGetFreeDelayCloseCountdown(int getFreeDelayCloseCountdown) {
            this.getFreeDelayCloseCountdown = getFreeDelayCloseCountdown;
        }

        public int getGetFreeEffectCountdown() {
            return getFreeEffectCountdown;
        }

        public void setGetFreeEffectCountdown(int getFreeEffectCountdown) {
            this.getFreeEffectCountdown = getFreeEffectCountdown;
        }

        public String getGetFreeOriginPriority() {
            return getFreeOriginPriority;
        }

        public void setGetFreeOriginPriority(String getFreeOriginPriority) {
            this.getFreeOriginPriority = getFreeOriginPriority;
        }
    }
}
