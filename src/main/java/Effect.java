/*
 * Runs effect animations from two static queues: EffectV holds single effects as int arrays laid
 * out by the EFT_ indexes, and EffectGroupV holds scripted groups. addEffect packs an image id and
 * a motion index into one type value and queues an entry; each drawEffect call counts down delays
 * and frame hold times, advances frame indexes, hands frames to drawEffectModle and removes
 * entries whose plays run out. Each runEffectGroup call fires the group script lines whose frame
 * time equals the group's counter, which can spawn or remove effects, flash or shake the screen,
 * or end the group. Both loops remove entries while iterating and step i back to keep their place.
 */
import java.util.Vector;

public final class Effect {

    //--------------------索引值--------------------------
    public static final byte EFT_X = 0;
    /**
     * Each EffectV entry is an 11-int array in this slot order, as addEffect builds it; group
     * entries use only the first six slots, with EFT_INDEX as the frame counter and EFT_TYPE as
     * the script index.
     */
    public static final byte EFT_Y = 1;
    public static final byte EFT_INDEX = 2;
    public static final byte EFT_TYPE = 3;
    public static final byte EFT_TRANS = 4;
    public static final byte EFT_LEVEL = 5;
    public static final byte EFT_FRAME = 6;// 当前帧剩余时间
    public static final byte EFT_COUNT = 7;// -1:帧动画循环,greater 1:帧动画循环数
    /**
     * removeEff drops every entry holding the given flag; the short addEffect form stores -1 here.
     */
    public static final byte EFT_DELFLAG = 8;// remove by flag
    /**
     * Counted down once per drawEffect call before anything else, so a delay of 3 keeps the entry
     * hidden for three calls.
     */
    public static final byte EFT_DELAY = 9;// 跳过前delay个循环
    /**
     * drawEffect ends a play only when the index reaches the larger of this value and the motion
     * length; with 5 frames and time 8, indexes 5 to 7 draw nothing and the step to 8 ends the
     * play.
     */
    public static final byte EFT_TIME = 10;// 播放一次的周期
    // /////////////////////////////////////////////////////
    // ---------------------------特效动画
    // 动作类型///////////////////////////------------------------------------
    public static final byte EFFECT_MAGIC = 0;
    public static final byte EFFECT_CUT1 = 1;
    public static final byte EFFECT_BLOOD = 2;
    public static final byte EFFECT_PILLAR = 3;
    public static final byte EFFECT_BLUECORONA = 4;
    public static final byte EFFECT_LIGHT_BIG = 5;
    public static final byte EFFECT_CRUE = 6;
    public static final byte EFFECT_CUT2 = 7;    public static final byte EFFECT_DUST = 8;
    public static final byte EFFECT_TYPHOON = 9;

    
    
    
    
    // 上层处理///////////////////////////////////

    private static int endPlay(int[] temp,  int i) {
        // Count -1 repeats forever by resetting the index; otherwise each finished play uses one
        // count and the entry is removed at 0, so count 2 plays twice. A count of 0 drops to -1
        // and then repeats forever. After a removal i comes back one lower, so the caller's i++
        // lands on the entry that shifted into slot i.
        if (temp[EFT_COUNT] == -1) {
            temp[EFT_INDEX] = 0;
        } else {
            if (--temp[EFT_COUNT] == 0) {
                EffectV.removeElementAt(i);
                i--;
            } else {
                temp[EFT_INDEX] = 0;
            }
        }
        return i;
    }

    // //特效动画//////////////////////////////
    public static Vector EffectV = new Vector();

    // //特效CombineEft//////////////////////////////
    public static Vector EffectGroupV = new Vector();
    // ---------------------------------------
    static final short GROUP_MAX = 200;
    //------------------------------------------------
    private static final byte EG_ADDCOMEFT = 0; // 添加特效
    /**
     * Codes read from column 0 of each group script line; column 1 holds the frame at which the
     * line fires.
     */
    private static final byte EG_ADDSPEEFT = 1; // 添加特殊特效
    private static final byte EG_ADDGRAIN = 2; // 添加画面颗粒
    private static final byte EG_REMOVEEFT = 3; // 移除特效
    private static final byte EG_REMOVEGRAIN = 4; // 移除画面颗粒
    private static final byte EG_BLINK = 5; // 画面闪烁
    private static final byte EG_SHANKE = 6; // 震动
    private static final byte EG_END = 7;

    public static final byte EFTGROUP_PILLARFOUNTAIN = 0;
    public static final byte EFTGROUP_THUNDER = 1;
    public static final byte EFTGROUP_PILLARBOMB = 2;

