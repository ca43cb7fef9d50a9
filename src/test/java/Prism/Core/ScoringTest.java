package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.Ball;
import unnamed.LevelPack;

/**
 * The scoring rules of one landing (Game.handleCollisions), played on a test level,
 * src/test/resources/testlevels/scoring.lvl (500 s limit; rows top to bottom, legend as in the
 * level notes):
 * <pre>
 * 4  S..........E
 * 3  bcdfg.pqrst+     bonus 5..50, penalty 5..50, extra life
 * 2  2355.#......     multiplier x2, x3, x5, x5, plain
 * 1  ##.#..#b.#g.
 * 0  ##.##.##.M#.     2x2 blocks: 4 plain; 3 plain; 3 plain + bonus 5; metal, 2 plain, bonus 50
 * </pre>
 * Each landing is placed by moving the flying ball over the spot; the start row is the highest,
 * so no landing after the first gains height.
 */
public class ScoringTest {
    private Ball ball;

    @Before
    public void setUp() throws Exception {
        start();
        game.levelPack = new LevelPack("pack1", "/testlevels"); // as loading step 2 builds it
        command(6, 3); // new game
        command(7, 0);
        until(() -> num("subState") == 4, 10);
        ball = (Ball) get(game, "ball");
    }

    @After
    public void tearDown() {
        Emulator.stop();
    }

    /** The ball's next landing is at (x, y) of the map; returns the score change. */
    private int land(float x, float y) {
        ball.position.x = x;
        ball.position.y = y;
        ball.velocity.x = 0;
        ball.velocity.y = 0;
        int before = num("score");
        for (float z = Float.MAX_VALUE; ball.velocity.z <= z;) {
            z = ball.velocity.z;
            game.updateFrame(0.02f);
        }
        return num("score") - before;
    }

    private String multiplierLabel() {
        return (String) get(get(game, "multiplierLabel"), "sText");
    }

    @Test
    public void bonusPenaltyExtraLifeAndTimeBonusCap() {
        assertEquals("start tile 1, climb of 4 rows counts double", 9, num("score"));
        assertEquals(-5, land(6.5f, 3.5f));
        assertEquals("score never below 0", -4, land(7.5f, 3.5f));
        int[] values = {5, 10, 15, 25, 50};
        for (int i = 0; i < 5; i++) {
            assertEquals(values[i], land(i + 0.5f, 3.5f));
        }
        assertEquals("a bonus tile pays once", 0, land(0.5f, 3.5f));
        for (int i = 2; i < 5; i++) {
            assertEquals(-values[i], land(i + 6.5f, 3.5f));
        }
        assertEquals("a tile that the ball's edge reaches from the next cell", 1, land(4.8f, 2.2f));
        int lives = num("lives");
        assertEquals(1, land(11.5f, 3.5f));
        assertEquals(lives + 1, num("lives"));
        assertEquals("an extra life is given once", 0, land(11.5f, 3.5f));
        assertEquals(lives + 1, num("lives"));

        assertEquals("time bonus capped", 1000, land(11.5f, 4.5f));
        assertTrue(texts(game, "rootPanel").contains("level completed|time bonus: 1000|"));
    }

    @Test
    public void combosMultiplierCapAndMetalBall() {
        assertEquals("four tiles x4", 16, land(1f, 1f));
        assertEquals("three tiles x2", 6, land(4f, 1f));
        assertEquals("no combo with a bonus", 8, land(7f, 1f));

        assertEquals(2, land(0.5f, 2.5f));
        assertEquals("x2", multiplierLabel());
        assertEquals(6, land(1.5f, 2.5f));
        assertEquals(30, land(2.5f, 2.5f));
        assertEquals(100, land(3.5f, 2.5f));
        assertEquals("x100", multiplierLabel());
        assertEquals(100, land(5.5f, 2.5f));
        land(0.5f, 4.5f); // back on the start tile until the multiplier runs out (5 s)
        frames(5);
        assertEquals("", multiplierLabel());

        assertEquals("the metal tile is not mapped", 0, land(9.5f, 0.5f));
        assertEquals(3, ball.getState());
        assertEquals("3 per broken tile (bonus dropped), x4 combo", 36, land(10f, 1f));
        assertEquals(0, game.levelPack.getCurrentLevel().getCell(10, 1) & 0x1f);
    }
}
