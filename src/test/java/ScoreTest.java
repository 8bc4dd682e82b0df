/*
 * Tests score submission and the local top five against a separate HTTP server process that the
 * game reaches through the JVM's HTTP proxy settings. gameOverWith drives a game to game over,
 * sets the score and walks to the submit prompt. submitForm opens and fills the ScoreSubmitForm.
 * press fires one of its commands by label, as the platform would. Results are checked in the
 * high-score arrays, in the current Displayable and in pixels of the painted scorecard.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

public class ScoreTest extends GameTestBase
{
	/**
	 * The child server; destroyed after each test so its port is released.
	 */
	private Process server;

	@After
	public void stopServer()
	{
		if (server != null)
			server.destroy();
	}

	static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/* the game's HTTP requests go to this machine's port through the proxy settings, as the README's start does */
	static void proxyTo(int port)
	{
		// Set JVM-wide, so they stay for every later test in the same JVM until set again.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void startServer(int port) throws Exception
	{
		// Runs the server source file with this JVM's java; stderr is merged, and the first
		// readLine blocks until the server prints its startup line after binding the port.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		assertTrue(out.readLine().startsWith("score server stand-in"));
	}

	/* play a game that ends with the given score, then game over, scoreboard and the submit prompt */
	static CobraStrikeForce_S3 gameOverWith(int score)
	{
		final CobraStrikeForce_S3 game = PlayTest.startPlay();
		game.chopper.lives = 1;
		game.chopper.health = 0;
		waitFor("game over", () -> game.state == 3);
		// The score is set only after game over, so nothing earned during play changes it.
		game.score = score;
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("scoreboard", 4, game.state);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("submit prompt", 29, game.screen);
		return game;
	}

	static void press(Displayable screen, String label) throws Exception
	{
		// The command list comes from Displayable's declared getCommands through reflection, made
		// accessible first.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector<?>) commands.invoke(screen))
			if (((Command) command).getLabel().equals(label))
			{
				((ScoreSubmitForm) screen).commandAction((Command) command, screen);
				return;
			}
		fail("no command " + label);
	}

	static void shows(final CobraStrikeForce_S3 game, final Displayable screen)
	{
		// The display may switch after the call returns, so the current screen is polled.
		waitFor(screen.getClass().getName(), () -> game.display.getCurrent() == screen);
	}

	static ScoreSubmitForm submitForm(CobraStrikeForce_S3 game, String name, String email)
	{
		game.canvas.keyPressed(KEY_STAR);
		shows(game, game.submitForm);
		ScoreSubmitForm form = game.submitForm;
		assertEquals("Submit Your Score", form.getTitle());
		((TextField) form.get(0)).setString(name);
		((TextField) form.get(1)).setString(email);
		return form;
	}

	@Test
	public void submittedScoreShowsOnTheGlobalScorecard() throws Exception
	{
		int port = freePort();
		startServer(port);
		proxyTo(port);
		// A score from another player is sent straight through the same proxy, so the list holds
		// two entries.
		HttpURLConnection other = (HttpURLConnection) new URL("http://www.highscores.example/backend/scoresubmission.asp?game=MissionCobraStrike&name=Bob&score=300&series=N60&email=bob@example.org&country=null")
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", port)));
		assertEquals(200, other.getResponseCode());

		CobraStrikeForce_S3 game = gameOverWith(150);
		// '&' and spaces in the name stay in the name and add no query parameter
		ScoreSubmitForm form = submitForm(game, "Ann & Co", "ann@example.org");
		press(form, "OK");
		shows(game, game.canvas);
		assertEquals(0, game.screen);
		assertEquals(150, game.highScores[0]);
		assertEquals("Ann & Co", game.highScoreNames[0]);

		for (int i = 0; i < 4; i++)
			game.canvas.keyPressed(KEY_DOWN);
		game.canvas.keyPressed(KEY_FIRE);
		assertEquals("Global Scorecard", 14, game.screen);
		game.canvas.keyPressed(KEY_STAR);
		shows(game, game.scoreCanvas);
		// Lines drawn in the game's font where the scorecard draws its entries must match its
		// paint pixel for pixel; spaces in names show as underscores.
		assertArrayEquals("each stored entry, highest first", scorecard(game, "1. Bob 300", "2. Ann_&_Co 150"), scorecard(game));
		game.scoreCanvas.keyPressed(KEY_POUND);
		shows(game, game.canvas);
	}

	/* the scorecard as painted, or the given lines drawn where it draws its entries */
	static int[] scorecard(CobraStrikeForce_S3 game, String... lines)
	{
		// Paints on black, keeps the 150 rows from y 85, and maps each pixel to 1 for opaque white
		// and 0 otherwise, so only white text is compared.
		Image image = Image.createImage(360, 360);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 360, 360);
		if (lines.length == 0)
			game.scoreCanvas.paint(g);
		for (int i = 0; i < lines.length; i++)
			game.font.drawString(g, lines[i], 40, 70 + (i + 1) * 20, Graphics.TOP | Graphics.LEFT);
		int[] rgb = new int[360 * 150];
		image.getRGB(rgb, 0, 360, 0, 85, 360, 150);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] = rgb[i] == 0xffffffff ? 1 : 0;
		return rgb;
	}

	@Test
	public void declinedScoreGoesIntoTheTopFiveAndComesBackFromTheRecordStore()
	{
		CobraStrikeForce_S3 game = gameOverWith(35);
		game.playerName = "Cy";
		game.playerEmail = "cy@example.org";
		// With a list of 50 down to 10, the score 35 lands third and pushes 10 out.
		int[] scores = { 50, 40, 30, 20, 10 };
		System.arraycopy(scores, 0, game.highScores, 0, 5);
		String[] names = { "A", "B", "C", "D", "E" };
		System.arraycopy(names, 0, game.highScoreNames, 0, 5);
		game.canvas.keyPressed(KEY_POUND);
		assertEquals("menu", 0, game.screen);
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, game.highScores);
		assertEquals(Arrays.asList("A", "B", "Cy", "C", "D"), Arrays.asList(game.highScoreNames));

		// Wiping the arrays and the player fields, then calling startApp, shows all of them come
		// back from the record store.
		Arrays.fill(game.highScores, 0);
		Arrays.fill(game.highScoreNames, "");
		game.playerName = game.playerEmail = null;
		game.startApp();
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, game.highScores);
		assertEquals(Arrays.asList("A", "B", "Cy", "C", "D"), Arrays.asList(game.highScoreNames));
		assertEquals("Cy", game.playerName);
		assertEquals("cy@example.org", game.playerEmail);
	}

	@Test
	public void serverDownShowsConnectionFailedAndStillSavesOnce() throws Exception
	{
		proxyTo(freePort());
		CobraStrikeForce_S3 game = gameOverWith(70);
		ScoreSubmitForm form = submitForm(game, "Dee", "");
		press(form, "OK");
		// After the failure the form stays current and is cut to one message item, yet the score
		// is already saved.
		assertSame(form, game.display.getCurrent());
		assertEquals(1, form.size());
		assertEquals("Connection Failed\n", ((StringItem) form.get(0)).getText());
		assertEquals(70, game.highScores[0]);
		press(form, "Cancel");
		shows(game, game.canvas);
		assertEquals(0, game.screen);
		// Cancel after a failed send must not save again, so slot 1 stays 0.
		assertEquals("the score is in the top five once", 0, game.highScores[1]);
	}
}
