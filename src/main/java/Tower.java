/*
 * A tower fixed on the ground line that reports whether a target rectangle overlaps one of its
 * three stacked boxes, each shifted sideways by twice its sway.
 */
import javax.microedition.lcdui.Graphics;

final class Tower {
  int sway;
  int index;
  int baseX;
  int baseY;
  int size;
  boolean alive;
  int timer;
  int fireTimer;
  final CobraStrikeForce_S3 game;

  public Tower(CobraStrikeForce_S3 game, int index)
  {
	 this.game=game;
	 this.alive=true;
	 this.fireTimer=0;
	 this.timer=0;
	 this.index=index;
	 this.size=16; 
	 // Towers are spaced 190 apart from 360, so index 0 stands at 360 and index 2 at 740.
	 this.baseX=360+index*190;  
	 this.sway=0;
	 this.baseY=game.height-25;
  }

  // i selects one of three stacked hit boxes; the target is always tested with a height of 2
  public final boolean checkHit(Graphics ga, int tx, int ty, int width, int height, int i) {
    boolean flag = false;
    // The boxes step up by 28 but are 40 tall, so neighbours overlap by 12; any other i returns
    // false.
    switch (i) {
      case 0:
        flag = CobraStrikeForce_S3.intersects(360 + 2 * sway + baseX, baseY - 28 - 28 - 12, 25, 40, tx, ty, width, 2);
        break;
      case 1:
        flag = CobraStrikeForce_S3.intersects(360 + 2 * sway + baseX, baseY - 28 - 12, 25, 40, tx, ty, width, 2);
        break;
      case 2:
        flag = CobraStrikeForce_S3.intersects(360 + 2 * sway + baseX, baseY - 12, 25, 40, tx, ty, width, 2);
        break;
    }

    return flag;
  }
}
