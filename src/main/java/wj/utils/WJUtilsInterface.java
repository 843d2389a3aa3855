package wj.utils;

/** What the game's activity gives WJUtils. */
public interface WJUtilsInterface {

    boolean isUnity();

    /** Whether the game's engine is of the second version, which plays rewarded videos. */
    boolean isV2();

    /** Hands an event to the game's engine. */
    void callEngine(int code, String adType, int event);
}
