/*
 * Restores play after a boss is beaten, as a TimerTask whose run gives the chopper health by boss
 * type and then undoes the boss phase. It restarts scrolling, firing and the frame count, clears
 * the boss-active and bossDown flags, and re-enables each non-null lane, relic and tower. From
 * boss type 3 on it also sets the game's state to 3, which the tests treat as game over.
 */
import java.util.TimerTask;

final class BossDefeatedTask
  extends TimerTask
{

  private Unit owner;

  BossDefeatedTask(Unit ref)
  {
    owner = ref;
  }

  public final void run()
  {
    if (owner.game.bossType == 1) 
    {
    	// Adds 250 and caps at 500, so 300 becomes 500 and 100 becomes 350.
    	if(owner.game.chopper.health>=250){
    		owner.game.chopper.health=500;
    	}
    	else
    		owner.game.chopper.health+=250;
      System.out.println("bossType1");
    }

    else if (owner.game.bossType == 2)
    {
    	// Adds 125 and caps at 500, so 400 becomes 500 and 200 becomes 325.
    	if(owner.game.chopper.health>=375){
    		owner.game.chopper.health=500;
    	}
    	else
    		owner.game.chopper.health+=125;
      System.out.println("bossType2");
    }

    owner.game.canvas.scrolling = true;

    owner.game.chopper.firing = true;

    owner.game.frame = 0;

    CobraStrikeForce_S3.setBossActive(owner.game, false);

    owner.game.bossDown = false;
    for (int i = 0; i < owner.game.lanes.length; i++)
    {
      if (owner.game.lanes[i] != null)
      {

        owner.game.lanes[i].ready = true;
      }
    }

    for (int i = 0; i < owner.game.relics.length; i++)
    {
      if (owner.game.relics[i] != null)
      {
        owner.game.relics[i].active = true;
      }
    }

    for (int i = 0; i < owner.game.towers.length; i++)
    {
      if (owner.game.towers[i] != null)
      {

        owner.game.towers[i].alive = true;
      }
    }

    if (owner.game.bossType >= 3)
    {
      owner.game.state = 3;
    }

  }

}
