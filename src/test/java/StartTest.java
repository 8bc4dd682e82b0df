import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameTestBase
{
	@Test
	public void loadingSoundPromptSplashAndMenuThenExit()
	{
		final CobraStrikeForce_S3 game = start();
		waitFor("sound prompt", () -> game.screen == -11);
		assertEquals("the loading bar filled", 20, game.loadProgress);
		waitFor("Yes(*) and No(#) in white on the prompt", () -> {
			int[] rgb = snapshot(game);
			return count(rgb, 0xffffff, 0, 290, 60, 20) > 10 && count(rgb, 0xffffff, 325, 290, 35, 20) > 10;
		});

		game.canvas.keyPressed(KEY_POUND);
		assertEquals("splash", -1, game.screen);
		assertEquals("sound off", 0, game.sound);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("main menu", 0, game.screen);

		// the highlighted first button has dark text, the other six white text; with Sound Off no volume bar
		waitFor("menu text in the font", () -> {
			int[] rgb = snapshot(game);
			boolean ok = count(rgb, 0x000000, 90, 105, 180, 26) > 20 && count(rgb, 0xffffff, 90, 105, 180, 26) == 0;
			for (int i = 1; i < 7; i++)
				ok &= count(rgb, 0xffffff, 90, 105 + i * 30, 180, 26) > 20;
			return ok && count(rgb, 0xffffff, 250, 167, 40, 20) == 0;
		});

		// the platform pauses the MIDlet (window iconified) and starts it again: one tick, stopped while paused
		game.pauseApp();
		final int ticks = game.menuTicks;
		try { Thread.sleep(300); } catch (InterruptedException e) { throw new RuntimeException(e); }
		assertEquals("no ticks while paused", ticks, game.menuTicks);
		game.startApp();
		waitFor("ticks again", () -> game.menuTicks != ticks);

		game.canvas.keyPressed(KEY_UP);
		assertEquals("up from the first item wraps to Exit", 6, game.selection);
		game.canvas.keyPressed(KEY_FIRE);
		waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
