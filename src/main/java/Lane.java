/**
 * Index x gives delay x*35 and lane x, or x%4 when x exceeds 4; for example, x=6 gives delay 210
 * and lane 2.
 */
final class Lane 
{
  int lane;
  int progress;
  int delay;
  int spawned;
  boolean ready;
  
  final CobraStrikeForce_S3 game;

  public Lane(CobraStrikeForce_S3 game, int x)
  {
	  this.game=game;
	  this.ready=true;
	  this.progress=0;
	  this.delay=x*35;
	  this.spawned=0;
	  
	  if (x > 4)
	      this.lane = x % 4;
	    else
	      this.lane = x;
  }
}
