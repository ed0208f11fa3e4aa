//精灵类

public final class Sprite {

    int x, y;// 中心
    short w, h;
    int hp, hp_max;
    byte camp;// 0:无阵营
    boolean visible = true;
    boolean isBoss;
    byte modle;
    short alarmW, alarmH;// 警戒范围
    short attW, attH;// 攻击范围
    byte curStates;
    byte aiMode;// AI索引
    Box box;// 宝箱精灵的宝箱数据
    //--------------AI给出的指令----------------
    int order;
    Sprite target;
    int time1, time2;

    /**
     * Writes all four fields at once, so passing null and zeros, as Example does each frame,
     * clears whatever the previous run left.
     */
    void setOrder(int order, Sprite obj, int time1, int time2) {
        this.order = order;
        this.target = obj;
        this.time1 = time1;
        this.time2 = time2;
    }

    /**
     * A non-null box alone marks a chest sprite.
     */
    boolean isBox() {
        return box != null;
    }
}//class
