//消耗品数据类

public final class Consumable extends Item {

    byte type;
    short addHp;
    short addMp;
    short addHpMax;
    short addMpMax;
    short addAttack;
    short addDefense;
    short addCritical;
    short addMoney;
    //---------------------------------
    public static final byte IT_RECOVER = 0;
    public static final byte IT_ADDPRO = 1;
    public static final byte IT_ADDMONEY = 2;

    public Consumable() {
        // The inherited repeatMax is set to 99 here, against 1 for Box.
        repeatMax = 99;
    }
}//class
