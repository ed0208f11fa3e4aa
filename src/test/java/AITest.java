/*
 * Runs AI scripts and checks their results. Each test installs the static exp, bInt and array
 * tables and the script lines through the ai helper, runs the script on a sprite, and asserts the
 * order, target and times that setOrder left. setUp rebuilds a camp-1 player at x 100 and a camp-2
 * sprite at x 120 before each test, because Engine.sprite and the script tables are static.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AITest {

    static Sprite sprite(int x, int camp, int hp) {
        Sprite s = new Sprite();
        s.x = x;
        s.y = 100;
        s.w = 16;
        s.h = 32;
        s.camp = (byte) camp;
        s.hp = hp;
        s.hp_max = 100;
        s.alarmW = s.alarmH = 96;
        s.attW = 24;
        s.attH = 32;
        return s;
    }

    // exp[n] is "n", exp[300] is "$0" (bInt[0])
    static AI ai(short[]... lines) {
        // Index n holds the text n, so through Variable.getInt an operand id reads back as its own
        // value. Index 300 holds $0, which reads bInt[0] = 77.
        AI.exp = new String[301];
        for (int i = 0; i < 300; i++) {
            AI.exp[i] = String.valueOf(i);
        }
        AI.exp[300] = "$0";
        AI.bInt = new int[]{77};
        // Rows 1 and 2 hold 0 and 100 in opposite order for the RANDOM test. Row 3 holds 50, row 4
        // holds 2, and row 5 holds 40,40 as an area size.
        AI.array = new short[][]{{}, {0, 100}, {100, 0}, {50}, {2}, {40, 40}};
        AI ai = new AI();
        ai.AIScript = lines;
        return ai;
    }

    static short[] l(int... v) {
        // Narrows each int to short, so script codes and operands can be written as plain int
        // literals.
        short[] s = new short[v.length];
        for (int i = 0; i < v.length; i++) {
            s[i] = (short) v[i];
        }
        return s;
    }

    Sprite player, me;

    @Before
    public void setUp() {
        player = sprite(100, 1, 100);
        me = sprite(120, 2, 100);
        Engine.sprite = new Sprite[]{player, me};
        Engine.spriteIndex = 0;
    }

    @Test
    public void shippedScriptGivesOrders() {
        AI[] ai = AI.loadScript("/ai.dat");
        assertEquals(3, ai.length);
        assertEquals(1, ai[1].prop[0]);
        assertEquals(11, ai[0].AIScript.length);
        assertEquals("$0", AI.exp[9]);
        assertEquals(20, AI.bInt[0]);
        assertArrayEquals(new short[]{50, 50}, AI.array[1]);
        Sprite ally = sprite(80, 1, 40);
        player.hp = 70;
        // At x 160 the sprite is 60 from the player and is expected to close in. Moved to x 130,
        // only 30 away, it is expected to attack.
        me.x = 160;
        Engine.sprite = new Sprite[]{player, me, ally};
        ai[0].run(me);
        assertEquals(AI.AS_CLOSETO, me.order);
        assertSame(player, me.target);
        assertEquals(16, me.time1);
        assertEquals(30, me.time2);
        me.x = 130;
        ai[0].run(me);
        assertEquals(AI.AS_ATTACK, me.order);
        assertEquals(20, me.time2);
        ai[1].run(ally);
        assertEquals(AI.AS_ADDHP, ally.order);
        assertSame(player, ally.target);
        assertEquals(50, ally.time2);
    }

    @Test
    public void missingFileGivesNull() {
        assertNull(AI.loadScript("/none.dat"));
    }

    @Test
    public void ifElseNestingAndBreak() {
        AI ai = ai(l(AI.AS_IF, 6, 3), l(AI.AS_IF, 7, 4), l(AI.AS_STOP, 1), l(AI.AS_ELSE), l(AI.AS_STOP, 2),
                l(AI.AS_ENDIF), l(AI.AS_ELSE), l(AI.AS_IF, 8, 0), l(AI.AS_STOP, 3), l(AI.AS_ENDIF), l(AI.AS_BREAK),
                l(AI.AS_STOP, 4), l(AI.AS_ENDIF));
        // Expected results: hp 10 with curStates 2 reaches STOP 1, curStates 0 reaches STOP 2, and
        // at hp 90 the order stays 0, so the BREAK keeps STOP 4 from running.
        me.hp = 10;
        me.curStates = 2;
        ai.run(me);
        assertEquals(1, me.time2);
        me.curStates = 0;
        ai.run(me);
        assertEquals(2, me.time2);
        me.order = 0;
        me.hp = 90;
        ai.run(me);
        assertEquals(0, me.order);
    }

    @Test
    public void randomFollowsWeights() {
        // Rows 1 ({0, 100}) and 2 ({100, 0}) give one line no chance at all, so each outcome is
        // fixed even though a random number is drawn.
        ai(l(AI.AS_RANDOM, 1), l(AI.AS_STOP, 1), l(AI.AS_STOP, 2)).run(me);
        assertEquals(2, me.time2);
        ai(l(AI.AS_RANDOM, 2), l(AI.AS_STOP, 1), l(AI.AS_STOP, 2)).run(me);
        assertEquals(1, me.time2);
    }

    static boolean holds(Sprite s, int condition, int arrayId) {
        // Cleared first, because holds only checks whether STOP was reached.
        s.order = 0;
        ai(l(AI.AS_IF, condition, arrayId), l(AI.AS_STOP, 1), l(AI.AS_ENDIF)).run(s);
        return s.order == AI.AS_STOP;
    }

    @Test
    public void conditions() {
        Sprite friend = sprite(150, 2, 50);
        Sprite far = sprite(400, 2, 100);
        Engine.sprite = new Sprite[]{player, me, friend, far};
        // me sits at x 120 with a 96-wide alarm box and a 24-wide attack box. The player 20 away
        // is in view and in reach, the friend at x 150 with hp 50 counts as hurt, and row 5 ({40,
        // 40}) covers both.
        assertTrue(holds(me, AI.con_enemyInView, 0));
        assertTrue(holds(me, AI.con_friendInView, 0));
        assertTrue(holds(me, AI.con_hurtFriend, 0));
        assertTrue(holds(me, AI.con_enemyInReach, 0));
        assertTrue(holds(me, AI.con_friendInArea, 5));
        assertTrue(holds(me, AI.con_enemyInArea, 5));
        assertFalse(holds(me, AI.con_hpLessThan, 3));
        assertFalse(holds(me, AI.con_state, 4));
        assertFalse(holds(me, AI.con_timeMoreThan, 0));
        friend.hp = 100;
        assertFalse(holds(me, AI.con_hurtFriend, 0));
        // At x 60 the player is 60 away, beyond the 24 attack width and outside the 40-wide area.
        player.x = 60;
        assertFalse(holds(me, AI.con_enemyInReach, 0));
        assertFalse(holds(me, AI.con_enemyInArea, 5));
        friend.x = 300;
        assertFalse(holds(me, AI.con_friendInView, 0));
        // Being invisible, having zero hp or being in camp 0 each takes the player out of the
        // enemy check.
        player.visible = false;
        assertFalse(holds(me, AI.con_enemyInView, 0));
        player.visible = true;
        player.hp = 0;
        assertFalse(holds(me, AI.con_enemyInView, 0));
        player.hp = 100;
        player.camp = 0;
        assertFalse(holds(me, AI.con_enemyInView, 0));
    }

    static Sprite target(Sprite s, int tar) {
        ai(l(AI.AS_IF, AI.con_enemyInView, 0), l(AI.AS_ATTACK, tar, 1), l(AI.AS_ENDIF)).run(s);
        return s.target;
    }

    @Test
    public void targets() {
        Sprite near = sprite(90, 1, 90);
        Sprite weak = sprite(60, 1, 30);
        Sprite box = sprite(70, 1, 10);
        box.box = new Box();
        Sprite dead = sprite(500, 1, 0);
        dead.modle = 3;
        Engine.sprite = new Sprite[]{player, me, near, box, weak, dead};
        // Expected picks: the player, 20 away, is nearest. weak at x 60 is furthest, even though
        // dead at x 500 is further away. box, with hp 10, is weakest.
        assertSame(player, target(me, AI.TAR_NEAREST));
        assertSame(weak, target(me, AI.TAR_FURTHEST));
        assertSame(box, target(me, AI.TAR_WEAKEST));
        assertSame(player, target(me, AI.TAR_STRONGEST));
        assertSame(player, target(me, AI.TAR_MAINROLE));
        assertSame(me, target(me, AI.TAR_SELF));
        assertNull(target(me, AI.TAR_NULL));
        assertSame(weak, target(me, AI.TAR_ADDHP));
        assertSame(dead, target(me, AI.TAR_DEADHK));
        // Ties keep the earlier sprite in Engine.sprite: raising near to 100 leaves player
        // strongest, and box at 30 hp stays weakest ahead of weak.
        near.hp = 100;
        assertSame(player, target(me, AI.TAR_STRONGEST));
        box.hp = 30;
        assertSame(box, target(me, AI.TAR_WEAKEST));
    }

    static void order(int order, int target, int time1, int time2, short[]... lines) {
        // Only TAR_SELF expects s itself as the target; every other target kind expects null.
        Sprite s = sprite(0, 1, 100);
        ai(lines).run(s);
        assertEquals(order, s.order);
        assertSame(target == AI.TAR_SELF ? s : null, s.target);
        assertEquals(time1, s.time1);
        assertEquals(time2, s.time2);
    }

    @Test
    public void actions() {
        order(AI.AS_STOP, 0, 0, 7, l(AI.AS_STOP, 7));
        order(AI.AS_WALK, 0, 7, 0, l(AI.AS_WALK, 7));
        order(AI.AS_CLOSETO, AI.TAR_SELF, 3, 4, l(AI.AS_CLOSETO, 6, 3, 4));
        order(AI.AS_FARAWAY, AI.TAR_SELF, 3, 4, l(AI.AS_FARAWAY, 6, 3, 4));
        order(AI.AS_ATTACK, AI.TAR_SELF, 0, 4, l(AI.AS_ATTACK, 6, 4));
        order(AI.AS_SKILL, AI.TAR_SELF, 4, 3, l(AI.AS_SKILL, 6, 3, 4));
        order(AI.AS_SKILLLONG, 0, 3, 4, l(AI.AS_SKILLLONG, 3, 4));
        order(AI.AS_REBORN, AI.TAR_SELF, 0, 4, l(AI.AS_REBORN, 6, 4));
        order(AI.AS_ADDHP, AI.TAR_SELF, 0, 4, l(AI.AS_ADDHP, 6, 4));
        order(0, 0, 0, 0, l(AI.AS_WATCH), l(AI.AS_STOP, 7));
        // The expected alarmW of 96 shows that the SETVIEW after SETAI has no effect in that run.
        // On its own, SETVIEW 300 sets both sizes to 77 through $0.
        ai(l(AI.AS_SETAI, 2), l(AI.AS_SETVIEW, 300)).run(me);
        assertEquals(2, me.aiMode);
        assertEquals(96, me.alarmW);
        ai(l(AI.AS_SETVIEW, 300)).run(me);
        assertEquals(77, me.alarmW);
        assertEquals(77, me.alarmH);
    }
}
