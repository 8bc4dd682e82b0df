/*
 * Runs a side-scrolling helicopter shooter as a MIDP MIDlet. The constructor loads music, images
 * and fonts and builds fixed-size object pools. startApp restores saved high scores, shows the
 * GameScreen canvas and starts a 40 ms GameTickTask timer. The draw methods both render and
 * advance their pools: shots in units, pickups in debris, enemies, towers and their relics,
 * scenery lanes and the boss. Pool entries are retired by setting a type or phase field to -7 so
 * the next draw pass nulls the slot, and values from -1 downward step through explosion frames.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Holds all shared game state in package fields. Helper objects are built with this instance, and
 * the draw methods below reach the same state through references such as u.game and deb.game.
 */
public class CobraStrikeForce_S3 extends MIDlet {
   boolean newGame;
   /**
    * Private, so other classes go through isBossActive and setBossActive. While true, drawEnemies
    * flags every enemy as exploded and drawRelics stops relic drift.
    */
   private boolean bossActive = false;
   private VolumeControl volumeControl;
   /**
    * Null when no boss is present; spawnBoss creates it, and drawBoss or a killing shot in
    * drawUnits clears it.
    */
   Boss boss;
   int menuTicks;
   /**
    * Incremented before each new Boss, so the first boss is type 1, the second type 2, and so on;
    * drawBoss has drawing branches for types 1, 2 and 3.
    */
   int bossType;
   /**
    * spawnBoss acts only when this is 1, and resets it to 0 when it does.
    */
   int bossPending;
   int lives;
   private Timer tickTimer;
   /**
    * Recreated on every startApp call, because a TimerTask that has been cancelled cannot be
    * scheduled again.
    */
   private GameTickTask tickTask;
   Display display;
   GameScreen canvas;
   ScoreLoadCanvas scoreCanvas;
   ScoreSubmitForm submitForm;
   /**
    * Indexed like towers: a tower destroyed in slot n leaves its relic in slot n.
    */
   Bullet[] relics;
   int score;
   /**
    * Kill tally per enemy type, indexed by type minus one, so types 1 to 5 fill slots 0 to 4.
    */
   int[] hits = new int[5];
   boolean paused;
   boolean musicPaused;
   /**
    * Set when the boss's range reaches zero; while true, every exploding unit keeps looping a
    * burst of blasts at random spots instead of finishing.
    */
   boolean bossDown;
   /**
    * Freezes drawBackground's tree scroll. drawBoss sets it on every pass while a boss exists and
    * clears it when the boss is removed.
    */
   boolean scrollStopped;
   /**
    * Default names that stay until startApp parses a saved record.
    */
   String[] highScoreNames = new String[] { "A", "B", "C", "D", "E" };
   int[] highScores = new int[5];
   String playerName;
   String playerEmail;
   int loadProgress;
   int selection;
   public int state;
   public int screen;
   public int skyX1;
   /**
    * Fixed at 360 by 360 in the constructor. The scroll, wrap and off-screen limits below come
    * from these or from the literal 360.
    */
   int width;
   int height;
   int treeX1;
   int page;
   int frame;
   int pageCount;
   int sound;
   int skyX2;
   int resumeMusic;
   int treeX2;
   int treeX3;
   /**
    * The two tree-pair offsets start a screen apart (0 and 360), so one pair follows the other as
    * drawBackground scrolls them.
    */
   private int bgOffsetA;
   private int bgOffsetB;
   int introY;
   Chopper chopper;
   /**
    * Pool arrays with capacities set in the constructor. A null slot is free, and spawners stop
    * scanning at the first free slot by setting their index to 900.
    */
   Debris[] debris;
   Unit[] units;
   Enemy[] enemies;
   Lane[] lanes;
   Random random;
   PaletteFont font;
   PaletteFont fontSmall;
   Player player;
   byte volume;
   /**
    * Filled by the static initializer when the class loads, so it is ready before the constructor
    * passes it to PaletteFont.load.
    */
   private static final int[][] fontPalettes;
   Image loadingImage;
   Image introImage;
   Image instImage;
   Image vol0Image;
   Image vol1Image;
   Image backgroundImage;
   Image menuBtn0;
   Image menuBtn1;
   Image[] playerImages;
   Image lifeBar;
   Image fgImage;
   Image groundImage;
   Image[] explosions;
   Image fg1Front;
   Image bg1;
   Image bg2;
   Image fg2;
   Image[] enemyImages;
   Image enemyFire;
   Image enemyFire2;
   Image bombsP;
   Image missilesP;
   Image rocketsP;
   Image ammo;
   Image bombs;
   Image missile1;
   Image rockets;
   Image muzzleFlashImage;
   Image bullet;
   Image missile2;
   Image missile45;
   Image[] topImages;
   Image scoreImage;
   Image gameOverImage;
   Image boss1;
   Image boss2;
   Image boss3;
   Image tower1;
   Image tower2;
   Image tower3;
   Image tower4;
   Tower[] towers;
   Image towerMan1;
   Image towerMan2;
   Image towerMan4;
   Image[] cannons;
   Image relicImage;
   Image[] smokes;
   Image shadow;
   Image bullet1;
   Image missileR45;
   Image[] scoreDigits;
   Image[] counterDigits;
   Image treeImage;

