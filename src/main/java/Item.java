//道具数据基类

public class Item {

    /**
     * A byte field, so the stacking limit cannot exceed 127.
     */
    byte repeatMax;// 同一道具最多叠加数量
}//class
