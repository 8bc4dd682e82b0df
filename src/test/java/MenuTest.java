/*
 * Checks the main menu by sending key codes straight to the canvas. Selection wraps across seven
 * items, and Instructions and About open and close with fire. The Sound item's volume and on/off
 * switch are seen through a recording player that logs every call the game makes on it.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class MenuTest extends GameTestBase
{
	@Test
	public void navigationWrapsAndOpensInstructionsAndAbout()
	{
		final CobraStrikeForce_S3 game = startToMenu(KEY_STAR);
		// The items run 0 to 6, so six downs reach the last and one more wraps.
		for (int i = 0; i < 6; i++)
			game.canvas.keyPressed(KEY_DOWN);
		assertEquals(6, game.selection);
		game.canvas.keyPressed(KEY_DOWN);
		assertEquals("down from Exit wraps to Start Game", 0, game.selection);

		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Instructions", 11, game.screen);
		game.canvas.keyPressed(KEY_DOWN);
		snapshot(game);
		assertEquals("one page of instructions: no page past it", 1, game.page);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals(0, game.screen);

		for (int i = 0; i < 4; i++)
			game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("About", 15, game.screen);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals(0, game.screen);
	}

	@Test
	public void soundItemSetsTheVolumeAndPlayStartsMusicOnlyWhenOn()
	{
		final CobraStrikeForce_S3 game = startToMenu(KEY_STAR);
		List<String> calls = new Vector<String>();
		game.player = recordingPlayer(calls);
		game.canvas.keyPressed(KEY_DOWN);
		// Two downs from Start Game reach the Sound item, where right and left change the volume
		// and fire switches sound.
		game.canvas.keyPressed(KEY_DOWN);
		for (int i = 0; i < 6; i++)
			game.canvas.keyPressed(KEY_RIGHT);
		assertEquals("volume stops at 5", 5, game.volume);
		assertEquals("setLevel 100", calls.get(calls.size() - 1));
		for (int i = 0; i < 6; i++)
			game.canvas.keyPressed(KEY_LEFT);
		assertEquals("volume stops at 0", 0, game.volume);
		assertEquals("setLevel 0", calls.get(calls.size() - 1));

		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Sound Off", 0, game.sound);
		// Two ups return to Start Game; the first fire opens the briefing, the log is cleared, and
		// the second fire starts play.
		game.canvas.keyPressed(KEY_UP);
		game.canvas.keyPressed(KEY_UP);
		game.canvas.keyPressed(KEY_FIRE);
		calls.clear();
		game.canvas.keyPressed(KEY_FIRE);
		waitFor("play", () -> game.frame > 5);
		assertFalse("no music with Sound Off", calls.contains("start"));

		game.canvas.keyPressed(KEY_STAR);
		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("pause menu's Main Menu", 0, game.screen);
		// Back on the main menu two downs reach the Sound item again, so fire turns sound back on.
		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Sound On", 1, game.sound);
		game.canvas.keyPressed(KEY_UP);
		game.canvas.keyPressed(KEY_UP);
		game.canvas.keyPressed(KEY_FIRE);
		game.canvas.keyPressed(KEY_FIRE);
		// The music may start after the key press returns, so the log is polled.
		waitFor("music with Sound On", () -> calls.contains("start"));
	}
}