    public static void drawEffect() {
        // size() is read again on every pass because entries can be removed inside the loop.
        for (int i = 0; i < EffectV.size(); i++) {
            int[] temp = (int[]) EffectV.elementAt(i);

            if (temp[EFT_DELAY] > 0) {
                temp[EFT_DELAY]--;
                continue;
            }
            // EFT_TYPE packs image id times GROUP_MAX (200) plus motion index. For example, 605
            // means id 3, index 5, so an index must stay below GROUP_MAX.
            int id = temp[EFT_TYPE] / GROUP_MAX;
            int pos = temp[EFT_TYPE] % GROUP_MAX;
            byte[][] data = Data.effectMotionData[id][pos];
            // Past the last frame nothing is drawn; the index keeps counting one per call until it
            // reaches EFT_TIME.
            if (temp[EFT_INDEX] >= data.length) {
                if (++temp[EFT_INDEX] >= temp[EFT_TIME]) {
                    i = endPlay(temp, i);
                }
                continue;
            }
            // A missing image removes the entry at once, whatever its count.
            if (Tools.getImage(3, id) == null) {
                EffectV.removeElementAt(i);
                i--;
                continue;
            }
            // Drawing happens before the timer update, so the current frame is still shown on the
            // call that uses up its last tick.
            drawEffectModle(3, id, temp[EFT_INDEX], temp[EFT_TRANS],
                    temp[EFT_X], temp[EFT_Y], temp[EFT_LEVEL],
                    Data.effectClipData[id], Data.effectFrameData[id], data);
            if (id==38) {
                System.out.println("temp[EFT_FRAME]::::"+temp[EFT_FRAME]);
                System.out.println("temp[EFT_INDEX]::::"+temp[EFT_INDEX]);
            }
            
            // New entries start with 0 in EFT_FRAME, so the first call loads the frame's hold time
            // from motion field 2. With a hold of 3 the frame is drawn on three calls before the
            // index moves on.
            if (temp[EFT_FRAME]<=0){
                temp[EFT_FRAME] = Tools.getMotionValue(data[temp[EFT_INDEX]], 2);
             if (id==38)   System.out.println("temp[EFT_FRAME]:"+temp[EFT_FRAME]);

            }
            temp[EFT_FRAME]--;
        

            if (temp[EFT_FRAME] <= 0) {
                 // With the time of 0 stored by the short addEffect form, this ends the play right
                 // after the last frame.
                 if (++temp[EFT_INDEX] >= Math.max(temp[EFT_TIME], data.length)) {
                    i = endPlay(temp, i);
                 }
            }
        }// for i
    }// drawEffect()

    public static void addEffect(int x, int y, int type, int index, int isMirror, int drawLevel) {
        // Plays motion index of image type once: count 1, flag -1, no delay and time 0.
        addEffect(x, y, type * GROUP_MAX + index, isMirror, drawLevel, 1, -1, 0, 0);
    }

    public static void addEffect(int x, int y, int type, int index, int isMirror, int drawLevel,
            int count, int delFlag, int delay,int time) {
        addEffect(x, y, type * GROUP_MAX + index, isMirror, drawLevel, count, delFlag, delay,time);
    }

    /**
     * Requests made while Event.isSkiping is set are dropped, not queued for later.
     */
    private static void addEffect(int x, int y, int type, int isMirror, int drawLevel,
            int count, int delFlag, int delay,int time) {
        if (Event.isSkiping) {
            return;
        }
        // The index in slot 2 and the frame timer in slot 6 both start at 0.
        EffectV.addElement(new int[]{x, y, 0, type, isMirror, drawLevel, 0,
             count, delFlag,
                    delay, time});
    }

    public static void removeEff(int flag) {
        // Walks backward so removals do not shift entries not yet visited.
        for (int i = EffectV.size() - 1; i >= 0; i--) {
            int[] temp = (int[]) EffectV.elementAt(i);
            if (temp[EFT_DELFLAG] == flag) {
                EffectV.removeElementAt(i);
            }
        }
    }

    // //组合特效/////////////////////////////////////////////////////////

    public static void addEffectGroup(int x, int y, int type, int isMirror, int drawLevel) {
        // The frame counter in slot 2 starts at 0, so script lines with frame time 0 fire on the
        // first runEffectGroup call.
        EffectGroupV.addElement(new int[]{x, y, 0, type, isMirror, drawLevel});
    }

