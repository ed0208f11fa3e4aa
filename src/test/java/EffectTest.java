/*
 * Tests effect drawing and effect groups through the static EffectV, EffectGroupV and
 * Tools.drawList. setUp empties all three and resets the skip flag and gameTime before each test.
 * The frame helper runs one drawEffect, copies each entry's position, clip and trans, then clears
 * the list, so every assertion sees the output of exactly one call.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class EffectTest {

    @Before
    public void setUp() {
        Effect.EffectV.removeAllElements();
        Effect.EffectGroupV.removeAllElements();
        Tools.drawList.removeAllElements();
        Event.isSkiping = false;
        GCanvas.gameTime = 0;
    }

    // one drawEffect() call; the draw list it made, each entry {x, y, clipX, clipY, clipW, clipH, trans}
    static int[][] frame() {
        Effect.drawEffect();
        int[][] d = new int[Tools.drawList.size()][];
        for (int i = 0; i < d.length; i++) {
            int[] e = (int[]) Tools.drawList.elementAt(i);
            d[i] = new int[]{e[2], e[3], e[4], e[5], e[6], e[7], e[9]};
        }
        Tools.drawList.removeAllElements();
        return d;
    }

    @Test
    public void effectPlaysToItsEnd() {
        // 92,68 is 100 minus WHOLE's offsets 8 and 32, and the three calls match WHOLE's frame
        // durations, 1 + 2.
        Effect.addEffect(100, 100, Effect.EFFECT_MAGIC, 0, 0, 1);
        for (int call = 0; call < 3; call++) {
            assertArrayEquals(new int[][]{{92, 68, 0, 0, 32, 32, 0}}, frame());
        }
        assertEquals(0, Effect.EffectV.size());
    }

    @Test
    public void groupsRunToTheirEnd() {
        Effect.addEffectGroup(50, 60, Effect.EFTGROUP_THUNDER, 0, 0);
        Effect.addEffectGroup(50, 60, Effect.EFTGROUP_PILLARFOUNTAIN, 1, 2);
        Effect.runEffectGroup();
        // These match the BLINK row {5, 0, 0xFFF, 2} in Data.effectGroupScript. A tick later, the
        // shake values match the SHANKE row {6, 1, 6, 3}.
        assertEquals(2, Engine.flashTime);
        assertEquals(0xFFF, Engine.flashColor);
        assertArrayEquals(new int[]{50, 60, 0, 600, 1, 2, 0, 1, -1, 0, 0}, (int[]) Effect.EffectV.elementAt(0));
        Effect.runEffectGroup();
        assertEquals(6, Engine.shakeTime);
        assertEquals(3, Engine.shakeWave);
        Effect.runEffectGroup();
        // x 38 is 50 minus the ADDSPEEFT row's dx of 12, with mirror on. Count -1, flag 7 and time
        // 6 match that row.
        assertArrayEquals(new int[]{38, 60, 0, 1600, 1, 3, 0, -1, 7, 0, 6}, (int[]) Effect.EffectV.elementAt(2));
        for (int tick = 3; tick < 9; tick++) {
            Effect.runEffectGroup();
        }
        // The END rows sit at ticks 6 and 9, so one group remains here and none after the next
        // call.
        assertEquals(1, Effect.EffectGroupV.size());
        assertEquals(2, Effect.EffectV.size());
        Effect.runEffectGroup();
        assertEquals(0, Effect.EffectGroupV.size());
    }

    @Test
    public void drawEffectFrameFollowsGameTime() {
        GCanvas.gameTime = 4;
        Effect.drawEffectFrame(Effect.EFFECT_CUT1, 0, 100, 100, 0, 0);
        assertArrayEquals(new int[][]{{92, 84, 16, 0, 16, 16, 0}}, frame());
    }

    @Test
    public void delayLoopsAndBlankTail() {
        Effect.addEffect(0, 0, Effect.EFFECT_MAGIC, 0, 0, 0, 2, -1, 2, 5);
        Effect.addEffect(0, 0, Effect.EFFECT_MAGIC, 0, 0, 0, -1, -1, 0, 0);
        String drawn = "";
        for (int call = 0; call < 14; call++) {
            drawn += frame().length;
        }
        // the looping effect draws on every call; the other waits 2 calls, then draws 3 and stays blank 3, twice
        assertEquals("11222111222111", drawn);
        assertEquals(1, Effect.EffectV.size());
    }

    @Test
    public void mirroredEffectsTakeMirroredOffsets() {
        Effect.addEffect(100, 100, Effect.EFFECT_MAGIC, 0, 1, 0);
        Effect.addEffect(100, 100, Effect.EFFECT_BLUECORONA, 0, 1, 1);
        // The two blue entries follow Tools.addFrame with trans 1 from the origin 84,84. Clip 0 at
        // dx 0 moves to -16, giving 68, and clip 1 at dx 16 moves to -32, giving 52.
        assertArrayEquals(new int[][]{{76, 68, 0, 0, 32, 32, 1}, {68, 84, 0, 0, 16, 16, 1}, {52, 84, 16, 0, 16, 16, 1}}, frame());
    }

    @Test
    public void removeEffAndSkipping() {
        Effect.addEffect(0, 0, 0, 0, 0, 0, 1, 1, 0, 0);
        Effect.addEffect(0, 0, 0, 0, 0, 0, 1, 2, 0, 0);
        Effect.addEffect(0, 0, 0, 0, 0, 0, 1, 1, 0, 0);
        // Only effects whose EFT_DELFLAG is 1 are removed, leaving the one with flag 2.
        Effect.removeEff(1);
        assertEquals(1, Effect.EffectV.size());
        assertEquals(2, ((int[]) Effect.EffectV.elementAt(0))[Effect.EFT_DELFLAG]);
        Event.isSkiping = true;
        Effect.addEffect(0, 0, 0, 0, 0, 0);
        assertEquals(1, Effect.EffectV.size());
    }
}
