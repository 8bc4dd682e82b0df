final class GameConfig {
  int level;
  int gap;
  int height;
  int speed;
  int spawnTimer;
  int combo;
  boolean running;
  int maxHeight;
  int stage;
  int kills;
  int hits;
  int misses;
  boolean soundOn;
  boolean paused;
  boolean gameOver;

  final CobraStrikeForce_S3 game;

  public GameConfig(CobraStrikeForce_S3 game) {
    this.game = game;
    
    this.level = 1;
    this.combo = 0;
    this.running = true;
    this.stage = 1;
    this.soundOn = true;
    this.paused = false;
    this.gameOver = false;
    
    this.gap = 40;
    this.height = 120;
    this.maxHeight = 500;
    this.kills = 0;
    this.hits = 0;
    this.misses = 0;
  }
}
