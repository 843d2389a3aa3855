package wj.utils;

/** Interstitial calls and the time of the last interstitial shown, shared by the executors. */
public class ExposureCounter {
    private static int showCount;
    private static long lastShowTime;

    public static void plus() {
        showCount++;
    }

    public static int getShowCount() {
        return showCount;
    }

    public static long getLastShowTime() {
        return lastShowTime;
    }

    public static void updateLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
