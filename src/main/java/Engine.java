//引擎数据类

public final class Engine {

    static Sprite[] sprite;// 当前地图的精灵
    static int spriteIndex;// 玩家在sprite[]中的索引

    static int shakeTime;// 震动时间
    static int shakeWave;// 震动幅度
    static int flashTime;// 闪烁时间
    static int flashColor;// 闪烁颜色

    /**
     * Both values are overwritten together, so a new flash replaces a running one instead of
     * adding to it.
     */
    static void setScreenFlash(int time, int color) {
        flashTime = time;
        flashColor = color;
    }
}//class
