//特效数据表 (placeholder tables: one motion per effect, drawn from the blank images in /img/3/)

public final class Data {

    // 动作帧 {clip或frame索引, trans, 持续次数, x偏移, 镜像x偏移, y偏移, 翻转y偏移}
    private static final byte[][] WHOLE = {{0, 0, 1, 8, 24, 32, 0}, {0, 0, 2, 8, 24, 32, 0}};
    /**
     * Three one-tick frames that show CLIPS 0, 1 and 2 in turn. EffectTest places such a 16x16
     * clip 8 left of and 16 above the point, for example at 92,84 for the point 100,100.
     */
    private static final byte[][] CLIP = {{0, 0, 1, 8, 8, 16, 0}, {1, 0, 1, 8, 8, 16, 0}, {2, 0, 1, 8, 8, 16, 0}};
    /**
     * Two frames of two ticks each, drawing FRAMES rows 0 and 1. Each row puts two 16-wide clips
     * side by side (dx 0 and dx 16), so a composed frame is 32 wide, and the offsets of 16 place
     * its left edge 16 left of the point.
     */
    private static final byte[][] FRAME = {{0, 0, 2, 16, 16, 16, 16}, {1, 0, 2, 16, 16, 16, 16}};
    // 切片 {x, y, w, h}
    private static final byte[][] CLIPS = {{0, 0, 16, 16}, {16, 0, 16, 16}, {0, 16, 16, 16}, {16, 16, 16, 16}};
    // 组合帧 {clip, dx, dy, ...}
    private static final byte[][] FRAMES = {{0, 0, 0, 1, 16, 0}, {2, 0, 0, 3, 16, 0}};

    // [图片id][动作][帧]
    static byte[][][][] effectMotionData = {{WHOLE}, {CLIP}, {CLIP}, {WHOLE}, {FRAME},
        {WHOLE}, {FRAME}, {CLIP}, {WHOLE}, {FRAME}};
    // [图片id][切片], null: 整张图片
    static byte[][][] effectClipData = {null, CLIPS, CLIPS, null, CLIPS, null, CLIPS, CLIPS, null, CLIPS};
    // [图片id][组合帧], null: 单个切片
    static byte[][][] effectFrameData = {null, null, null, null, FRAMES, null, FRAMES, null, null, FRAMES};

    // [组合特效][行] 0 ADDCOMEFT {0, tick, id, dx, dy, mirror, level}
    // 1 ADDSPEEFT {1, tick, id*GROUP_MAX+motion, dx, dy, mirror, level, count, flag, delay, time}
    // 3 REMOVEEFT {3, tick, flag}  5 BLINK {5, tick, color, time}  6 SHANKE {6, tick, time, wave}  7 END {7, tick}
    static short[][][] effectGroupScript = {
        {{0, 0, 3, 0, 0, 0, 0}, {1, 2, 8 * Effect.GROUP_MAX, 12, 0, 0, 1, -1, 7, 0, 6}, {3, 8, 7}, {7, 9}},
        {{5, 0, 0xFFF, 2}, {0, 1, 5, 0, -20, 0, 1}, {6, 1, 6, 3}, {7, 6}},
        {{1, 0, 4 * Effect.GROUP_MAX, 0, 0, 0, 0, 2, 3, 1, 5}, {6, 2, 4, 2}, {7, 5}}
    };
}//class
