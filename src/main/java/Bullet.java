/**
 * Mutable record of position, speed, angle, state and frame; it starts active at the given point,
 * with state and frame zero.
 */
final class Bullet {
  int x;
  int y;
  int speed;
  int angle;
  int state;
  boolean active;
  int frame;
  final CobraStrikeForce_S3 game;
  
  public Bullet(CobraStrikeForce_S3 game, int x, int y, int speed) {
	  this.game=game;
	  active=true;
	  this.frame=0;	  
	  this.x=x;	    
	  this.y=y;
	  this.speed=speed;
	  this.state=0;
  }
}
