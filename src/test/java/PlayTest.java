/*
 * Plays the game through real key presses and through units or enemies dropped into the game's
 * arrays. It covers movement and stopping, the top edge, auto-fire, shooting down a truck, hits
 * during and after the respawn blink, lost lives and the pause menu. startPlay takes a fresh
 * launch to play in state 2 for the other tests as well.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest extends GameTestBase
{
	static CobraStrikeForce_S3 startPlay()
	{
		final CobraStrikeForce_S3 game = startToMenu(KEY_POUND);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("briefing", 20, game.screen);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("play", 2, game.state);
		return game;
	}

	/**
	 * Takes the first null slot so the game picks the object up on its next scan; a full array
	 * fails the test instead of overwriting a live object.
	 */
	static void put(Object[] slots, Object thing)
	{
		for (int i = 0; i < slots.length; i++)
			if (slots[i] == null)
			{
				slots[i] = thing;
				return;
			}
		fail("no free slot");
	}

	@Test
	public void chopperFliesFiresDestroysAndTakesHits()
	{
		final CobraStrikeForce_S3 game = startPlay();
		final Chopper chopper = game.chopper;
		assertEquals(5, chopper.lives);
		// a shot while the fresh chopper blinks costs nothing
		put(game.units, new Unit(game, chopper.x + 10, chopper.y, 0, 0));
		waitFor("the shot hits", () -> chopper.skipFrame);
		assertEquals(500, chopper.health);

		game.canvas.keyPressed(KEY_RIGHT);
		waitFor("moving right", () -> chopper.x > 80);
		game.canvas.keyReleased(KEY_RIGHT);
		// The position is read two frames after release, so motion still under way when the key
		// came up is not counted.
		final int released = game.frame;
		waitFor("a frame after the release", () -> game.frame > released + 1);
		int x = chopper.x;
		int frame = game.frame;
		waitFor("frames", () -> game.frame > frame + 5);
		assertEquals("stops on release", x, chopper.x);
		game.canvas.keyPressed(KEY_UP);
		// Holding up for over 30 frames must leave y between 25 and 34: the chopper climbs but
		// stops at the top.
		waitFor("stopped at the top of the play area", () -> chopper.y < 35 && game.frame > frame + 30);
		assertTrue(chopper.y >= 25);
		game.canvas.keyReleased(KEY_UP);
		waitFor("auto-fire", () -> {
			for (Unit u : game.units)
				if (u != null && u.type == 2)
					return true;
			return false;
		});

		// A type 3 enemy placed 80 ahead at the chopper's height, in line with its auto-fire; the
		// wait ends once its hit count is used up and its type turns negative.
		final Enemy truck = new Enemy(game, chopper.x + 80, chopper.y + 8, 3, 1);
		put(game.enemies, truck);
		waitFor("the truck is shot down", () -> truck.hitCount <= 0 && truck.type < 0);
		assertTrue(game.score >= 2);
		assertTrue(game.hits[2] >= 1);

		waitFor("blinking ends", () -> !chopper.respawning);
		put(game.units, new Unit(game, chopper.x + 10, chopper.y, 0, 0));
		waitFor("an enemy shot costs health", () -> chopper.health < 500);
	}

	@Test
	public void lostLivesRespawnThenTheLastEndsTheGame()
	{
		final CobraStrikeForce_S3 game = startPlay();
		final Chopper chopper = game.chopper;
		// Moving away first shows that the respawn puts the chopper back at x 40, where a new one
		// starts.
		chopper.x = 200;
		chopper.health = 0;
		waitFor("respawn", () -> chopper.lives == 4 && chopper.state > 0);
		assertEquals(40, chopper.x);
		assertEquals(500, chopper.health);
		assertTrue("blinking after a respawn", chopper.respawning);
		assertEquals(2, game.state);

		chopper.lives = 1;
		chopper.health = 0;
		waitFor("game over", () -> game.state == 3);
	}

	@Test
	public void pauseAndThePauseMenu()
	{
		final CobraStrikeForce_S3 game = startPlay();
		// While paused the frame must hold, and the paused screen shows more than 20 white pixels
		// in the middle band.
		game.canvas.keyPressed(KEY_POUND);
		assertTrue(game.paused);
		final int frame = game.frame;
		waitFor("PAUSE in the font", () -> count(snapshot(game), 0xffffff, 130, 160, 100, 20) > 20);
		assertEquals("play holds", frame, game.frame);
		game.canvas.keyPressed(KEY_POUND);
		waitFor("play resumes", () -> game.frame > frame + 3);

		game.canvas.keyPressed(KEY_STAR);
		assertEquals("pause menu", 99, game.screen);
		assertEquals(1, game.state);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Continue", 2, game.state);

		// A score and a kill count are planted so New Game can be seen to reset them.
		game.score = 7;
		game.hits[0] = 3;
		game.canvas.keyPressed(KEY_STAR);
		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("New Game shows the briefing", 20, game.screen);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals(2, game.state);
		assertEquals("a fresh game", 0, game.score);
		assertEquals("no kills of the last game", 0, game.hits[0]);

		game.canvas.keyPressed(KEY_STAR);
		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Main Menu", 0, game.screen);
		assertEquals(1, game.state);

		game.hits[4] = 2;
		game.canvas.keyPressed(KEY_FIRE);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Start Game counts kills anew", 0, game.hits[4]);
		game.canvas.keyPressed(KEY_STAR);
		// Up then fire in the pause menu reaches Exit, and the wait passes once the emulator's
		// current MIDlet is another object.
		game.canvas.keyPressed(KEY_UP);
		game.canvas.keyPressed(KEY_FIRE);
		waitFor("Exit ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
