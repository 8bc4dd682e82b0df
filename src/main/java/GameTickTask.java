/*
 * Runs one game tick each time the timer fires. It requests a repaint and then works only while
 * the game state is 2. On frame multiples it fires the chopper's weapons, refills towers, adds
 * debris and spawns enemies, and it spawns boss attacks whenever isBossActive is true.
 */
import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
	private CobraStrikeForce_S3 game;
	GameTickTask(CobraStrikeForce_S3 game)
	{
		this.game = game;
	}
	public final void run()
	{
		this.game.canvas.repaint();
		GameScreen gScreen = this.game.canvas;
		if(gScreen.game.state == 2)
		{
			if(CobraStrikeForce_S3.isBossActive(gScreen.game))
				gScreen.game.spawnBoss();
			if(gScreen.game.frame % 3 == 0)
			{
				Chopper gConfig = gScreen.game.chopper;
				
				if(gConfig.firing && gConfig.state > 0)
				{
					// Bombs and missiles drop only once the chopper's own frame counter reaches
					// 25, which resets it to 0. Rockets are spent first, and only then do kind 2
					// shots follow.
					if(gConfig.frame >= 25)
					{
						if(gConfig.bombs > 0)
						{
							gConfig.game.spawnUnit( gConfig.x, gConfig.y + 18, 1 );
							gConfig.bombs--;
						}
						if(gConfig.missiles > 0)
						{
							gConfig.game.spawnUnit( gConfig.x, gConfig.y + 18, 3 );
							gConfig.missiles--;
						}
						gConfig.frame = 0;
					}
					if(gConfig.rockets > 0)
					{
						gConfig.game.spawnUnit( gConfig.x + 25, gConfig.y + 18/2, 4 );
						gConfig.rockets--;
					}
					else
						gConfig.game.spawnUnit( gConfig.x + 25, gConfig.y + 20/2, 2 );
				}
			}
			if(gScreen.game.frame % 40 == 0)
			{
				if ( !CobraStrikeForce_S3.isBossActive(gScreen.game) )
					gScreen.game.refillTowers();
			}
			if(gScreen.game.frame % 300 == 0)
				gScreen.game.addDebris();
			if(gScreen.game.frame % 20 == 0)
			{
				if ( !CobraStrikeForce_S3.isBossActive(gScreen.game) )
					gScreen.game.spawnEnemy();
			}
		}
	}
}
