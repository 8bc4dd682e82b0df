/*
 * Drives one game through all three boss fights. Each phase is awaited, then checked to freeze
 * scrolling, lanes, towers and new enemies. It ends with a chopper shot planted on the boss, after
 * which resumed play, the health reward and the game over after the third boss are checked.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BossTest extends GameTestBase
{
	static void bossPhase(final CobraStrikeForce_S3 game, int kind)
	{
		// The counter is pushed past 1000 and the wait below expects the boss of the given kind to
		// appear.
		game.canvas.idleCounter = 1001;
		waitFor("boss " + kind, () -> game.boss != null);
		assertEquals(kind, game.boss.type);
		assertEquals(kind, game.bossType);
		assertTrue(CobraStrikeForce_S3.isBossActive(game));
	}

	static void kill(final CobraStrikeForce_S3 game)
	{
		Boss boss = game.boss;
		boss.range = 1;
		// A type 2 unit, the kind the chopper's auto-fire makes, is placed on the boss; for boss
		// type 2 it goes 215 to the right of posX.
		PlayTest.put(game.units, new Unit(game, boss.type == 2 ? boss.posX + 215 : boss.posX, boss.posY, 2));
		waitFor("the boss goes down", () -> game.boss == null);
	}

	@Test
	public void bossPhaseKillResumeAndTheThirdBossEndsTheGame()
	{
		final CobraStrikeForce_S3 game = PlayTest.startPlay();
		game.chopper.lives = 99;
		bossPhase(game, 1);
		assertFalse("scrolling stops", game.canvas.scrolling);
		assertFalse("lanes stop", game.lanes[0].ready);
		for (Tower tower : game.towers)
			assertTrue(tower == null || !tower.alive);
		final List<Enemy> before = Arrays.asList(game.enemies.clone());
		final int frame = game.frame;
		waitFor("boss fire", () -> game.frame > frame + 60);
		for (Enemy enemy : game.enemies)
			assertTrue("no new enemies in the boss phase", enemy == null || before.contains(enemy));

		int score = game.score;
		// Health 100 makes the first boss's reward visible: 100 plus 250 gives 350, above the 250
		// checked after the phase.
		game.chopper.health = 100;
		kill(game);
		assertTrue("20 for the boss", game.score >= score + 20);
		assertTrue("blasts and flashing", game.bossDown);
		waitFor("the boss phase ends", () -> !CobraStrikeForce_S3.isBossActive(game));
		assertFalse(game.bossDown);
		assertTrue(game.canvas.scrolling);
		assertTrue(game.chopper.firing);
		assertTrue(game.lanes[0].ready);
		assertTrue("health given back (+250 from below 250, less what hit it since)", game.chopper.health > 250);
		waitFor("enemies come again", () -> {
			for (Enemy enemy : game.enemies)
				if (enemy != null && !before.contains(enemy))
					return true;
			return false;
		});

		bossPhase(game, 2);
		kill(game);
		waitFor("second phase ends", () -> !CobraStrikeForce_S3.isBossActive(game));
		// After the second boss play resumes in state 2, since only bossType 3 or more sets the
		// game-over state.
		assertEquals(2, game.state);
		bossPhase(game, 3);
		kill(game);
		waitFor("game over after the third boss", () -> game.state == 3);
		waitFor("a new game starts at the first boss", () -> game.bossType == 0);
	}
}
