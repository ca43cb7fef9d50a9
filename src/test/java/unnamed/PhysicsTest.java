package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Movers: two paused movers that meet are set apart. */
public class PhysicsTest {

    @Test
    public void aMoverAtItsPathEndStaysAndTheOtherTurnsBack() throws Exception {
        Physics physics = new Physics(null);
        physics.level = LevelFile.load(j.openResource("/levels/level2.lvl")); // one mover, not paused
        Oscillator free = new Oscillator(1, 0, 0, 5, 0);
        free.xPos = 1.6f;
        Oscillator atEnd = new Oscillator(1, 0, 0, 2, 0);
        atEnd.xPos = 2; // the next update turns it back, toward the other
        free.paused = atEnd.paused = true;
        physics.level.getSprites().add(free);
        physics.level.getSprites().add(atEnd);
        physics.update(0);
        assertEquals(2, atEnd.xPos, 0);
        assertEquals(1, free.xPos, 1e-5f);
        assertEquals(-1, free.speed, 0);
    }
}
