//事件类

public final class Event {

    /**
     * While true, Effect.addEffect adds nothing, which removeEffAndSkipping expects.
     */
    static boolean isSkiping;// 正在跳过事件
}//class
