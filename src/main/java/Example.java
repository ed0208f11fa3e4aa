//示例: plays the calling game's part for a few frames: AI orders, then effects on the draw list

public final class Example {

    /**
     * Indexed by order - AI.AS_STOP, so the entries follow the order codes counting up from
     * AS_STOP.
     */
    static final String[] ORDERS = {"STOP", "WALK", "CLOSETO", "FARAWAY", "ATTACK", "SKILL", "ESCAPE",
        "WATCH", "SETVIEW", "SETSTATE", "SETAI", "WARN", "FOLLOW", "REBORN", "ADDHP", "SKILLLONG"};
    static final String[] NAMES = {"player", "enemy", "ally"};

    static Sprite sprite(int x, int hp, int camp, int aiMode) {
        Sprite s = new Sprite();
        s.x = x;
        s.y = 100;
        s.w = 16;
        s.h = 32;
        s.hp = hp;
        s.hp_max = 100;
        s.camp = (byte) camp;
        s.aiMode = (byte) aiMode;
        s.alarmW = s.alarmH = 96;
        s.attW = 24;
        s.attH = 32;
        return s;
    }

    /**
     * Matches by identity and uses the sprite's slot index as its name. A null target, or a sprite
     * not in Engine.sprite, gives none.
     */
    static String name(Sprite s) {
        for (int i = 0; i < Engine.sprite.length; i++) {
            if (Engine.sprite[i] == s) {
                return NAMES[i];
            }
        }
        return "none";
    }

    public static void main(String[] args) {
        AI[] ai = AI.loadScript("/ai.dat");
        Engine.sprite = new Sprite[]{sprite(100, 70, 1, 0), sprite(160, 100, 2, 0), sprite(80, 40, 1, 1)};
        Engine.spriteIndex = 0;
        for (int frame = 0; frame < 5; frame++) {
            // Starts at 1, so the player at index 0 never gets an AI run.
            for (int i = 1; i < Engine.sprite.length; i++) {
                Sprite s = Engine.sprite[i];
                // Clears the last frame's order first, so a run that sets no order prints -
                // instead of a stale order.
                s.setOrder(0, null, 0, 0);
                ai[s.aiMode].run(s);
                System.out.println("frame " + frame + " " + NAMES[i] + ": " + (s.order == 0 ? "-" : ORDERS[s.order - AI.AS_STOP])
                        + " target " + name(s.target) + " time1 " + s.time1 + " time2 " + s.time2);
                // the game carries out the orders: step towards the target, heal it
                if (s.order == AI.AS_CLOSETO) {
                    // Steps 10 toward the target each frame. When both x values are equal it still
                    // moves right.
                    s.x += s.target.x < s.x ? -10 : 10;
                } else if (s.order == AI.AS_ADDHP) {
                    // Heals by time2, capped at hp_max: 70 + 50 gives 100.
                    s.target.hp = Math.min(s.target.hp + s.time2, s.target.hp_max);
                }
            }
        }
        Effect.addEffect(120, 100, Effect.EFFECT_BLUECORONA, 0, 1, 1);
        Effect.addEffectGroup(160, 100, Effect.EFTGROUP_THUNDER, 0, 0);
        for (int frame = 0; frame < 7; frame++) {
            // Group commands run before drawing, so effects they add this tick already appear in
            // this frame's list.
            Effect.runEffectGroup();
            Effect.drawEffect();
            System.out.println("gameTime " + GCanvas.gameTime + ": flash " + Engine.flashTime + "/" + Engine.flashColor
                    + " shake " + Engine.shakeTime + "/" + Engine.shakeWave + " groups " + Effect.EffectGroupV.size());
            for (int i = 0; i < Tools.drawList.size(); i++) {
                int[] d = (int[]) Tools.drawList.elementAt(i);
                System.out.println("  draw img " + d[0] + "/" + d[1] + " at " + d[2] + "," + d[3] + " clip " + d[4] + ","
                        + d[5] + " " + d[6] + "x" + d[7] + " trans " + d[9] + " layer " + d[10]);
            }
            // Cleared after printing, so the next frame lists only the entries added during that
            // frame.
            Tools.drawList.removeAllElements();
            // Effect frames are picked from gameTime, so it must advance for animations to move
            // on.
            GCanvas.gameTime++;
        }
    }
}//class
