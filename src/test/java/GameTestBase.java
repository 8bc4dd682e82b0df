import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Starts the MIDlet in MicroEmulator without a window and waits on what its own timer paints. */
abstract class GameTestBase
{
	static final int KEY_UP = 50, KEY_LEFT = 52, KEY_FIRE = 53, KEY_RIGHT = 54, KEY_DOWN = 56, KEY_STAR = 42, KEY_POUND = 35;

	static CobraStrikeForce_S3 start()
	{
		Headless.main(new String[] { "--appclassloader", "system", "CobraStrikeForce_S3" });
		return (CobraStrikeForce_S3) MIDletBridge.getCurrentMIDlet();
	}

	/* loading bar, sound prompt answered with the given key, splash, then the main menu */
	static CobraStrikeForce_S3 startToMenu(int soundKey)
	{
		final CobraStrikeForce_S3 game = start();
		waitFor("sound prompt", () -> game.screen == -11);
		game.canvas.keyPressed(soundKey);
		game.canvas.keyPressed(KEY_FIRE);
		waitFor("main menu", () -> game.screen == 0);
		return game;
	}

	/* a player that writes down what the game asks of it ("start", "stop", "setLevel 40", ...) */
	static Player recordingPlayer(final List<String> calls)
	{
		final Object volume = Proxy.newProxyInstance(VolumeControl.class.getClassLoader(), new Class[] { VolumeControl.class }, (proxy, method, args) -> {
			calls.add(method.getName() + " " + args[0]);
			return method.getReturnType() == int.class ? 0 : null;
		});
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class }, (proxy, method, args) -> {
			if (method.getName().equals("getControl"))
				return volume;
			calls.add(method.getName());
			if (method.getReturnType() == long.class)
				return Long.valueOf(0);
			return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/* the screen as the canvas paints it now, as 0xRRGGBB pixels */
	static int[] snapshot(CobraStrikeForce_S3 game)
	{
		Image image = Image.createImage(360, 360);
		Graphics g = image.getGraphics();
		game.canvas.paint(g);
		int[] rgb = new int[360 * 360];
		image.getRGB(rgb, 0, 360, 0, 0, 360, 360);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	static int count(int[] rgb, int colour, int x, int y, int w, int h)
	{
		int n = 0;
		for (int j = y; j < y + h; j++)
			for (int i = x; i < x + w; i++)
				if (rgb[j * 360 + i] == colour)
					n++;
		return n;
	}
}