   /**
    * Sets start values, then loads assets. The second sky copy and the intro start at 360, the
    * fixed screen width, so they begin one screen away; the tree copies are spaced 244 px apart.
    */
   public CobraStrikeForce_S3() {
      this.newGame = false;
      this.menuTicks = 0;
      this.bossType = 0;
      this.bossPending = 0;
      this.lives = 5;
      this.paused = false;
      this.musicPaused = false;
      this.bossDown = false;
      this.scrollStopped = false;
      this.state = 1;
      this.screen = -2;
      this.skyX1 = 0;
      this.width = 360;
      this.height = 360;
      this.treeX1 = 0;
      this.page = 0;
      this.frame = 0;
      this.pageCount = 0;
      this.sound = 0;
      this.skyX2 = 360;
      this.resumeMusic = 0;
      this.treeX2 = 244;
      this.treeX3 = 488;
      this.bgOffsetA = 0;
      this.bgOffsetB = 360;
      this.introY = 360;
      this.random = new Random();
      this.volume = 1;
      this.cannons = new Image[5];
      this.smokes = new Image[5];
      this.scoreDigits = new Image[10];
      this.counterDigits = new Image[10];
      this.score = 0;
      this.scoreCanvas = new ScoreLoadCanvas(this);

      // A single IOException ends this whole block, so every image after the failing one stays
      // null.
      try {
         InputStream midiStream = this.getClass().getResourceAsStream("/Cobra.mid");
         this.bullet1 = ImageLoader.loadImage("/bullet1.png");
         // MediaException is caught on its own, so a sound that can't be played still lets the
         // images load. If createPlayer throws, player stays null.
         try {
            this.player = Manager.createPlayer(midiStream, "audio/midi");
            this.player.prefetch();
            this.player.realize();
            // A loop count of -1 makes the player repeat the track without end once it is started.
            this.player.setLoopCount(-1);
         } catch (MediaException e) {
            e.printStackTrace();
         }
         this.boss1 = ImageLoader.loadImage("/New/ARMY/boss1.png");
         this.boss2 = ImageLoader.loadImage("/New/ARMY/boss2.png");
         this.boss3 = ImageLoader.loadImage("/New/ARMY/boss3.png");
         this.introImage = ImageLoader.loadImage("/Menu/intro.png");
         this.loadingImage = ImageLoader.loadImage("/loading.gif");
         this.instImage = ImageLoader.loadImage("/inst.png");
         this.vol0Image = ImageLoader.loadImage("/vol0.png");
         this.vol1Image = ImageLoader.loadImage("/vol1.png");
         this.backgroundImage = ImageLoader.loadImage("/Menu/menubg.png");
         ImageLoader.loadImage("/Menu/btn_over.png");
         this.menuBtn0 = ImageLoader.loadImage("/Menu/menu_btn0.png");
         this.menuBtn1 = ImageLoader.loadImage("/Menu/menu_btn1.png");
         this.playerImages = new Image[2];
         this.playerImages[0] = ImageLoader.loadImage("/player0.png");
         this.playerImages[1] = ImageLoader.loadImage("/player1.png");
         this.lifeBar = ImageLoader.loadImage("/life_bar.png");
         this.bg1 = ImageLoader.loadImage("/bg1-1.png");
         this.bg2 = ImageLoader.loadImage("/bg1-2.png");
         this.fgImage = ImageLoader.loadImage("/New/fg1_better.png");
         this.groundImage = ImageLoader.loadImage("/New/ground.png");
         this.fg1Front = ImageLoader.loadImage("/New/fg1_1_better.png");
         this.fg2 = ImageLoader.loadImage("/New/fg2_better.png");
         this.scoreImage = ImageLoader.loadImage("/score.png");
         this.topImages = new Image[5];
         int i = 0;

         int idx;
         // The files are named top01.png to top05.png, with the file number one above the array
         // index.
         while(i < 5) {
            this.topImages[i] = ImageLoader.loadImage("/top0" + (i + 1) + ".png");
            ++i;
         }

         this.enemyImages = new Image[6];
         i = 0;

         while(i < 6) {
            this.enemyImages[i] = ImageLoader.loadImage("/enemy0" + (i + 1) + ".png");
            ++i;
         }

         // scoreDigits come from /text/s0.png to s9.png and counterDigits from /text/0.png to
         // 9.png, each indexed by the number in its file name.
         idx = 0;

         while(idx < 10) {
            this.scoreDigits[idx] = ImageLoader.loadImage("/text/s" + idx + ".png");
            ++idx;
         }

         i = 0;

         while(i < 10) {
            this.counterDigits[i] = ImageLoader.loadImage("/text/" + i + ".png");
            ++i;
         }

         this.enemyFire = ImageLoader.loadImage("/enemy_fire.png");
         this.enemyFire2 = ImageLoader.loadImage("/enemy_fire2.png");
         this.treeImage = ImageLoader.loadImage("/New/fgtree.png");
         ImageLoader.loadImage("/ammo_p.png");
         this.bombsP = ImageLoader.loadImage("/bombs_p.png");
         this.missilesP = ImageLoader.loadImage("/missiles_p.png");
         this.missileR45 = ImageLoader.loadImage("/missiler45.png");
         this.rocketsP = ImageLoader.loadImage("/rockets_p.png");
         this.bullet = ImageLoader.loadImage("/bullet.png");
         this.ammo = ImageLoader.loadImage("/ammo.png");
         this.bombs = ImageLoader.loadImage("/bombs.png");
         this.missile1 = ImageLoader.loadImage("/missile1.png");
         this.missile2 = ImageLoader.loadImage("/missile2.png");
         this.missile45 = ImageLoader.loadImage("/missile45.png");
         this.rockets = ImageLoader.loadImage("/rockets.png");
         this.muzzleFlashImage = ImageLoader.loadImage("/spark.png");
         this.tower1 = ImageLoader.loadImage("/New/Tower1.png");
         this.tower2 = ImageLoader.loadImage("/New/Tower2.png");
         this.tower3 = ImageLoader.loadImage("/New/Tower3.png");
         this.tower4 = ImageLoader.loadImage("/New/Tower4.png");
         this.towerMan1 = ImageLoader.loadImage("/New/TowerMan1.png");
         this.towerMan2 = ImageLoader.loadImage("/New/TowerMan2.png");
         ImageLoader.loadImage("/New/TowerMan3.png");
         this.towerMan4 = ImageLoader.loadImage("/New/TowerMan4.png");
         this.relicImage = ImageLoader.loadImage("/NEW_3_14/relic.png");
         this.shadow = ImageLoader.loadImage("/NEW_3_14/shadow.png");
         // The eight blast images back drawExplosion, which maps frame -1 to index 0, so frames -1
         // to -8 are valid.
         this.explosions = new Image[8];
         i = 0;

         while(i < 8) {
            this.explosions[i] = ImageLoader.loadImage("/blast" + (i + 1) + ".png");
            ++i;
         }

         i = 0;

         while(i < 5) {
            this.cannons[i] = ImageLoader.loadImage("/New/ARMY/cannon" + (i + 1) + ".png");
            ++i;
         }

         i = 0;

         while(i < 5) {
            this.smokes[i] = ImageLoader.loadImage("/NEW_3_14/smoke" + (i + 1) + ".png");
            ++i;
         }

         this.gameOverImage = ImageLoader.loadImage("/gameover.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Fonts are loaded in their own try block, so a font failure does not undo the image loading
      // above, and the reverse.
      try {
         this.font = PaletteFont.load("/text_N60.fnt", fontPalettes);
         this.fontSmall = PaletteFont.load("/n.fnt", fontPalettes);
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.chopper = new Chopper(this);
      // debris holds 4 entries, units 100, enemies 25, lanes 20 and towers 3. Lanes and towers are
      // filled now, while debris, units, enemies and relics start empty.
      this.debris = new Debris[4];
      this.units = new Unit[100];
      this.enemies = new Enemy[25];
      this.lanes = new Lane[20];
      int idx = 0;

      while(idx < 20) {
         // Each Lane receives its slot index, 0 to 19.
         this.lanes[idx] = new Lane(this, idx);
         ++idx;
      }

      this.towers = new Tower[3];
      idx = 0;

      while(idx < 3) {
         this.towers[idx] = new Tower(this, idx);
         ++idx;
      }

      // One relic slot per tower slot, all empty until a tower is destroyed.
      this.relics = new Bullet[3];
   }

   /**
    * Parses the saved record, installs the canvas and starts the ticks. It can run again after
    * pauseApp, so it builds a fresh task each time and reuses the Timer if one already exists.
    */
   public void startApp() {
      ScoreSubmitForm.loadGame();
      // Parsing is skipped when there is no record or it is empty, leaving the default names and
      // zero scores.
      if (ScoreSubmitForm.gameData != null && !ScoreSubmitForm.gameData.equals("")) {
         try {
            // The record holds five name and score pairs followed by playerName and playerEmail.
            // Each field ends at its own separator character, and every substring call finds both
            // ends with indexOf on those character codes.
            this.highScoreNames[0] = ScoreSubmitForm.gameData.substring(0, ScoreSubmitForm.gameData.indexOf(64));
            this.highScores[0] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(64) + 1, ScoreSubmitForm.gameData.indexOf(47)));
            this.highScoreNames[1] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(47) + 1, ScoreSubmitForm.gameData.indexOf(42));
            this.highScores[1] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(42) + 1, ScoreSubmitForm.gameData.indexOf(126)));
            this.highScoreNames[2] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(126) + 1, ScoreSubmitForm.gameData.indexOf(94));
            this.highScores[2] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(94) + 1, ScoreSubmitForm.gameData.indexOf(40)));
            this.highScoreNames[3] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(40) + 1, ScoreSubmitForm.gameData.indexOf(41));
            this.highScores[3] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(41) + 1, ScoreSubmitForm.gameData.indexOf(33)));
            this.highScoreNames[4] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(33) + 1, ScoreSubmitForm.gameData.indexOf(35));
            this.highScores[4] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(35) + 1, ScoreSubmitForm.gameData.indexOf(37)));
            this.playerName = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(37) + 1, ScoreSubmitForm.gameData.indexOf(38));
            this.playerEmail = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(38) + 1, ScoreSubmitForm.gameData.indexOf(36));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.tickTask = new GameTickTask(this);

      try {
         this.display = Display.getDisplay(this);
         this.canvas = new GameScreen(this);
         this.display.setCurrent(this.canvas);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (this.tickTimer == null) {
         this.tickTimer = new Timer();
      }

      // Runs the task at once and then every 40 ms, about 25 ticks a second.
      this.tickTimer.schedule(this.tickTask, 0L, 40L);
   }

   /**
    * Only the task is cancelled. The Timer stays alive, so startApp can schedule a new task on it.
    */
   public void pauseApp() {
      this.tickTask.cancel();
   }

   /**
    * Cancelling the Timer stops all scheduled ticks, including any pending BossDefeatedTask.
    */
   public void destroyApp(boolean unconditional) {
      this.tickTimer.cancel();
   }

   /**
    * Builds a new ScoreSubmitForm from the win flag and the current score and keeps it in
    * submitForm; nothing here puts it on the display.
    */
   public final void setSubmitScore(boolean win) {
      this.submitForm = new ScoreSubmitForm(win, this.score, this);
      System.out.println("score=" + this.score);
   }

   /**
    * destroyApp runs first so the timer stops before notifyDestroyed tells the platform the MIDlet
    * has finished.
    */
   public final void exitGame() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }

   /**
    * Treats w and h as half-extents around centre points: the boxes touch when both centre gaps
    * are within the summed sizes, edges included. Example: (0,0,9,9) against (15,-10,9,9) gives
    * gaps 15 and 10, both at most 18, so true; moving the second box to x=19 gives false.
    */
   public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      boolean hit = false;
      if (Math.abs(x1 - x2) <= w1 + w2 && Math.abs(y1 - y2) <= h1 + h2) {
         hit = true;
      }

      return hit;
   }

   /**
    * Puts one new Debris in the first free slot, and setting idx to 900 ends the scan. With all
    * four slots busy, nothing is added.
    */
   public final void addDebris() {
      int idx = 0;

      while(idx < this.debris.length) {
         if (this.debris[idx] == null) {
            this.debris[idx] = new Debris(this);
            idx = 900;
         }

         ++idx;
      }

   }

   /**
    * Renders and advances each pickup, with speed holding the state. 2, 3 and 4 are falling
    * pickups drawn with bombsP, missilesP and rocketsP; -1 to -6 show explosion frames 0 to 5; -7
    * frees the slot on the next pass.
    */
   public final void drawDebris(Graphics g) {
      int idx = 0;

      while(idx < this.debris.length) {
         if (this.debris[idx] != null) {
            if (this.debris[idx].speed == -7) {
               this.debris[idx] = null;
            } else {
               Debris deb = this.debris[idx];
               Graphics gg = g;
               if (deb.speed < 0) {
                  deb.game.drawExplosion(gg, deb.x, deb.y + 20, deb.speed);
                  deb.speed--;
               } else {
                  switch(deb.speed) {
                  case 2:
                     gg.drawImage(deb.game.bombsP, deb.x, deb.y, 3);
                     break;
                  case 3:
                     gg.drawImage(deb.game.missilesP, deb.x, deb.y, 3);
                     break;
                  case 4:
                     gg.drawImage(deb.game.rocketsP, deb.x, deb.y, 3);
                  }

                  // A pickup can be collected only while chopper.state is positive. Its box sits
                  // 15 px below its drawn y, and the chopper box is offset 3 px right and down.
                  if (deb.game.chopper.state > 0) {
                     int rx = deb.game.chopper.x + 3;
                     int ry = deb.game.chopper.y + 3;
                     int rw = 9;
                     int rh = 9;
                     boolean doHit = false;
                     if (deb.speed > 0 && intersects(deb.x, deb.y + 15, 9, 9, rx, ry, rw, rh)) {
                        doHit = true;
                     }

                     // Collecting adds 50 bombs, 50 missiles or 200 rockets and jumps straight to
                     // -7, so the pickup vanishes without an explosion.
                     if (doHit) {
                        switch(deb.speed) {
                        case 2:
                           deb.game.chopper.bombs += 50;
                           break;
                        case 3:
                           deb.game.chopper.missiles += 50;
                           break;
                        case 4:
                           deb.game.chopper.rockets += 200;
                        }

                        deb.speed = -7;
                     }
                  }

                  // Drifts 1 px left and 2 px down per pass. Below height-40 (320 on the 360
                  // screen) it turns into an explosion starting at -1.
                  --deb.x;
                  deb.y += 2;
                  if (deb.y > deb.game.height - 40) {
                     deb.speed = -1;
                  }
               }
            }
         }

         ++idx;
      }

   }

   /**
    * Inserts into the first free slot of the shared shot pool; when all 100 slots are used, the
    * shot is dropped.
    */
   public final void spawnUnit(int x, int y, int dir) {
      int idx = 0;

      while(idx < this.units.length) {
         if (this.units[idx] == null) {
            this.units[idx] = new Unit(this, x, y, dir);
            idx = 900;
         }

         ++idx;
      }

   }

   /**
    * Renders, collides and moves every shot. type is the state: 1 to 4 are player weapons, 5 to 9
    * enemy shots, -1 and below explosion frames, and -7 removal on the next pass. health is the
    * damage a shot deals, attackRate picks the flight path, and width and height serve as x and y
    * velocity.
    */
   public final void drawUnits(Graphics g) {
      int idx = 0;

      while(idx < this.units.length) {
         if (this.units[idx] != null) {
            if (this.units[idx].type == -7) {
               this.units[idx] = null;
            } else {
               Unit u = this.units[idx];
               Graphics gg = g;
               // An exploding shot is decremented before it is drawn, so a shot that enters at -1
               // first shows explosions[1].
               if (u.type < 0) {
                  u.type--;
                  // After a boss dies, every exploding shot becomes a six-blast burst at random
                  // spots; nextInt % 150 and % 180 can be negative, so bursts spread to both
                  // sides. Resetting anything below -2 to -1 makes it alternate frames 1 and 2 and
                  // never reach -7 while bossDown stays true.
                  if (u.game.bossDown) {
                     int t = u.game.random.nextInt() % 150;
                     int ty = u.game.random.nextInt() % 180;
                     u.game.drawExplosion(gg, t, ty, u.type);
                     u.game.drawExplosion(gg, t + 20, ty, u.type);
                     u.game.drawExplosion(gg, t + 20, ty + 50, u.type);
                     u.game.drawExplosion(gg, t - 20, ty, u.type);
                     u.game.drawExplosion(gg, t - 20, ty - 20, u.type);
                     u.game.drawExplosion(gg, t + 70, ty, u.type);
                     if (u.type < -2) {
                        u.type = -1;
                     }
                  } else {
                     u.game.drawExplosion(gg, u.x - 10, u.y, u.type);
                  }

                  // dead marks the shot that destroyed a tower. For 20 passes it adds four extra
                  // blasts, and while dead, any count past -6 is put back to -1 so the burst
                  // loops. Then frame and dead reset, and the normal countdown to -7 resumes.
                  if (u.dead) {
                     u.frame++;
                     if (u.frame < 20) {
                        u.game.drawExplosion(gg, u.x - 20, u.y + 10, u.type);
                        u.game.drawExplosion(gg, u.x + 10, u.y + 20, u.type);
                        u.game.drawExplosion(gg, u.x - 10, u.y, u.type);
                        u.game.drawExplosion(gg, u.x - 15, u.y + 30, u.type);
                     } else {
                        u.frame = 0;
                        u.dead = false;
                     }

                     if (u.type < -6) {
                        u.type = -1;
                     }
                  }
               } else {
                  switch(u.type) {
                  case 1:
                     gg.drawImage(u.game.bombs, u.x, u.y, 3);
                     break;
                  case 2:
                     gg.drawImage(u.game.ammo, u.x, u.y, 3);
                     break;
                  case 3:
                     gg.drawImage(u.game.missile1, u.x, u.y, 3);
                     break;
                  case 4:
                     gg.drawImage(u.game.rockets, u.x, u.y, 3);
                     break;
                  case 5:
                     gg.drawImage(u.game.bullet, u.x, u.y, 3);
                     break;
                  case 6:
                     gg.drawImage(u.game.missile2, u.x, u.y, 3);
                     break;
                  case 7:
                     gg.drawImage(u.game.missile45, u.x, u.y, 3);
                     break;
                  case 8:
                     gg.drawImage(u.game.bullet1, u.x, u.y, 3);
                     break;
                  case 9:
                     gg.drawImage(u.game.missileR45, u.x, u.y, 3);
                  }

                  boolean hit = false;
                  boolean bossHit = false;
                  // Types 5-9 are enemy shots aimed at the player; the rest hit the boss, enemies or towers.
                  if (u.type != 5 && u.type != 6 && u.type != 7 && u.type != 8 && u.type != 9) {
                     // Only a positive type is tested against the boss. A hit sets boss.active,
                     // which drawBoss reads to skip drawing the boss for one pass.
                     if (u.game.boss != null && u.type > 0) {
                        bossHit = u.game.boss.collidesWith(gg, u.x, u.y);
                     }

                     if (bossHit) {
                        u.game.boss.active = true;
                        // Types 1 and 3 explode on impact at -1, while types 2 and 4 vanish at -7.
                        if (u.type != 1 && u.type != 3) {
                           u.type = -7;
                        } else {
                           u.type = -1;
                        }

                        // boss.range works as hit points. Example: range 30 and a shot with health
                        // 10 leave 20; at 0 or below the boss is defeated.
                        u.game.boss.range -= u.health;
                        // Defeat awards 20 points, stops chopper firing, starts the bossDown
                        // bursts, clears the boss and resumes scrolling. It also schedules
                        // BossDefeatedTask 4 s later on the same Timer.
                        if (u.game.boss.range <= 0) {
                           u.type = -1;
                           u.game.score += 20;
                           u.game.chopper.firing = false;
                           u.game.bossDown = true;
                           u.game.boss = null;
                           u.game.scrollStopped = false;
                           u.game.canvas.idleCounter = 0;
                           u.game.tickTimer.schedule(new BossDefeatedTask(u), 4000L);
                        }
                     }

                     // The loop walks the enemies first; when dz runs past the end, it switches to
                     // the towers and then leaves. A hit on an enemy breaks out at once, so one
                     // shot damages at most one enemy or tower.
                     int dz = 0;

                     while(true) {
                        if (dz >= u.game.enemies.length) {
                           dz = 0;

                           while(dz < u.game.towers.length) {
                              if (u.game.towers[dz] != null) {
                                 // The hit radius depends on the weapon: 6 for type 1, 4 for type
                                 // 2, 10 for types 3 and 4. Any other type, including a shot
                                 // already turned negative by a boss hit, leaves hit false.
                                 switch(u.type) {
                                 case 1:
                                    hit = u.game.towers[dz].checkHit(gg, u.x, u.y, 6, 2, dz);
                                    break;
                                 case 2:
                                    hit = u.game.towers[dz].checkHit(gg, u.x, u.y, 4, 2, dz);
                                    break;
                                 case 3:
                                    hit = u.game.towers[dz].checkHit(gg, u.x, u.y, 10, 2, dz);
                                    break;
                                 case 4:
                                    hit = u.game.towers[dz].checkHit(gg, u.x, u.y, 10, 2, dz);
                                    break;
                                 }
                              }

                              if (hit) {
                                 // size works as the tower's hit points, reduced by the shot's
                                 // health.
                                 u.game.towers[dz].size -= u.health;
                                 if (u.type != 1 && u.type != 3) {
                                    u.type = -7;
                                 } else {
                                    u.type = -1;
                                 }

                                 // A destroyed tower leaves a relic at its sway and baseY in the
                                 // matching relics slot. The shot is marked dead so it plays the
                                 // long burst above.
                                 if (u.game.towers[dz].size <= 0) {
                                    u.type = -1;
                                    u.dead = true;
                                    u.game.relics[dz] = new Bullet(u.game, u.game.towers[dz].sway, u.game.towers[dz].baseY, dz);
                                    u.game.towers[dz] = null;
                                 }
                                 break;
                              }

                              ++dz;
                           }
                           break;
                        }

                        if (u.game.enemies[dz] != null) {
                           switch(u.type) {
                           case 1:
                              hit = u.game.enemies[dz].checkHit(gg, u.x, u.y, 6, 2);
                              break;
                           case 2:
                              hit = u.game.enemies[dz].checkHit(gg, u.x, u.y, 4, 2);
                              break;
                           case 3:
                              hit = u.game.enemies[dz].checkHit(gg, u.x, u.y, 10, 2);
                              break;
                           case 4:
                              hit = u.game.enemies[dz].checkHit(gg, u.x, u.y, 10, 2);
                           }
                        }

                        if (hit) {
                           if (u.type != 1 && u.type != 3) {
                              u.type = -7;
                           } else {
                              u.type = -1;
                           }

                           // Only hitCount is reduced here; drawEnemies turns an enemy with
                           // hitCount at or below zero into a kill and scores it.
                           u.game.enemies[dz].hitCount -= u.health;
                           break;
                        }

                        ++dz;
                     }
                  } else if (intersects(u.x, u.y, 4, 4, u.game.chopper.x + 10, u.game.chopper.y, 9, 9)) {
                     u.game.chopper.skipFrame = true;
                     // Types 6, 7 and 9 explode on the chopper, while types 5 and 8 vanish.
                     if (u.type != 6 && u.type != 7 && u.type != 9) {
                        u.type = -7;
                     } else {
                        u.type = -1;
                     }

                     if (!u.game.chopper.respawning) {
                        // Damage is twice the shot's health, so health 5 costs 10, and none is
                        // taken while respawning. skipFrame is set either way.
                        u.game.chopper.health -= u.health << 1;
                     }
                  }

                  // Flight paths use width and height as per-pass velocities, and some cases
                  // change them each pass. Example for case 2 with width 3 and height 0: x moves 3
                  // each pass while y moves 0, 1, 2 and so on, giving a falling arc. Case 3 lowers
                  // the y velocity by one each pass, so the path bends upward.
                  switch(u.attackRate) {
                  case 1:
                     u.x += u.width;
                     break;
                  case 2:
                     u.x += u.width;
                     u.y += u.height++;
                     break;
                  case 3:
                     u.x += u.width;
                     u.y += u.height;
                     --u.height;
                     break;
                  case 4:
                     u.x += u.width;
                     u.y += u.height++;
                     break;
                  case 5:
                     u.x += u.width;
                     ++u.y;
                     // Case 5 speeds x up by one each pass while sinking 1 px; case 7 is its
                     // leftward mirror.
                     ++u.width;
                     break;
                  case 6:
                     u.x += u.width;
                     u.y += u.height;
                     break;
                  case 7:
                     u.x -= u.width;
                     ++u.y;
                     ++u.width;
                     break;
                  case 8:
                     u.x -= u.width;
                     u.y -= u.height;
                     break;
                  case 9:
                     u.x += u.width;
                     u.y -= u.height;
                  }

                  // Leaving the screen sideways removes the shot without an explosion.
                  if (u.x < 0 || u.x > u.game.width) {
                     u.type = -7;
                  }

                  // Passing 20 px above the bottom (y > 340) explodes the shot, except type 5,
                  // which vanishes.
                  if (u.y > u.game.height - 20) {
                     if (u.type != 5) {
                        u.type = -1;
                     } else {
                        u.type = -7;
                     }
                  }
               }
            }
         }

         ++idx;
      }

   }

   /**
    * nextInt() % 2 is 0 about half the time, which gives type 1 directly; otherwise the type is 1
    * to 5 with equal odds. Type 1 therefore comes up about 60% of the time.
    */
   public final void spawnEnemy() {
      int rnd;
      if (this.random.nextInt() % 2 == 0) {
         rnd = 1;
      } else {
         rnd = Math.abs(this.random.nextInt()) % 5 + 1;
      }

      int startX;
      int startY;
      int dir;
      // Type 1 enters from the top-left corner (-20,-20) with a random pattern from 2 to 7. The
      // other types start at the left edge 35 px above the bottom (y 325) with pattern 1.
      if (rnd == 1) {
         dir = Math.abs(this.random.nextInt()) % 6 + 2;
         startX = -20;
         startY = -20;
      } else {
         dir = 1;
         startX = 0;
         startY = this.height - 35;
      }

      int count;
      int idx;
      // Types 1 and 5 come as a group of up to three, each 20 px further left (x -20, -40, -60 for
      // type 1); types 2, 3 and 4 come singly. If fewer slots are free, fewer enemies are placed.
      if (rnd != 2 && rnd != 3 && rnd != 4) {
         count = 0;
         idx = 0;

         while(idx < this.enemies.length) {
            if (this.enemies[idx] == null) {
               this.enemies[idx] = new Enemy(this, startX - count * 20, startY, rnd, dir);
               ++count;
               System.out.println("SoliderAppeared&state=" + rnd);
            }

            // Reaching three placed enemies ends the scan through idx = 900.
            if (count == 3) {
               idx = 900;
            }

            ++idx;
         }
      } else {
         idx = 0;

         while(idx < this.enemies.length) {
            if (this.enemies[idx] == null) {
               this.enemies[idx] = new Enemy(this, startX, startY, rnd, dir);
               idx = 900;
            }

            ++idx;
         }
      }

   }

   /**
    * synchronized lets only one thread run this at a time on the instance, so two calls cannot
    * both pass the null-boss check. It freezes the canvas scroll, stops relics, lanes and towers
    * moving, then creates the next boss at x 0, 40 px above the bottom.
    */
   public final synchronized void spawnBoss() {
      int dx = this.height - 40;
      if (this.boss == null && this.bossPending == 1) {
         this.bossPending = 0;
         System.out.println("New BOSS");
         this.canvas.scrolling = false;

         int idx;
         for(idx = 0; idx < this.relics.length; ++idx) {
            if (this.relics[idx] != null) {
               this.relics[idx].active = false;
            }

            System.out.println("relics" + (idx + 1) + "/" + this.relics.length + "stop move...");
         }

         for(idx = 0; idx < this.lanes.length; ++idx) {
            if (this.lanes[idx] != null) {
               this.lanes[idx].ready = false;
               System.out.println("tree" + (idx + 1) + "/" + this.lanes.length + " stop move...");
            }
         }

         for(idx = 0; idx < this.towers.length; ++idx) {
            if (this.towers[idx] != null) {
               this.towers[idx].alive = false;
               System.out.println("tower" + (idx + 1) + "/" + this.towers.length + " stop move...");
            }
         }

         // bossType rises before use, so successive bosses are types 1, 2, 3 and beyond.
         ++this.bossType;
         this.boss = new Boss(this, 0, dx, this.bossType);
         System.out.println("bossType=" + this.bossType);
      }

   }

   /**
    * Recreates any of the three towers that is null, reusing its slot index, so towers destroyed
    * in drawUnits or cleared in drawTowers can be restored.
    */
   public final void refillTowers() {
      for(int idx = 0; idx < 3; ++idx) {
         if (this.towers[idx] == null) {
            this.towers[idx] = new Tower(this, idx);
         }
      }

   }

   /**
    * Renders, moves and scores every enemy. type is the state: 1 to 5 are live kinds, -1 to -6
    * explosion frames 0 to 5, and -7 removal on the next pass. subtype picks the movement pattern.
    */
   public final void drawEnemies(Graphics g) {
      for(int idx = 0; idx < this.enemies.length; ++idx) {
         if (this.enemies[idx] != null) {
            if (this.enemies[idx].type == -7) {
               this.enemies[idx] = null;
            } else {
               if (bossActive) {
                  this.enemies[idx].exploded = true;
               }

               Enemy enemy = this.enemies[idx];
               Graphics gg = g;
               if (enemy.type < 0) {
                  gg.drawImage(enemy.game.explosions[-enemy.type - 1], enemy.posX, enemy.posY - 15, 3);
                  enemy.type--;
               } else {
                  switch(enemy.type) {
                  case 1:
                     // Type 1 shows its fire sprite only on even timer values, so the flame
                     // flickers. Mode 1 uses sprite 0 with fire to the left; other modes use
                     // sprite 5 with fire to the right.
                     if (enemy.timer % 2 == 0) {
                        if (enemy.mode == 1) {
                           gg.drawImage(enemy.game.enemyImages[enemy.type - 1], enemy.posX, enemy.posY, 3);
                           gg.drawImage(enemy.game.enemyFire, enemy.posX - 16, enemy.posY + 2, 3);
                        } else {
                           gg.drawImage(enemy.game.enemyImages[5], enemy.posX, enemy.posY, 3);
                           gg.drawImage(enemy.game.enemyFire2, enemy.posX + 16, enemy.posY + 2, 3);
                        }
                     }

                     if (enemy.mode == 1) {
                        gg.drawImage(enemy.game.enemyImages[enemy.type - 1], enemy.posX, enemy.posY, 3);
                     } else {
                        gg.drawImage(enemy.game.enemyImages[5], enemy.posX, enemy.posY, 3);
                     }

                     ++enemy.timer;
                     // Ramming the chopper destroys the enemy and costs the chopper 40 health, or
                     // 20 for types 2 to 4, unless it is respawning.
                     if (enemy.game.chopper.state > 0 && enemy.checkHit(gg, enemy.game.chopper.x + 3, enemy.game.chopper.y + 3, 9, 9)) {
                        enemy.type = -1;
                        if (!enemy.game.chopper.respawning) {
                           enemy.game.chopper.health -= 40;
                           enemy.game.chopper.skipFrame = true;
                        }
                     }
                     break;
                  case 2:
                     // counter steps through the five cannon sprites, 20 passes each; at 100 it
                     // resets to 0, and that pass draws no cannon. Anchor 6 means left edge and
                     // vertical centre.
                     ++enemy.counter;
                     gg.drawImage(enemy.game.shadow, enemy.posX, enemy.posY + 15, 3);
                     gg.drawImage(enemy.game.enemyImages[enemy.type - 1], enemy.posX, enemy.posY, 3);
                     if (enemy.counter < 20) {
                        gg.drawImage(enemy.game.cannons[0], enemy.posX + 6, enemy.posY - 6, 6);
                     } else if (enemy.counter >= 20 && enemy.counter < 40) {
                        gg.drawImage(enemy.game.cannons[1], enemy.posX + 3, enemy.posY - 9, 6);
                     } else if (enemy.counter >= 40 && enemy.counter < 60) {
                        gg.drawImage(enemy.game.cannons[2], enemy.posX - 3, enemy.posY - 15, 6);
                     } else if (enemy.counter >= 60 && enemy.counter < 80) {
                        gg.drawImage(enemy.game.cannons[3], enemy.posX - 18, enemy.posY - 9, 6);
                     } else if (enemy.counter >= 80 && enemy.counter < 100) {
                        gg.drawImage(enemy.game.cannons[4], enemy.posX - 21, enemy.posY - 6, 6);
                     } else {
                        enemy.counter = 0;
                     }

                     System.out.println("cannon drawed...");
                     if (enemy.game.chopper.state > 0 && enemy.checkHit(gg, enemy.game.chopper.x + 3, enemy.game.chopper.y + 3, 9, 9)) {
                        enemy.type = -1;
                        if (!enemy.game.chopper.respawning) {
                           enemy.game.chopper.health -= 20;
                           enemy.game.chopper.skipFrame = true;
                        }
                     }
                     break;
                  // Type 3 falls through into type 4, so it gets a shadow plus the shared body
                  // drawing and ram check.
                  case 3:
                     gg.drawImage(enemy.game.shadow, enemy.posX, enemy.posY + 12, 3);
                  case 4:
                     gg.drawImage(enemy.game.enemyImages[enemy.type - 1], enemy.posX, enemy.posY, 3);
                     if (enemy.game.chopper.state > 0 && enemy.checkHit(gg, enemy.game.chopper.x + 3, enemy.game.chopper.y + 3, 9, 9)) {
                        enemy.type = -1;
                        if (!enemy.game.chopper.respawning) {
                           enemy.game.chopper.health -= 20;
                           enemy.game.chopper.skipFrame = true;
                        }
                     }
                     break;
                  case 5:
                     if (!enemy.visible) {
                        gg.drawImage(enemy.game.towerMan4, enemy.posX, enemy.posY + 5, 3);
                     } else {
                        // The clip window is 24 by 24 around the sprite, and the strip shifts 24
                        // px for each value of frame/2 % 3. One of three cells shows at a time,
                        // each for two frames, and the clip is then reset to the full screen.
                        gg.setClip(enemy.posX - 12, enemy.posY + 5 - 12, 24, 24);
                        gg.drawImage(enemy.game.enemyImages[enemy.type - 1], enemy.posX + 24 - (enemy.game.frame / 2 % 3) * 24, enemy.posY + 5, 3);
                        gg.setClip(0, 0, enemy.game.width, enemy.game.height);
                     }
                  }

                  Enemy soli = enemy;
                  // Types 1 to 4 may fire on every 60th frame, with about even odds. The velocity
                  // is the gap to the chopper scaled to a total of about 5: a gap of (30, -10)
                  // sums to 40 and gives (150/40, -50/40) = (3, -1), since integer division rounds
                  // toward zero.
                  if (enemy.type >= 1 && soli.type < 5 && soli.game.frame % 60 == 0) {
                     if (soli.game.random.nextInt() % 2 == 0) {
                        int ang = soli.game.chopper.x - soli.posX;
                        int gap = soli.game.chopper.y - soli.posY;
                        int gap2 = Math.abs(ang) + Math.abs(gap);

                        for(int idxx = 0; idxx < soli.game.units.length; ++idxx) {
                           if (soli.game.units[idxx] == null) {
                              soli.game.units[idxx] = new Unit(soli.game, soli.posX, soli.posY, ang * 5 / gap2, gap * 5 / gap2);
                              idxx = 900;
                           }
                        }
                     }
                  } else if (soli.type == 5 && !soli.visible && soli.game.frame % 10 == 0) {
                     int idxxx = 0;

                     while(idxxx < soli.game.units.length) {
                        if (soli.game.units[idxxx] == null) {
                           soli.game.units[idxxx] = new Unit(soli.game, soli.posX, soli.posY - 15, 5, 5, "solider");
                           idxxx = 900;
                        }

                        ++idxxx;
                     }

                     soli.visible = true;
                  }

                  Enemy soli2 = enemy;
                  // Subtype 1 moves straight along x. A type 5 on this pattern hides on up to two
                  // 60th frames, counted in animFrame, and walks back while hidden unless
                  // exploded. Patterns 2 to 4 step x and take y from computeArc; patterns 5 to 7
                  // step y and take x from it.
                  switch(enemy.subtype) {
                  case 1:
                     if (soli2.type == 5) {
                        if (soli2.game.frame % 60 == 0 && soli2.animFrame < 2) {
                           soli2.visible = false;
                           ++soli2.animFrame;
                        }

                        if (soli2.visible) {
                           soli2.posX += soli2.speedX;
                        } else if (!soli2.exploded) {
                           soli2.posX -= soli2.speedX;
                        }
                     } else {
                        soli2.posX += soli2.speedX;
                     }
                     break;
                  case 2:
                  case 3:
                  case 4:
                     soli2.posX += soli2.speedX;
                     soli2.posY = soli2.computeArc(soli2.posX, soli2.subtype);
                     break;
                  case 5:
                  case 6:
                  case 7:
                     soli2.posY += soli2.speedY;
                     soli2.posX = soli2.computeArc(soli2.posY, soli2.subtype);
                  }

                  // Anything more than 80 px outside the screen is removed.
                  if (soli2.posX > soli2.game.width + 80 || soli2.posX < -80 || soli2.posY < -80 || soli2.posY > soli2.game.height + 80) {
                     soli2.type = -7;
                  }
               }

               // A live enemy whose hitCount is used up counts as a kill and scores 5 for type 1,
               // 4 for type 2, 2 for type 3, 3 for type 4 and 1 for type 5. Type 5 goes straight
               // to -7 with no explosion.
               if (enemy.type > 0 && enemy.hitCount <= 0) {
                  ++enemy.game.hits[enemy.type - 1];
                  switch(enemy.type) {
                  case 1:
                     enemy.type = -1;
                     enemy.game.score += 5;
                     break;
                  case 2:
                     enemy.type = -1;
                     enemy.game.score += 4;
                     break;
                  case 3:
                     enemy.type = -1;
                     enemy.game.score += 2;
                     break;
                  case 4:
                     enemy.type = -1;
                     enemy.game.score += 3;
                     break;
                  case 5:
                     enemy.type = -7;
                     ++enemy.game.score;
                  }
               }
            }
         }
      }

   }

   /**
    * Removes a finished boss, checks it against the chopper, draws it, and lets it spawn and move.
    * The pass right after a hit (active true) skips the drawing and clears active, so the boss
    * blinks on each hit.
    */
   public final void drawBoss(Graphics g) {
      if (this.boss != null) {
         if (this.boss.phase == -7) {
            this.boss = null;
            this.scrollStopped = false;
         } else {
            Boss deb = this.boss;
            Graphics gg = g;
            // Contact is tested only on every fifth frame. It sets phase to -1 and costs 20 health
            // unless the chopper is respawning.
            if (deb.game.frame % 5 == 0 && deb.game.chopper.state > 0 && deb.collidesWith(gg, deb.game.chopper.x + 3, deb.game.chopper.y + 3)) {
               deb.phase = -1;
               if (!deb.game.chopper.respawning) {
                  deb.game.chopper.health -= 20;
                  deb.game.chopper.skipFrame = true;
               }
            }

            if (deb.range > 0 && deb.type == 3) {
               if (!deb.active) {
                  gg.drawImage(deb.game.shadow, deb.posX - 10, deb.posY + 20, 3);
                  gg.drawImage(deb.game.shadow, deb.posX, deb.posY + 20, 3);
                  gg.drawImage(deb.game.shadow, deb.posX + 10, deb.posY + 20, 3);
                  gg.drawImage(deb.game.boss3, deb.posX, deb.posY, 3);
                  deb.game.scrollStopped = true;
               } else {
                  deb.active = false;
                  deb.game.scrollStopped = false;
               }

               deb.spawnBosses();
               deb.move();
            }

            if (deb.range > 0 && deb.type == 1) {
               if (!deb.active) {
                  gg.drawImage(deb.game.shadow, deb.posX, deb.posY + 17, 3);
                  gg.drawImage(deb.game.boss1, deb.posX, deb.posY, 3);
                  deb.game.scrollStopped = true;
               } else {
                  deb.active = false;
                  deb.game.scrollStopped = false;
               }

               deb.spawnBosses();
               deb.move();
            }

            if (deb.range > 0 && deb.type == 2) {
               if (!deb.active) {
                  // The type 2 boss image is drawn 325 px right of posX.
                  gg.drawImage(deb.game.boss2, deb.posX + 325, deb.posY, 3);
                  deb.game.scrollStopped = true;
               } else {
                  deb.active = false;
                  deb.game.scrollStopped = false;
               }

               deb.spawnBosses();
               deb.move();
            }

            // Whatever the branches set, this leaves scrolling stopped while any boss exists.
            this.scrollStopped = true;
         }
      }

   }

   /**
    * Draws each lane's strip image from topImages with the bottom-left anchor (36), 33 px above
    * the screen bottom. While the lane is ready, the strip slides 2 px left per pass.
    */
   public final void drawLanes(Graphics g) {
      for(int idx = 0; idx < this.lanes.length; ++idx) {
         if (this.lanes[idx] != null) {
            Lane tt = this.lanes[idx];
            Graphics gg = g;
            int x = 360;
            int y = tt.game.height - 33;
            gg.drawImage(tt.game.topImages[tt.lane], x + 2 * tt.progress + tt.delay, y, 36);
            Lane up = tt;
            if (tt.ready) {
               --up.progress;
               --up.spawned;
               // spawned wraps to 0 when 480 + 4*spawned drops below -480, first at -241. progress
               // wraps when 480 + 2*progress + delay falls below -(delay + 360); with delay 0 that
               // means 2*progress < -840, first true at -421.
               if (480 + 4 * up.spawned < -480) {
                  up.spawned = 0;
               }

               if (480 + 2 * up.progress + up.delay < -(up.delay + 360)) {
                  up.progress = 0;
               }
            }
         }
      }

   }

   /**
    * Maps a negative frame to an explosion image, where -1 gives explosions[0] and -8 the last of
    * eight. The image is centred 15 px above y (anchor 3).
    */
   public final void drawExplosion(Graphics g, int x, int y, int frame) {
      g.drawImage(this.explosions[-frame - 1], x, y - 15, 3);
   }

   /**
    * A tower's screen x is 360 + 2*sway + baseX, so it starts baseX px past the right edge and
    * moves 2 px left per pass while alive. index picks a stack of four, three or two segments,
    * with a crew sprite that swaps every 20 passes as fireTimer counts 0 to 40.
    */
   public final void drawTowers(Graphics g) {
      for(int idx = 0; idx < this.towers.length; ++idx) {
         if (this.towers[idx] != null) {
            Tower tt = this.towers[idx];
            Graphics gg = g;
            ++tt.fireTimer;
            switch(tt.index) {
            case 0:
               gg.drawImage(tt.game.tower4, 360 + 2 * tt.sway + tt.baseX, tt.baseY, 33);
               gg.drawImage(tt.game.tower3, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 26, 33);
               gg.drawImage(tt.game.tower2, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 26 - 25, 33);
               gg.drawImage(tt.game.tower1, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 26 - 28 - 20, 33);
               if (tt.fireTimer < 20) {
                  gg.drawImage(tt.game.towerMan2, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 28 - 28 - 18, 33);
               } else if (tt.fireTimer >= 20 && tt.fireTimer < 40) {
                  gg.drawImage(tt.game.towerMan1, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 28 - 28 - 18, 33);
               } else {
                  tt.fireTimer = 0;
               }
               break;
            case 1:
               gg.drawImage(tt.game.tower4, 360 + 2 * tt.sway + tt.baseX, tt.baseY, 33);
               gg.drawImage(tt.game.tower2, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 30, 33);
               gg.drawImage(tt.game.tower1, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 28 - 25, 33);
               if (tt.fireTimer < 20) {
                  gg.drawImage(tt.game.towerMan2, 360 + 2 * tt.sway + tt.baseX - 8, tt.baseY - 28 - 25, 33);
               } else if (tt.fireTimer >= 20 && tt.fireTimer < 40) {
                  gg.drawImage(tt.game.towerMan1, 360 + 2 * tt.sway + tt.baseX - 8, tt.baseY - 28 - 25, 33);
               } else {
                  tt.fireTimer = 0;
               }
               break;
            case 2:
               gg.drawImage(tt.game.tower2, 360 + 2 * tt.sway + tt.baseX, tt.baseY, 33);
               gg.drawImage(tt.game.tower1, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 23, 33);
               if (tt.fireTimer < 20) {
                  gg.drawImage(tt.game.towerMan1, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 23, 33);
               } else if (tt.fireTimer >= 20 && tt.fireTimer < 40) {
                  gg.drawImage(tt.game.towerMan2, 360 + 2 * tt.sway + tt.baseX, tt.baseY - 23, 33);
               } else {
                  tt.fireTimer = 0;
               }
            }

            gg.drawImage(tt.game.shadow, 360 + 2 * tt.sway + tt.baseX, tt.baseY, 33);
            Tower tower;
            if (tt.alive) {
               tower = tt;
               --tt.sway;
               // Once a tower is more than 40 px past the left edge, it resets its sway, picks a
               // new layout index at random and empties all three tower slots, its own included.
               // The rest of this pass still uses the local reference.
               if (360 + 2 * tower.sway + tower.baseX < -(360 + tower.baseX + 40)) {
                  tower.sway = 0;
                  tower.index = Math.abs(tower.game.random.nextInt()) % 3;

                  for(int slot = 0; slot < tower.game.towers.length; ++slot) {
                     tower.game.towers[slot] = null;
                  }
               }
            }

            tower = tt;

            // While the tower is on screen (x < 360) and has fired fewer than 3 shots, each free
            // unit slot gets a shot from the crew height of its layout. timer is never reset here,
            // so a tower fires at most three shots in its life, possibly all in one pass.
            for(int idxx = 0; idxx < tower.game.units.length; ++idxx) {
               if (tower.game.units[idxx] == null && 360 + 2 * tower.sway + tower.baseX < 360 && tower.timer < 3) {
                  switch(tower.index) {
                  case 0:
                     tower.game.units[idxx] = new Unit(tower.game, 360 + 2 * tower.sway + tower.baseX - 5, tower.baseY - 28 - 28 - 32, 1, 0, "towerMan1");
                     break;
                  case 1:
                     tower.game.units[idxx] = new Unit(tower.game, 360 + 2 * tower.sway + tower.baseX - 5, tower.baseY - 28 - 32, 1, 0, "towerMan1");
                     break;
                  case 2:
                     tower.game.units[idxx] = new Unit(tower.game, 360 + 2 * tower.sway + tower.baseX - 5, tower.baseY - 32, 5, 5, "towerMan2");
                  }

                  ++tower.timer;
               }
            }
         }
      }

   }

   /**
    * Draws two pairs of tree images 240 px apart, anchored bottom-left at the screen bottom, and
    * scrolls them 3 px per pass unless scrollStopped. From -357 the next step gives -360, which is
    * replaced by 359 before it is drawn.
    */
   public final void drawBackground(Graphics g) {
      g.drawImage(this.treeImage, this.bgOffsetA, this.height, 36);
      g.drawImage(this.treeImage, this.bgOffsetA + 240, this.height, 36);
      g.drawImage(this.treeImage, this.bgOffsetB, this.height, 36);
      g.drawImage(this.treeImage, 240 + this.bgOffsetB, this.height, 36);
      if (!this.scrollStopped) {
         this.bgOffsetA -= 3;
         this.bgOffsetB -= 3;
         if (this.bgOffsetA < -359) {
            this.bgOffsetA = 359;
         }

         if (this.bgOffsetB < -359) {
            this.bgOffsetB = 359;
         }
      }

   }

   /**
    * The relic's screen x is 360 + 2*x + 360 + 190*speed, stored in angle. Every fifth frame the
    * smoke rises 10 px and advances one frame; on other frames three puffs are drawn while frame
    * is under 5, and otherwise the smoke restarts.
    */
   public final void drawRelics(Graphics g) {
      for(int idx = 0; idx < this.relics.length; ++idx) {
         if (this.relics[idx] != null) {
            Bullet bullet = this.relics[idx];
            Graphics gg = g;
            bullet.angle = 360 + 2 * bullet.x + 360 + 190 * bullet.speed;
            gg.drawImage(bullet.game.relicImage, bullet.angle, bullet.y - 10, 3);
            if (bullet.game.frame % 5 == 0) {
               bullet.state -= 10;
               ++bullet.frame;
            } else if (bullet.frame < 5) {
               gg.drawImage(bullet.game.smokes[bullet.frame], bullet.angle - 10, bullet.y - 10 + bullet.state, 3);
               gg.drawImage(bullet.game.smokes[bullet.frame], bullet.angle, bullet.y - 20 + bullet.state, 3);
               gg.drawImage(bullet.game.smokes[bullet.frame], bullet.angle + 20, bullet.y - 30 + bullet.state, 3);
            } else {
               bullet.frame = 0;
               bullet.state = 0;
            }

            Bullet soli = bullet;
            // The relic drifts 1 step (2 px on screen) left per pass while it is active and no
            // boss is active, and it is removed once its screen x is negative.
            if (bullet.active && !soli.game.bossActive) {
               --soli.x;
            }

            if (this.relics[idx].angle < 0) {
               this.relics[idx] = null;
            }
         }
      }

   }

   /**
    * Static accessors that let other classes read or set the private volumeControl and bossActive
    * fields of a given game instance.
    */
   static void setVolumeControl(CobraStrikeForce_S3 game, VolumeControl vol) {
      game.volumeControl = vol;
   }

   static VolumeControl getVolumeControl(CobraStrikeForce_S3 game) {
      return game.volumeControl;
   }

   static boolean isBossActive(CobraStrikeForce_S3 game) {
      return game.bossActive;
   }

   static void setBossActive(CobraStrikeForce_S3 game, boolean bossActive) {
      game.bossActive = bossActive;
   }

   static {
      // Builds three two-entry palettes for PaletteFont.load; the first and third start zeroed,
      // and only the first gets a value in slot 1.
      int[] firstPalette = new int[2];
      firstPalette[1] = 16763904;
      fontPalettes = new int[][]{firstPalette, {0, 16777215}, new int[2]};
   }
}
