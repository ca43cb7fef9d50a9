package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.Ball;
import unnamed.GameSettings;

/**
 * Play, lose and win, save and continue on the shipped level pack: menus by tap or by the
 * buttons' commands, frames driven by the test (the canvas loop is stopped), tilt by key events.
 */
public class PlayTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    /** Starts level 1 by taps: play, the mode item at modeY (new game 177, quick game 216), 1, intro. */
    static void openLevel1(int modeY) throws Exception {
        start();
        play(modeY);
        assertEquals(2, game.getScreenState());
    }

    @Test
    public void playLevelOneThenNextLevelAndLoseBall() throws Exception {
        openLevel1(177);
        assertEquals(0, game.levelPack.getCurrentIndex());
        assertTrue(texts(game, "rootPanel").contains("level 01"));
        Ball ball = (Ball) get(game, "ball");
        assertEquals(5.5f, ball.position.x, 0f); // start tile of level1.lvl: column 5, row 1
        assertEquals(1.5f, ball.position.y, 0f);
        until(() -> num("subState") == 4, 5); // dropped and bounced on the start tile
        assertTrue(ball.velocity.z > 0 && ball.position.z >= 0);
        assertEquals(1.5f, ball.position.y, 0f);
        int score = num("score");
        assertTrue(score > 0);

        Emulator.keyPressed(50);
        frames(3);
        assertTrue("key 2 moves the ball up the map", ball.position.y > 3);
        until(() -> num("subState") == 8, 20);
        Emulator.keyReleased(50);
        assertTrue(ball.position.y >= 12); // exit rows 12-15
        assertTrue(num("score") > score);
        assertTrue(texts(game, "rootPanel").contains("level completed|"));

        frames(4);
        assertEquals(1, game.levelPack.getCurrentIndex());
        assertTrue(texts(game, "rootPanel").contains("level 02"));
        int lives = num("lives");
        hold(56, () -> num("subState") == 5, 10); // key 8: down off the map
        assertEquals(lives - 1, num("lives"));
        assertTrue(texts(game, "rootPanel").contains("ball lost!"));
    }

    @Test
    public void loseAllLivesThenWinLastLevel() throws Exception {
        start();
        command(6, 3); // new game
        command(7, 0); // level 1
        while (num("lives") > 0) {
            int lives = num("lives");
            hold(56, () -> num("lives") < lives, 10);
        }
        frames(1);
        assertEquals(11, state());
        assertTrue(texts(get(game, "overlay"), "rootGroup").contains("you lose!|"));
        assertEquals(Integer.valueOf(num("score")), GameSettings.packScores.get("pack1"));

        command(12, -1); // exit to menu
        command(6, 3);
        command(7, 2); // level 3, the last
        hold(50, () -> num("subState") == 8, 30);
        float limit = 100; // level3.lvl
        int bonus = (int) ((limit - (Float) get(game, "elapsedTime")) * 10);
        assertTrue(bonus > 0 && bonus < 1000);
        assertTrue(texts(game, "rootPanel").contains("time bonus: " + bonus + "|"));
        frames(3);
        assertEquals(12, state());
        assertTrue(texts(get(game, "overlay"), "rootGroup").contains("you won!|"));
        assertEquals(Integer.valueOf(num("score")), GameSettings.packScores.get("pack1"));
    }

    @Test
    public void quickGamePlaysOneLevel() throws Exception {
        openLevel1(216);
        assertTrue(texts(game, "rootPanel").contains("level 01|quick game|"));
        hold(50, () -> num("subState") == 8, 30);
        frames(3);
        assertEquals(12, state());
        assertTrue(texts(get(game, "overlay"), "rootGroup").contains("you won!|"));
    }

    @Test
    public void savedLevelContinuesAfterRestart() throws Exception {
        openLevel1(177);
        hold(56, () -> num("lives") == 4, 10); // a miss, so that the lives differ from a new game's
        hold(50, () -> num("subState") == 8, 30);
        frames(5); // the next level starts; the game is saved
        int score = num("score");
        int lives = num("lives");
        back(); // pause
        assertEquals(10, state());
        command(12, -1); // exit to menu
        command(2, 4); // exit button: quit dialog
        command(14, -1); // quit: saves and ends the MIDlet
        assertTrue(Emulator.destroyed());

        resetSettings(); // what follows must come from the record store
        restart();
        tap(80, 118); // play
        tap(80, 138); // continue
        tap(120, 160); // intro
        assertEquals(2, game.getScreenState());
        assertEquals(1, game.levelPack.getCurrentIndex());
        assertEquals(score, num("score"));
        assertEquals(4, lives);
        assertEquals(lives, num("lives"));
        assertEquals(Integer.valueOf(2), GameSettings.packProgress.get("pack1"));
        assertEquals(Integer.valueOf(score), GameSettings.packScores.get("pack1"));
    }
}
