//画布类

public final class GCanvas {

    /**
     * The caller advances it once per frame, and effect animation frames are chosen from it.
     */
    static int gameTime;// 游戏帧计数
}//class
