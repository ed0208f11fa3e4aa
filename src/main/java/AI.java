/*
 * Loads the behaviour scripts of map NPCs and bosses from one binary file and interprets one of
 * them for a sprite on each run call. loadScript builds one AI per record and fills the static
 * tables exp, bInt and array, which every instance reads through getInt, getArray and the other
 * lookups, so loading must come before any run. run walks the script lines: IF, ELSE and ENDIF
 * jump by nesting depth, RANDOM skips weighted lines, and the first command line goes to
 * parseOrder, which passes one order to the sprite and ends the call. Conditions checked through
 * isExist refill the static objs vector, and getSprite picks command targets from it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

//AI逻辑数据，地图npc以及Boss行动逻辑处理类

public final class AI {
    /**
     * Codes 251 to 255 steer the walk inside run itself; any code not listed among them is treated
     * as a command.
     */
    public static final short AS_IF = 255;// 判断条件
    public static final short AS_ELSE = 254;// 条件否
    public static final short AS_ENDIF = 253;// 结束 条件
    public static final short AS_BREAK = 252;// 中断AI
    public static final short AS_RANDOM = 251;// 随机执行一条命令

    /**
     * Codes from 160 up are commands: the first one reached in a run call goes to parseOrder and
     * ends that call, so each call issues at most one order.
     */
    public static final short AS_STOP = 160;// 停留time2 帧(run control)
    public static final short AS_WALK = 161;// 随机行动level格(run control)
    public static final short AS_CLOSETO = 162;// 靠近obj到range距离(run control)
    public static final short AS_FARAWAY = 163;// 远离obj被攻击1range内(run control)
    public static final short AS_ATTACK = 164;// 攻击obj,range距离(run control)
    public static final short AS_SKILL = 165;// 技能攻击obj,range距离(run control)
    public static final short AS_ESCAPE = 166;// 逃到随机点并停在那里time2帧(run control)
    public static final short AS_WATCH = 167;// 观察obj直到出现(run control)

    public static final short AS_SETVIEW = 168;// 设置警戒范围
    public static final short AS_SETSTATE = 169;// 设置obj的状态为state,持续time帧,ref={TAR_??,STATE_??,time}
    public static final short AS_SETAI = 170;// 设置AI种类
    public static final short AS_WARN = 171;// 设置目标(ped)警戒
    public static final short AS_FOLLOW = 172;// 跟随目标,最好格数=time2,最远格数=time1
    public static final short AS_REBORN = 173;// 重生
    public static final short AS_ADDHP = 174;// 增加HP
    public static final short AS_SKILLLONG = 175;//长距离攻击   time1范围  time2间隔时间
  
    

    //--------------以下数据由引擎自动填充 ----------------

    short[][] AIScript;// 整数 pp[][]={expression_id,var_id,var_id,...}/根据pp[0]的命令继续读取参数
    /**
     * Filled by loadScript with the property shorts that come before each record's order list.
     */
    short[] prop;// 保存AI属性

    // -------------------以下定义为公共数据，保证所用AI
    // 数据全局唯一---------------------
    // --------------以下定义从存档中读取---------------
    static String[] exp;
    /**
     * Static like exp and array, so every AI instance shares one copy, and each loadScript call
     * replaces it for all of them.
     */
    static int[] bInt;
    static short[][] array;

    // /////////////////////////////////////////////

    // --------------对应exp[]----------------
    static int getInt(short id) {
        // Script parameters are ids rather than literal values; each is resolved through Variable
        // against the shared tables, which must therefore already be loaded by loadScript.
        return Variable.getInt(id, exp, bInt);
    }

    static boolean getBool(short id) {
        return Variable.getBool(id, exp);
    }

    static String getString(short id) {
        return Variable.getString(id, exp);
    }

    // -------------对应array[]----------------
    static short[] getArray(short id) {
        // Used for the weight list of RANDOM lines and for the arguments of the area, hp and state
        // conditions.
        return Variable.getArray(id, array);
    }

    //从存档中读取AI脚本数据
    static AI[] loadScript(String path) {

        // Reads big-endian shorts throughout: a record count; per record a property count and the
        // properties, then an order count and, per order, its length and shorts; then the exp
        // strings as length plus UTF-8 bytes, the bInt count and ints, and the array count with
        // each array's length and shorts.
        DataInputStream dis = Tools.openFile(path);
        try {
            // A null stream from Tools.openFile yields null, the same result a read error gives.
            if (dis == null) {
                return null;
            }

            // 加载AI脚本///////////////////
            short len = dis.readShort();
            AI[] ai = new AI[len];
            for (int i = 0; i < len; i++) {// loop for ai
                ai[i] = new AI();

                // 加载AI属性Property///////////////////
                int propLen = dis.readShort();
                ai[i].prop = new short[propLen];
                for (int j = 0; j < propLen; j++) {// loop for property
                    ai[i].prop[j] = dis.readShort();
                }

                // 加载AI指令Order///////////////////
                int orderLen = dis.readShort();
                ai[i].AIScript = new short[orderLen][];
                for (int j = 0; j < orderLen; j++) {// loop for order
                    // 读取单条指令
                    int pLen = dis.readShort();
                    ai[i].AIScript[j] = new short[pLen];
                    // Element 0 is the code run switches on; the remaining elements are ids that
                    // getInt or getArray resolve when the line runs.
                    ai[i].AIScript[j][0] = dis.readShort();
                    for (int k = 1; k < pLen; k++) {// loop for a single
                        // order
                        ai[i].AIScript[j][k] = dis.readShort();
                    }// for e
                }// for j
            }// for i

            // 读取exp
            len = dis.readShort();
            exp = new String[len];
            for (int i = 0; i < len; i++) {
                int bLen = dis.readShort();
                byte[] buff = new byte[bLen];
                dis.readFully(buff);
                // An unsupported encoding raises an IOException subtype, so it ends in the same
                // catch as a truncated file.
                exp[i] = new String(buff, "UTF-8");
            }// for i

            // 读取bInt
            len = dis.readShort();
            bInt = new int[len];
            for (int i = 0; i < len; i++) {
                bInt[i] = dis.readInt();
            }// for i

            // 读取array
            len = dis.readShort();
            array = new short[len][];
            for (int i = 0; i < len; i++) {
                int aLen = dis.readShort();
                array[i] = new short[aLen];
                for (int j = 0; j < aLen; j++) {
                    array[i][j] = dis.readShort();
                }// for j
            }// for i

            // init runs only after the shared tables are in place, so an init body may look values
            // up.
            for (int i = 0; i < ai.length; i++) {
                ai[i].init();
            }
            dis.close();
            return ai;
        } catch (IOException ex) {
            // Tables assigned before the failure keep their new contents, since exp, bInt and
            // array are replaced one after another while reading.
            ex.printStackTrace();
            try {
                dis.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    //----------------------------------------

    void init() {
    }

    /**
     * Example: for lines IF, STOP, ELSE, WALK, ENDIF, a false condition jumps to the ELSE at index
     * 2 and the loop's i++ runs WALK; a true one runs STOP at index 1 and returns.
     */
    void run(Sprite s) {
        // objs is static and shared by all sprites, so clearing it here keeps matches from another
        // sprite's conditions out of this call's getSprite picks.
        objs.removeAllElements();
        for (int i = 0; i < AIScript.length; i++) {
            int order = AIScript[i][0];
            switch (order) {
                case AS_IF:
                    if (!checkCondition(s, AIScript[i])) {
                        // Searches from the IF itself at depth 0, so the IF raises depth to 1 and
                        // nested IF/ENDIF pairs cancel out; the first ENDIF back at depth 0 is the
                        // matching one.
                        int endLine = getEndIndex(AIScript, i, AIScript.length - 1, AS_IF, AS_ENDIF, AS_ENDIF, 0);
                        // Starting depth at -1 makes the opening IF bring it to 0, so only an ELSE
                        // at this IF's own depth matches; setting i to that ELSE or ENDIF lets the
                        // loop's i++ continue just after it.
                        int elseLine = getEndIndex(AIScript, i,
                                endLine, AS_IF, AS_ENDIF, AS_ELSE, -1);
                        if (elseLine != -1) {
                            i = elseLine;
                        } else {
                            i = endLine;
                        }
                    }
                    break;

                case AS_ELSE:
                    // Reached only when the IF branch ran through, so the else branch is skipped;
                    // depth starts at 1 because the ELSE line itself does not change it, and the
                    // matching ENDIF brings it to 0.
                    i = getEndIndex(AIScript, i, AIScript.length - 1, AS_IF, AS_ENDIF, AS_ENDIF, 1);
                    break;

                case AS_ENDIF:
                    break;

                case AS_RANDOM:{
                      // The array holds percent weights. With the loop's i++, getIndex gives the
                      // number of lines after the RANDOM that are skipped. With weights {30,70}
                      // and a roll of 45, it gives 1, so the second line after the RANDOM runs.
                       i += getIndex(getArray( AIScript[i][1]));
                }break;

                case AS_BREAK:
                    // Ends the call without issuing any order.
                    return;

                default:
                    // 执行指令
                    parseOrder(s, order, AIScript[i]);
                    // Lines after the first command are not reached in this call.
                    return;
            }// switch
        }// for i
    }// run()

    /**
     * Scans startLine to endLine inclusive, adding 1 for each left code and subtracting 1 for each
     * right code before checking, and returns the first line whose code is key while depth is 0,
     * or -1 if there is none.
     */
    private int getEndIndex(short[][] script, int startLine, int endLine,
            short left, short right, int key, int level) {
        for (int i = startLine; i <= endLine; i++) {
            int command = script[i][0];
            if (command == left) {
                level++;
            } else if (command == right) {
                level--;
            }
            if (level == 0 && command == key) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Subtracts each weight from the roll until the roll falls below one. Weights that sum below
     * the roll's range leave a gap: with {20,30} and a roll of 80, 80 becomes 60 then 30, and
     * array.length (2) is returned, so both weighted lines are skipped.
     */
    private int getIndex(short[] array) {
        int rnd = Tools.nextInt(0, 99);
        for (int i = 0; i < array.length; i++) {
            if (rnd < array[i]) {
                return i;
            }
            rnd -= array[i];
        }
        return array.length;
    }

    /**
     * 判断条件
     */
    private boolean checkCondition(Sprite s, short[] script) {

        // script[1] is the condition code and script[2] an argument array id; the array is fetched
        // for every condition, even those that do not read it.
        int condition = getInt(script[1]);
        short[] array = getArray(script[2]);
        // On success each area condition goes through isExist, which refills objs with every
        // match; a failed check and the hp and state conditions leave objs as it was.
        switch (condition) {
            case con_enemyInView:
                return isExist(s, s.alarmW, s.alarmH, CAMP_ENEMY, false);

            case con_friendInView:
                return isExist(s, s.alarmW, s.alarmH, CAMP_FRIEND, false);

            case con_hurtFriend:
                return isExist(s, s.alarmW, s.alarmH, CAMP_FRIEND, true);

            case con_enemyInReach:
                return isExist(s, s.attW, s.attH, CAMP_ENEMY, false);

            case con_friendInArea:
                // array[0] acts as a half-width and array[1] as a full height, in the sense
                // checkArea gives them.
                return isExist(s, array[0], array[1], CAMP_FRIEND, false);

            case con_enemyInArea:
                return isExist(s, array[0], array[1], CAMP_ENEMY, false);

            case con_hpLessThan:
                // Integer arithmetic: hp_max 200 with array[0] 30 gives 60, so the condition holds
                // only for hp 59 or less.
                return s.hp < s.hp_max * array[0] / 100;

            case con_state:
                return s.curStates == array[0];
        }
        return false;
    }//checkCondition()

    /**
     * Each parameter is an id resolved through getInt; target parameters then go through
     * getSprite, and the two int slots of setOrder carry values whose meaning depends on the code,
     * as the per-case argument order below shows.
     */
    private void parseOrder(Sprite s, int order, short[] script) {
        int time2;
        Sprite obj;
        int time1;
        switch (order) {
            case AS_WATCH:
                break;

            case AS_STOP:
                time2 = getInt(script[1]);
                s.setOrder(order, null, 0, time2);
                break;

            case AS_WALK:
                time2 = getInt(script[1]); //时间 frame
               // The value goes to the third setOrder slot, while STOP sends 0 there and puts its
               // value in the fourth.
               s.setOrder(order, null,time2  ,  0);  
                break;

            case AS_CLOSETO: //obj  range distance
                // Target types 1 to 4 choose among objs, so they depend on an area condition that
                // succeeded earlier in this call; with objs empty the target is null.
                obj = getSprite(s, getInt(script[1]));
                time1 = getInt(script[2]);
                time2 = getInt(script[3]);
                s.setOrder(order, obj, time1, time2);
                break;

            case AS_FARAWAY:
                obj = getSprite(s, getInt(script[1]));//对象目标
                time1 = getInt(script[2]);//保存格范围
                time2 = getInt(script[3]);//移动格范围
                s.setOrder(order, obj, time1, time2);
                break;

            case AS_ATTACK:
                   obj = getSprite(s, getInt(script[1]));
                   time2 = getInt(script[2]);
                   s.setOrder(order, obj, 0, time2);
                break;
                
              case AS_SKILL: // time1=伤害(百分比) distance  time 
                obj = getSprite(s, getInt(script[1]));
                time1 = getInt(script[2]);
                time2 = getInt(script[3]);
                // script[3] goes to the third slot and script[2] to the fourth, the reverse of the
                // order used by CLOSETO and FARAWAY.
                s.setOrder(order, obj, time2   ,time1);
                break;

              case AS_SKILLLONG: // time1=范围  time2=间隔时间
                time1 = getInt(script[1]);
                time2 = getInt(script[2]);
                // No target is resolved; the order gets null and the two values as given.
                s.setOrder(order, null, time1, time2);
                break;

            case AS_ESCAPE:
                break;

            case AS_WARN:
                break;

            case AS_SETAI:
                // The byte cast keeps the low 8 bits, so a value of 200 is stored as -56.
                s.aiMode = (byte) getInt(script[1]);
                break;

            case AS_SETVIEW:
                // Both fields get the same value; since checkArea treats width as a half-width and
                // height as full, 100 makes a view box 200 wide and 100 high.
                s.alarmW = s.alarmH = (short) getInt(script[1]);
                break;

            case AS_SETSTATE:
                break;

            case AS_REBORN:
                obj = getSprite(s, getInt(script[1]));
                time2 = getInt(script[2]);
                s.setOrder(order, obj, 0, time2);
                break;

            case AS_ADDHP:
                obj = getSprite(s, getInt(script[1]));
                time2 = getInt(script[2]);
                s.setOrder(order, obj, 0, time2);
                break;
        }//switch
    }

    // 满足条件的目标
    static Vector objs = new Vector();
    //-------------------------------------------------
    static final byte CAMP_ALL = 0;
    /**
     * Camp filters for isExist and checkCamp; CAMP_ALL accepts any target whose own camp is not 0.
     */
    static final byte CAMP_FRIEND = 1;
    static final byte CAMP_ENEMY = 2;

    /**
     * Makes two passes over Engine.sprite with the same filters: the first only asks whether any
     * sprite matches, and only then is objs cleared and refilled with all matches, so a failed
     * check leaves objs untouched. Each pass skips s itself, sprites with hp 0 or less and
     * invisible ones; checkHurt adds the rule that the target is below full hp.
     */
    static boolean isExist(Sprite s, int w, int h, int camp, boolean checkHurt) {

        boolean exist = false;
        for (int i = 0; i < Engine.sprite.length; i++) {

            if (Engine.sprite[i].equals(s)) {
                continue; // 除自身外
            }
            if (Engine.sprite[i].hp <= 0) {
                continue; // 晕倒攻击无效
            }
            if (!Engine.sprite[i].visible) {
                continue; // 不可视目标
            }
            if (!checkArea(s, w, h, Engine.sprite[i]) || !checkCamp(s, Engine.sprite[i], camp)
                    || (checkHurt ? !checkHurt(Engine.sprite[i]) : false)) {
                continue; // 没有满足条件的目标
            }
            exist = true;

            break;
        }
        if (!exist) {
            return false; // 没有满足条件的目标
        }
        objs.removeAllElements();
        // //添加满足条件的所有目标
        for (int i = 0; i < Engine.sprite.length; i++) {
            if (Engine.sprite[i].equals(s)) {
                continue;
            }
            if (Engine.sprite[i].hp <= 0) {
                continue;
            }
            if (!Engine.sprite[i].visible) {
                continue;
            }
            if (!checkArea(s, w, h, Engine.sprite[i]) || !checkCamp(s, Engine.sprite[i], camp)
                    || (checkHurt ? !checkHurt(Engine.sprite[i]) : false)) {
                continue;
            }
            objs.addElement(Engine.sprite[i]);
        }
        return true;
    }//isExist()

    /**
     * Types not listed here fall to default, which folds objs pairwise through getSpecial and
     * keeps the winner; an empty objs gives null, and a single entry is returned as is.
     */
    static Sprite getSprite(Sprite s, int targetType) {
        switch (targetType) {
            default:
                Sprite temp = null;
                int len = objs.size();
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        temp = (Sprite) objs.elementAt(0);
                    } else {
                        temp = getSpecial(s, temp, (Sprite) objs.elementAt(i), targetType);
                    }
                }
                return temp;

            case TAR_NULL:
                return null;

            case TAR_SELF:
                return s;

            case TAR_MAINROLE: // 玩家
                // Returns the sprite at Engine.spriteIndex without any camp, area or hp check.
                return Engine.sprite[Engine.spriteIndex];

            case TAR_ADDHP: //补血         
                // Starts at index 1, so sprite 0 is never chosen, and returns the first match in
                // array order rather than the nearest. Integer halving: with hp_max 101 the bound
                // is 50, so hp 49 qualifies and 50 does not.
                for (int i = 1; i < Engine.sprite.length; i++) {
                    if (!Engine.sprite[i].equals(s) && !Engine.sprite[i].isBoss && !Engine.sprite[i].isBox() && Engine.sprite[i].hp < Engine.sprite[i].hp_max / 2 && Engine.sprite[i].hp > 0) {
                        return Engine.sprite[i];
                    }
                }
                return null;

            case TAR_DEADHK:

                for (int i = 1; i < Engine.sprite.length; i++) {
                    // Unlike the other types this one looks for a sprite with hp 0 or less; index
                    // 0 is again skipped and the first match in array order wins.
                    if (Engine.sprite[i].modle == 3 && Engine.sprite[i].hp <= 0 && !Engine.sprite[i].isBoss) {
                        return Engine.sprite[i];
                    }
                }// for i
                return null;
        }
    }//getSprite()

    static boolean checkArea(Sprite s1, int w, int h, Sprite s2) {
        // w is a half-width and h a full height: the box spans s1.x - w to s1.x + w, and its y
        // argument is built as s1.y + h/2, the same way the target's box is built from its own w
        // and h. With w 40 the box is 80 wide.
        return Tools.hit(s1.x - w, s1.y + h / 2, w + w, h, s2.x - s2.w / 2, s2.y + s2.h / 2, s2.w, s2.h);
    }

    static boolean checkAreaXY(Sprite s1, int w, int h, int x, int y) {
        // Treats the point as a 16 by 16 box built like a target box in checkArea, from x - 8 and
        // y + 8.
        return Tools.hit(s1.x - w, s1.y + h / 2, w + w, h, x - 8, y + 8, 16, 16);
    }

    // //判断目标阵营
    static boolean checkCamp(Sprite s1, Sprite s2, int camp) {
        // A target in camp 0 is excluded from every filter, CAMP_ALL included. A searcher in camp
        // 0 finds no friends and counts every target with a nonzero camp as an enemy.
        if (s2.camp == 0) {
            return false; // 与任何阵营都无关
        }

        switch (camp) {
            case CAMP_ALL:
                return true;

            case CAMP_FRIEND:
                return s1.camp == s2.camp;

            case CAMP_ENEMY:
                return s1.camp != s2.camp;
        }

        // Any other camp value matches nothing.
        return false;
    }//checkCamp()

    static boolean checkHurt(Sprite s) {
        // Any hp below hp_max counts, e.g. 99 of 100.
        return s.hp < s.hp_max;
    }

    // //获取指定目标
    static Sprite getSpecial(Sprite s, Sprite s1, Sprite s2, int targetType) {
        switch (targetType) {
            case TAR_NEAREST:
                // Manhattan distance from s: with s at (0,0), s1 at (3,4) is 7 away and s2 at
                // (5,1) is 6, so s2 is kept.
                return Math.abs(s1.x - s.x) + Math.abs(s1.y - s.y)
                        <= Math.abs(s2.x - s.x) + Math.abs(s2.y - s.y) ? s1 : s2;

            case TAR_FURTHEST:
                return Math.abs(s1.x - s.x) + Math.abs(s1.y - s.y)
                        >= Math.abs(s2.x - s.x) + Math.abs(s2.y - s.y) ? s1 : s2;

            case TAR_WEAKEST:
                // Compares whole-number hp percentages: 45 of 100 and 90 of 200 both give 45, a
                // tie that keeps s1.
                return s1.hp * 100 / s1.hp_max <= s2.hp * 100 / s2.hp_max ? s1
                        : s2;

            case TAR_STRONGEST:
                return s1.hp * 100 / s1.hp_max >= s2.hp * 100 / s2.hp_max ? s1
                        : s2;
        }

        return null;
    }//getSpecial()

    //-----------------------------------------
    public static final byte TAR_NULL = 0;
    /**
     * Types 1 to 4 pick from objs through getSpecial; the rest are resolved directly in getSprite.
     */
    public static final byte TAR_NEAREST = 1;
    public static final byte TAR_FURTHEST = 2;
    public static final byte TAR_WEAKEST = 3;
    public static final byte TAR_STRONGEST = 4;
    public static final byte TAR_MAINROLE = 5;
    public static final byte TAR_SELF = 6;
    public static final byte TAR_DEADHK = 7;
    public static final byte TAR_ADDHP = 8;
    //---------------------------------------
    // 条件类型
    public static final byte con_enemyInView = 0; //视野中有敌人
    /**
     * Codes read through getInt from script[1] of an IF line; checkCondition returns false for any
     * code it has no case for.
     */
    public static final byte con_friendInView = 1; //视野中有ally
    public static final byte con_hurtFriend = 2; //视野中有受伤的ally
    public static final byte con_enemyInReach = 3; //攻击范围中有敌人
    public static final byte con_friendInArea = 4; //w=arg0,h=arg1范围中有ally
    public static final byte con_enemyInArea = 5; //w=arg0,h=arg1范围中有敌人
    public static final byte con_hpLessThan = 6; //hp低于hp_max的arg0%
    public static final byte con_state = 7;
    public static final byte con_timeMoreThan = 8;
}//class
