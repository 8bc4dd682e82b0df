/**
 * Holds one helicopter's state. A new one starts at x 40, y 120 with health 500, no bombs,
 * missiles or rockets, firing and blinking (respawning), and lives copied from the game.
 */
final class Chopper {
  int lives;
  int x;
  int y;
  int dx;
  int dy;
  int frame;
  boolean firing;
  int health;
  int state;
  int bombs;
  int missiles;
  int rockets;
  boolean respawning;
  boolean skipFrame;
  boolean lowAltitude;

  final CobraStrikeForce_S3 game;

  public Chopper(CobraStrikeForce_S3 game) {
    this.game = game;
    
    this.lives = game.lives;
    this.frame = 0;
    this.firing = true;
    this.state = 1;
    this.respawning = true;
    this.skipFrame = false;
    this.lowAltitude = false;
    
    this.x = 40;
    this.y = 120;
    this.health = 500;
    this.bombs = 0;
    this.missiles = 0;
    this.rockets = 0;
  }
}
