/**
 * Starts at y -24 at a random x from width/2+10 to width+9, with a speed from 2 to 4.
 */
final class Debris
{

  int x;
  int y;
  int speed;

  final CobraStrikeForce_S3 game;
  public Debris( CobraStrikeForce_S3 game)
  {
	  this.game=game;
	  this.y=-24;
      x = (Math.abs(game.random.nextInt() % (game.width/2))) + (game.width/2) + 10;
      speed = Math.abs(game.random.nextInt() % 3)+2;
  }
}