    public static void runEffectGroup() {
        for (int i = 0; i < EffectGroupV.size(); i++) {
            int[] temp = (int[]) EffectGroupV.elementAt(i);
            short[][] es = Data.effectGroupScript[temp[EFT_TYPE]];
            boolean isMir = temp[EFT_TRANS] == 1;
            int drawLevel = temp[EFT_LEVEL];
            // Every script line is checked on each call, so several lines with the same frame time
            // all fire, in script order, before the counter advances.
            for (int j = 0; j < es.length; j++) {

                int order = es[j][0];
                int frameTime = es[j][1];

                if (temp[EFT_INDEX] == frameTime) {
                    switch (order) {
                        // ---------------添加特效-------------------------------------
                        case EG_ADDCOMEFT: {
                            int eftType = es[j][2];
                            // A mirrored group flips the x offset; the y offset is not flipped.
                            int addx = temp[EFT_X] + es[j][3] * (isMir ? -1 : 1);
                            int addy = temp[EFT_Y] + es[j][4];
                            // == binds before ^, so the line's own mirror flag is flipped by the
                            // group's: a mirrored line in a mirrored group is drawn unmirrored.
                            boolean mir = es[j][5] == 1 ^ isMir;
                            int dl = drawLevel + es[j][6];
                            // Passes index 0, so the first motion of that image plays once.
                            addEffect(addx, addy, eftType, 0, mir ? 1 : 0, dl);
                        }
                        break;

                        // ---------------添加特殊特效-------------------------------------
                        case EG_ADDSPEEFT: {
                            int eftSpeType = es[j][2];
                            int speAddx = temp[EFT_X] + es[j][3] * (isMir ? -1 : 1);
                            int speAddy = temp[EFT_Y] + es[j][4];
                            boolean speMir = es[j][5] == 1 ^ isMir;
                            int speDl = drawLevel + es[j][6];
                            int count = es[j][7];
                            int flag = es[j][8];
                            int delay = es[j][9];
                            int cycle = es[j][10];
                            // Calls the private form, so column 2 must already hold the packed
                            // image id times GROUP_MAX plus motion index, unlike EG_ADDCOMEFT.
                            addEffect(speAddx, speAddy, eftSpeType, speMir ? 1 : 0, speDl, count, flag, delay,cycle);
                        }
                        break;

                        // ---------------移除特效-------------------------------------
                        case EG_REMOVEEFT:
                            removeEff(es[j][2]);
                            break;

                        // ---------------添加画面闪烁-------------------------------------
                        case EG_BLINK:
                            Engine.setScreenFlash(es[j][3], es[j][2]);
                            break;

                        // ---------------添加震动-------------------------------------
                        case EG_SHANKE: // time wave
                            Engine.shakeTime = es[j][2];
                            Engine.shakeWave = es[j][3];
                            break;

                        // ---------------动作结束-------------------------------------
                        case EG_END:
                            // Lines after this one with the same frame time still run, because the
                            // inner loop carries on through the same script.
                            EffectGroupV.removeElementAt(i);
                            i--;
                            break;
                    }// switch
                }// if
            }
            temp[EFT_INDEX]++;
        }// for i
    }// runEffectGroup()

    // //画一组图元///////////////////////////////////////
    static void drawEffectModle(int path, int imgIndex, int index, int tran, int x,
            int y, int layer, byte[][] clipDat, byte[][] frameDat, byte[][] motionDat) {

        // Wraps the index, e.g. 7 in a 5-frame motion becomes 2. Motion fields: 0 picks the clip
        // or frame, 1 is combined with tran by XOR, and 3 to 6 are offsets applied with their sign
        // reversed.
        index %= motionDat.length;
        int curIndex = Tools.getMotionValue(motionDat[index], 0);
        byte trans = (byte) (tran ^ Tools.getMotionValue(motionDat[index], 1));
        int adx = Tools.getMotionValue(motionDat[index], 3) * -1;
        int adxDGX = Tools.getMotionValue(motionDat[index], 4) * -1;
        int ady = Tools.getMotionValue(motionDat[index], 5) * -1;
        int adyDGY = Tools.getMotionValue(motionDat[index], 6) * -1;

        // With no clip data the whole image is queued; with clips but no frame data one clip is;
        // otherwise Tools.addFrame builds the frame from both tables.
        if (clipDat == null) {
            // The x offset follows the parity of the caller's tran, while the y offset follows the
            // combined trans: a combined trans of 2 or 3 selects adyDGY.
            Tools.addImage(path, imgIndex, x + (tran % 2 == 0 ? adx : adxDGX), y + (trans / 2 == 0 ? ady
                    : adyDGY), (byte) 2, trans, layer);
        } else if (frameDat == null) {
            Tools.addImage(path, imgIndex, x + (tran % 2 == 0 ? adx : adxDGX), y + (trans / 2 == 0 ? ady
                    : adyDGY), clipDat[curIndex], (byte) 2, trans, layer);
        } else {
            Tools.addFrame(path, imgIndex, frameDat, clipDat, x + (tran % 2 == 0 ? adx : adxDGX), y + (trans
                    / 2 == 0 ? ady : adyDGY), curIndex, trans, (byte) 2, layer);
        }
    }//drawEffectModle()

    // ---------------------------------------

    public static void drawEffectFrame(int id, int pos, int x, int y, int isMirror, int lev) {
        if (Tools.getImage(3, id) == null) {
            return;
        }
        byte[][] data = Data.effectMotionData[id][pos];
        // Chooses the frame from the global GCanvas.gameTime, so no per-effect state is kept and
        // the hold times in motion field 2 are not used: with 4 frames and gameTime 10, frame 2 is
        // drawn.
        int curIndex = GCanvas.gameTime % data.length;
        drawEffectModle(3, id, curIndex, isMirror, x, y, lev, Data.effectClipData[id],
                Data.effectFrameData[id], data);
    }

}// class
