import java.util.TimerTask;

final class BossSpawnTask
  extends TimerTask
{

  private Unit owner;

  BossSpawnTask(Unit ref)
  {
    owner = ref;
  }

  public final void run()
  {
    if (owner.game.level == 1) 
    {
    	if(owner.game.config.maxHeight>=250){
    		owner.game.config.maxHeight=500;
    	}
    	else
    		owner.game.config.maxHeight+=250;
      System.out.println("bossType1");
    }

    else if (owner.game.level == 2)
    {
    	if(owner.game.config.maxHeight>=375){
    		owner.game.config.maxHeight=500;
    	}
    	else
    		owner.game.config.maxHeight+=125;
      System.out.println("bossType2");
    }

    owner.game.canvas.active = true;

    owner.game.config.running = true;

    owner.game.stageTimer = 0;

    owner.game.setBossMode(false);

    owner.game.bossActive = false;
    for (int i = 0; i < owner.game.lanes.length; i++)
    {
      if (owner.game.lanes[i] != null)
      {

        owner.game.lanes[i].ready = true;
      }
    }

    for (int i = 0; i < owner.game.bullets.length; i++)
    {
      if (owner.game.bullets[i] != null)
      {
        owner.game.bullets[i].active = true;
      }
    }

    for (int i = 0; i < owner.game.barriers.length; i++)
    {
      if (owner.game.barriers[i] != null)
      {

        owner.game.barriers[i].alive = true;
      }
    }

    if (owner.game.level >= 3)
    {
      owner.game.gameState = 3;
    }

  }

}
