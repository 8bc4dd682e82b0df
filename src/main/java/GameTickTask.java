import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

final class GameTickTask extends TimerTask
{
	private CobraStrikeForce_S3 game;
	GameTickTask(CobraStrikeForce_S3 game)
	{
		this.game = game;
	}
	public final void run()
	{
		((Canvas)(this.game.screen)).repaint();
		GameScreen gScreen = this.game.screen;
		if(gScreen.game.state == 2)
		{
			if(CobraStrikeForce_S3.isBossActive(gScreen.game))
				gScreen.game.updateBoss();
			if(gScreen.game.tick % 3 == 0)
			{
				GameConfig gConfig = gScreen.game.config;
				
				if(gConfig.running && gConfig.stage > 0)
				{
					if(gConfig.combo >= 25)
					{
						if(gConfig.kills > 0)
						{
							gConfig.effects.spawn( gConfig.gap, gConfig.height + 18, 1 );
							gConfig.kills--;
						}
						if(gConfig.hits > 0)
						{
							gConfig.effects.spawn( gConfig.gap, gConfig.height + 18, 3 );
							gConfig.hits--;
						}
						gConfig.combo = 0;
					}
					if(gConfig.misses > 0)
					{
						gConfig.effects.spawn( gConfig.gap + 25, gConfig.height + 18/2, 4 );
						gConfig.misses--;
					}
					else
						gConfig.effects.spawn( gConfig.gap + 25, gConfig.height + 20/2, 2 );
				}
			}
			if(gScreen.game.tick % 40 == 0)
			{
				if ( !CobraStrikeForce_S3.isBossActive(gScreen.game) )
					gScreen.game.spawnEnemyWave();
			}
			if(gScreen.game.tick % 300 == 0)
				gScreen.game.spawnPowerUp();
			if(gScreen.game.tick % 20 == 0)
			{
				if ( !CobraStrikeForce_S3.isBossActive(gScreen.game) )
					gScreen.game.spawnEnemy();
			}
		}
	}
}
