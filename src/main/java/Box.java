//宝箱数据类

public final class Box extends Item {

    byte level;
    short[] getEquipment;
    short[] getConsumable;
    byte gemNumMax;
    byte gemNum;

    public Box() {
        // repeatMax is inherited from Item; a box gets 1 here, where Consumable sets 99.
        repeatMax = 1;
    }
}//class
