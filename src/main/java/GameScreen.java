/*
 * Draws every screen of the helicopter game on a full-screen MIDP canvas and turns key presses
 * into changes to the shared game object. The game's state field picks the mode: 1 for menus and
 * text screens, 2 for play, 3 for game over and 4 for the hit tally. In mode 1, the screen field
 * picks which menu or page is shown. The key handlers and handleSelect move between views only by
 * rewriting those two fields, and the next paint shows the result. Each paint during play both
 * draws and advances the world: the backgrounds scroll, the chopper moves, dies, explodes and
 * respawns, and the HUD is rebuilt from the score and ammo counts. The visibility callbacks stop
 * and resume the music player around interruptions.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends Canvas {
	
	/**
	 * menuItems keeps its array for the life of the canvas, so entry 2 is rewritten in place to
	 * show the sound setting. infoLines is replaced just before each switch to a paged text
	 * screen.
	 */
	private String[] menuItems, infoLines;
	/**
	 * Loop counter for drawIntro, kept as a field rather than a local.
	 */
	private int lineIndex;
	/**
	 * Filled when Start Game is chosen; drawIntro reads it on screen 20, so it must be set before
	 * that screen is painted.
	 */
	private String[] introLines;
	private String[] pauseItems;
	/**
	 * While true, each play frame moves scrollOffset one step further negative; resetGame turns it
	 * back on.
	 */
	boolean scrolling;
	/**
	 * Starts at 0 and only decreases, so the modulo results used for foreground and ground
	 * placement are zero or negative.
	 */
	private int scrollOffset;
	/**
	 * Counts play frames while no boss is active; past 1000 it triggers a boss.
	 */
	int idleCounter;
	final CobraStrikeForce_S3 game;

	public GameScreen(CobraStrikeForce_S3 game) {
		this.game=game;
		scrolling = true;
		scrollOffset = 0;
		idleCounter = 0;
		this.menuItems = new String[] {
				"Start Game", "Instructions", "Sound On", "Top Score",
				"Global Scorecard", "About Brightwave", "Exit"};
		this.pauseItems = new String[] { "Continue", "New Game", "Main Menu", "Exit"};
		// Full-screen mode lets paint use the whole display, matching the fixed coordinates used
		// throughout.
		setFullScreenMode(true);
	}
	
	
	/**
	 * MIDP calls this when the canvas becomes visible again. It restarts music only if hideNotify
	 * recorded that it stopped a playing track with sound on. It then clears both pause flags, so
	 * play resumes at once.
	 */
	public final void showNotify() {
		try {
			if (this.game.resumeMusic != 0)
				this.game.player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		// Cleared after every show, so a later show without an interruption does not restart
		// music.
		this.game.resumeMusic = 0;
		this.game.musicPaused = false;
		this.game.paused = false;
	}

	
	/**
	 * Called when the canvas is hidden. The player is stopped only if it is currently STARTED. The
	 * pause flags are set whenever a player exists, so paint shows the pause banner until
	 * showNotify clears them.
	 */
	public final void hideNotify() {
		if (this.game.player != null) {
			if (this.game.player.getState() == Player.STARTED)
				try {
					this.game.player.stop();
					if (this.game.sound == 1)
						this.game.resumeMusic = 1;
				} catch (MediaException e) {
					e.printStackTrace();
				}
			this.game.musicPaused = true;
			this.game.paused = true;
		}
	}

	
	public final void paint(Graphics g) {
		// Mode 1 covers all menus and text pages; the nested switch on game.screen chooses the
		// view.
		if (this.game.state == 1) {
			this.game.scrollStopped = false;
			
			// menuTicks cycles 0, 1, ... 501, then back to 0.
			if (this.game.menuTicks > 500)
			   this.game.menuTicks = 0;
			else
				this.game.menuTicks++;
			// Later draws can narrow the clip (drawMenu's volume bar), so the full clip is
			// restored at the start of each menu paint.
			g.setClip(0, 0, this.game.width, this.game.height);
			switch(this.game.screen) {
			case 0:
			  drawMenu(g,menuItems);
			  break;
			
			case 20: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				// The intro text is drawn before the background image, so the image is painted
				// over the text.
				drawIntro(g);
				g.drawImage(this.game.backgroundImage, 0, 0, 20);
				break;
			}
			case -1: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.introImage, this.game.width / 2, this.game.height / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			}
			// Loading screen: each paint adds one to loadProgress, from 0 to 20. The red fill is 5
			// px per step, so at 20 it reaches 100 px inside the 101-px outline. The next paint
			// then moves to the sound prompt (-11).
			case -2: {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.loadingImage, this.game.width / 2, this.game.height / 2, 3);				
				g.setColor(0, 0, 0);
				g.drawRect(130,250,101,9);
				g.setColor(255, 0, 0);
				g.fillRect(131, 251, 5 * this.game.loadProgress, 8);
				if (this.game.loadProgress < 20) {
					this.game.loadProgress++;
				} else
					this.game.screen=-11;
				break;
			}

			// Sound prompt: '*' turns sound on and '#' turns it off. Either key moves to screen -1
			// (see keyPressed).
			case -11: {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.width, this.game.height);
				this.game.font.setStyle(1);
				g.drawImage(this.game.instImage, 0, 0, 20);
				this.game.font.drawString(g, "Yes(*)", 5, 295, 20);
				this.game.font.drawString(g, "No(#)", 330, 295, 20);				
				break;
			}

			case 11: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.backgroundImage, 0, 0, 20);
				// The paged screens share drawPagedMenu with 9 rows per page starting at y=140;
				// the 29 prompt uses 8 rows from y=110.
				drawPagedMenu(g,infoLines,"Instructions", 140, 9);
				break;
			}
			
			case 15: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.backgroundImage, 0, 0, 20);
				drawPagedMenu(g,infoLines,"About Brightwave", 140, 9);
				break;
			}
			
			case 14: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.backgroundImage, 0, 0, 20);
				drawPagedMenu(g,infoLines,"Global Scorecard",140,9);				
				this.game.font.setStyle(1);
				this.game.font.drawString(g, "Back(#)", this.game.width - 55, this.game.height - 40, 20);
				this.game.font.drawString(g, "Continue(*)", 15, this.game.height - 40, 20);				
				break;
			}
			case 29: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.backgroundImage, 0, 0, 20);
				drawPagedMenu(g,infoLines,"",110,8);
				this.game.font.setStyle(1);
				this.game.font.drawString(g, "No(#)", this.game.width - 40, this.game.height - 35, 20);
				this.game.font.drawString(g, "Yes(*)", 15, this.game.height - 35, 20);
			    break;
			}				
			case 13: {
				g.setColor(0,0,0);
				g.fillRect(0, 0, this.game.width, this.game.height);
				g.drawImage(this.game.backgroundImage, 0, 0, 20);
				this.game.font.setStyle(1);
				// Scores are drawn with anchor 24 (TOP|RIGHT), so they right-align at x=250, while
				// ranks 1 to 5 left-align at x=115. Rows are 25 px apart, and each divider sits 15
				// px below its row's top.
				for (int i = 0; i < 5; i++)
					this.game.font.drawString(g,
							new StringBuffer().append(this.game.highScores[i])
									.toString(),
							250, 140 + i * 25, 24);
				for (int i = 0; i < 5; i++) {
					String s = String.valueOf(i + 1);
					this.game.font.drawString(g, s, 115, 140 + i * 25, 20);
				}

				for (int i = 0; i < 5; i++) {
					g.setColor(255, 255, 255);
					g.drawLine(100, i * 25 + 155, this.game.width - 100,
							i * 25 + 155);
				}
				this.game.font.drawString(g, "TOP5", 105, 110, 20);
				this.game.font.drawString(g, "Score", 235, 110, 20);
				break;
			}
			
			case 99: {
				
				// The pause menu reuses the main-menu renderer with its own items; game.selection
				// indexes whichever list is shown.
				drawMenu(g,pauseItems);				
				break;
			}
			
			default:
				break;
			}
		} else
		  if (this.game.state == 2) {
			// While paused no frame is advanced, so the world freezes and only the banner strip is
			// drawn over the last frame.
			if (this.game.paused) {
				if (this.game.musicPaused && this.game.sound == 1)
					try {
						this.game.player.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				g.setColor(0, 0, 0);
				g.fillRect(5, this.game.height / 2 - 20, this.game.width - 10, 20);
				g.setColor(255, 255, 255);
				this.game.font.setStyle(1);
				this.game.font.drawString(g, "- PAUSE -", this.game.width / 2,
						this.game.height / 2 - 18, 17);
			} else {
				// frame drives the boss flash parity and is reset to 0 when a boss is triggered.
				this.game.frame++;
				g.setClip(0, 0, this.game.width, this.game.height);
				// When idleCounter passes 1000 (1001 frames without a boss), it resets, and if no
				// boss object exists, a boss is flagged as pending and made active.
				if (idleCounter > 1000) {
					idleCounter = 0;
					this.game.frame = 0;
					if (this.game.boss == null) {
						this.game.bossPending = 1;
						CobraStrikeForce_S3.setBossActive(game,true);
					}
				}
				if (!CobraStrikeForce_S3.isBossActive(game))
					idleCounter++;
				g.fillRect(0, 0, this.game.width, this.game.height);

				g.drawImage(this.game.bg1, this.game.skyX1, 0, 20);

				g.drawImage(this.game.bg2, this.game.skyX2, 0, 20);
				// Two sky images each move 1 px left per frame and wrap from -360 to 360, so they
				// chain back to back; scrollStopped freezes them.
				if (! this.game.scrollStopped) {
					 this.game.skyX1--;
					 this.game.skyX2--;
					if ( this.game.skyX1 <= -360)
						this.game.skyX1 = 360;
					if ( this.game.skyX2 <= -360)
						this.game.skyX2 = 360;
				}
				// scrollOffset % 560 lies between -559 and 0 because Java keeps the sign of the
				// dividend. At offset -100, the first hill pair is drawn at x=-21 and x=261, and
				// the second pair at 539 and 821, only if 460 is less than the width.
				if (scrollOffset % 560 < this.game.width) {
					g.drawImage(this.game.fgImage,
							79 + scrollOffset % 560, 260, 20);
					g.drawImage(this.game.fg2,
							361 + scrollOffset % 560, 304, 20);

				}
				if (560 + scrollOffset % 560 < this.game.width) {
					g.drawImage(this.game.fgImage,
							639 + scrollOffset % 560, 260, 20);
					g.drawImage(this.game.fg2,
							921 + scrollOffset % 560, 304, 20);

				}
				// Three trees move 1 px per frame and each wraps from -244 to 488.
				g.drawImage(this.game.treeImage, this.game.treeX1, 282, 20);

				g.drawImage(this.game.treeImage, this.game.treeX2, 282, 20);
				g.drawImage(this.game.treeImage, this.game.treeX3, 282, 20);
				if (! this.game.scrollStopped) {
					 this.game.treeX1--;
					 this.game.treeX2--;
					 this.game.treeX3--;
					if ( this.game.treeX1 <= -244)
						this.game.treeX1 = 488;
					if ( this.game.treeX2 <= -244)
						this.game.treeX2 = 488;
					if ( this.game.treeX3 <= -244)
						this.game.treeX3 = 488;
				}
				// The ground moves at twice the foreground speed. Anchor 36 (BOTTOM|LEFT) at
				// y=height pins the tiles to the screen bottom, and the two 480-px tiles are drawn
				// side by side.
				if (2 * scrollOffset % 480 < 480) {
					g.drawImage(this.game.groundImage,
							2 * scrollOffset % 480, this.game.height, 36);
					g.drawImage(this.game.groundImage,
							480 + 2 * scrollOffset % 480, this.game.height, 36);
				}
				if (480 + 2 * scrollOffset % 480 < 480) {
					g.drawImage(this.game.groundImage,
							480 + 2 * scrollOffset % 480, this.game.height, 36);
					g.drawImage(this.game.groundImage,
							480 + 2 * scrollOffset % 480, this.game.height, 36);
				}
				if (scrolling)
					scrollOffset--;
				// The offset is set back to 0 after 432000 steps; 2*432000 is a multiple of 480,
				// so the ground is at the same place before and after.
				if (scrollOffset == -432000)
					scrollOffset = 0;
				// The shadow appears only when the chopper is flagged low, which is decided from
				// its y in the drawing step below.
				if (this.game.chopper.lowAltitude) {
					Chopper chopper = this.game.chopper;
					Graphics gfx = g;
					Chopper heli = chopper;
					
					gfx.drawImage(heli.game.shadow,
							heli.x,heli.game.height - 20,
							3);
				}
				// Draw order sets layering: world objects, then the boss-hit flash, then
				// drawBackground, then the chopper, and the HUD last, so each layer covers the
				// earlier ones.
				this.game.drawTowers(g);
				this.game.drawUnits(g);
				this.game.drawEnemies(g);				
				this.game.drawRelics(g);
				this.game.drawDebris(g);
				this.game.drawLanes(g);
				this.game.drawBoss(g);
				// After a boss is downed, the screen alternates between full red and full white on
				// even and odd frames.
				if (this.game.bossDown) {
					if (this.game.frame % 2 == 0) {
						g.setColor(255, 0, 0);
						g.fillRect(0, 0, this.game.width,this.game.height);
					} else {
						g.setColor(255, 255, 255);
						g.fillRect(0, 0, this.game.width,this.game.height);
					}
				}
				this.game.drawBackground(g);
				Chopper chopper = this.game.chopper;
				Graphics gfx = g;
				Chopper heli = chopper;
				// A positive chopper state means it is alive; zero or negative values step through
				// the explosion.
				if (chopper.state > 0) {
					// After a respawn, state counts up from 1 to 40 frames. The sprite is skipped
					// when frame % 3 == 0, giving a blink, and at 40 normal flight resumes with
					// state back at 1.
					if (heli.respawning) {
						heli.state++;
						if (heli.state >= 40) {
							heli.respawning = false;
							heli.state = 1;
						}
						// blink while respawning
						if (heli.frame % 3 != 0) {
							gfx.drawImage(
									heli.game.muzzleFlashImage,
									heli.x + 15,
									heli.y + 3, 20);
							gfx.drawImage(
									heli.game.playerImages[Math.abs(heli.frame % 2)],
									heli.x, heli.y, 3);
						}
					} else {
						// skipFrame suppresses exactly one draw and is then cleared.
						if (!heli.skipFrame) {
							
							// The muzzle flash shows on even frames only, so it flickers while
							// firing.
							if ((heli.firing)
									&& (heli.frame % 2 == 0))
								gfx.drawImage(
										heli.game.muzzleFlashImage,
										heli.x + 15,
										heli.y + 3, 20);
							gfx.drawImage(
									heli.game.playerImages[Math.abs(heli.frame % 2)],
									heli.x, heli.y, 3);
							// lowAltitude turns on below height-60 and off above it. At exactly
							// y+4 == height-60 it keeps its previous value.
							if (heli.y + 4 > heli.game.height - 60)
								heli.lowAltitude = true;
							if (heli.y + 4 < heli.game.height - 60)
								heli.lowAltitude = false;
						} else
							heli.skipFrame = false;
					}
					// At zero health the state becomes -1, and from the next frame the explosion
					// branch plays.
					if (heli.health <= 0) {
						heli.state = -1;
						heli.game.scrollStopped = false;
					}
					heli.frame++;
					// The move is applied first and reverted if the new spot falls outside x in
					// [0, width] or y in [30, height-45], so the chopper stops at the edge instead
					// of crossing it.
					heli.x += heli.dx;
					heli.y += heli.dy;
					// undo the move when it leaves the play area
					if (heli.x > heli.game.width
							|| heli.x < 0)
						heli.x -= heli.dx;
					if (heli.y > heli.game.height - 45
							|| heli.y < 30)
						heli.y -= heli.dy;
				} else {
					// state -1 shows explosions[0] and each frame subtracts one, so six images
					// (indices 0 to 5) play before the state reaches -7.
					gfx.drawImage(heli.game.explosions[(-heli.state - 1)],
							heli.x, heli.y - 15,
							3);
					heli.state--;
					// At -7 a life is spent. With lives left, the chopper reappears at (40,120)
					// with 500 health in the blinking respawn phase; otherwise the mode switches
					// to 3 (game over).
					if (heli.state == -7) {
						heli.lives--;
						if (heli.lives > 0) {
							Chopper respawned = heli;
							heli.x = 40;
							respawned.y = 120;
							respawned.health = 500;
							respawned.frame = 0;
							respawned.state = 1;
							respawned.respawning = true;
						} else
							heli.game.state = 3;
					}
				}
				Graphics hud = g;
				// The top 20-px strip is filled before the HUD images are drawn on it.
				hud.fillRect(0, 0, this.game.width, 20);
				hud.drawImage(this.game.scoreImage, 0, 0, 20);
				// The score is drawn as four digit images at x=10, 25, 40 and 55, with zeros
				// padded on the left. For 347: 347%100%10=7 at 55, 347%100/10=4 at 40, 347/100=3
				// at 25, and 0 at 10. A score of 10000 or more matches no branch, so no digits are
				// drawn.
				if ( this.game.score <= 0) {
					hud.drawImage(this.game.scoreDigits[0], 55, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 40, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 25, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 10, 20, 20);
				}
				if ( this.game.score < 10
						&& this.game.score > 0) {
					hud.drawImage(this.game.scoreDigits[this.game.score], 55, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 40, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 25, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 10, 20, 20);
				}
				if ( this.game.score < 100
						&& this.game.score >= 10) {
					hud.drawImage(this.game.scoreDigits[
					    this.game.score % 10],55,20, 20);
					hud.drawImage(this.game.scoreDigits[ this.game.score / 10],
							40, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 25, 20, 20);
					hud.drawImage(this.game.scoreDigits[0], 10, 20, 20);
				}
				if ( this.game.score < 1000
						&& this.game.score >= 100) {
					hud.drawImage(this.game.scoreDigits[
					   this.game.score % 100 % 10], 55, 20, 20);
					hud.drawImage(this.game.scoreDigits[
					    this.game.score % 100 / 10],
							40, 20, 20);
					hud.drawImage(this.game.scoreDigits[
					       this.game.score / 100], 25, 20, 20);
					hud.drawImage(this.game.scoreDigits[0],10, 20, 20);
				}
				if ( this.game.score < 10000
						&& this.game.score >= 1000) {
					hud.drawImage(this.game.scoreDigits[
					  this.game.score % 1000 % 100 % 10], 55, 20, 20);
					hud.drawImage(this.game.scoreDigits[
					   this.game.score % 1000 % 100 / 10],
							40, 20, 20);
					hud.drawImage(this.game.scoreDigits[
					  this.game.score % 1000 / 100], 25, 20, 20);
					hud.drawImage(this.game.scoreDigits[
					   this.game.score / 1000], 10, 20, 20);
				}
				// Each ammo counter shows two digits. Values of 0 or below show 00, and values of
				// 100 or more are capped at 99. For example, 37 missiles puts 7 at x=132 and 3 at
				// x=122.
				if ( this.game.chopper.missiles <= 0) {
					hud.drawImage(this.game.counterDigits[0], 132, 11, 20);
					hud.drawImage(this.game.counterDigits[0], 122, 11, 20);
				}
				if ( this.game.chopper.missiles > 0
						&&  this.game.chopper.missiles < 10) {
					hud.drawImage(this.game.counterDigits[
					 this.game.chopper.missiles % 10], 132, 11, 20);
					hud.drawImage(this.game.counterDigits[0], 122, 11, 20);
				}
				if ( this.game.chopper.missiles >= 10
						&&  this.game.chopper.missiles < 100) {
					hud.drawImage(this.game.counterDigits[
					  this.game.chopper.missiles % 10], 132, 11, 20);
					hud.drawImage(this.game.counterDigits[
					   this.game.chopper.missiles / 10], 122, 11, 20);
				}
				if ( this.game.chopper.missiles >= 100) {
					hud.drawImage(this.game.counterDigits[9], 132, 11, 20);
					hud.drawImage(this.game.counterDigits[9], 122, 11, 20);
				}
				if ( this.game.chopper.rockets <= 0) {
					hud.drawImage(this.game.counterDigits[0], 232, 11, 20);
					hud.drawImage(this.game.counterDigits[0], 222, 11, 20);
				}
				if ( this.game.chopper.rockets > 0
						&&  this.game.chopper.rockets < 10) {
					hud.drawImage(this.game.counterDigits[
					  this.game.chopper.rockets % 10], 232, 11, 20);
					hud.drawImage(this.game.counterDigits[0], 222, 11, 20);
				}
				if ( this.game.chopper.rockets >= 10
						&&  this.game.chopper.rockets < 100) {
					hud.drawImage(this.game.counterDigits[
					  this.game.chopper.rockets % 10], 232, 11, 20);
					hud.drawImage(this.game.counterDigits[
					   this.game.chopper.rockets / 10], 222, 11, 20);
				}
				if ( this.game.chopper.rockets >= 100) {
					hud.drawImage(this.game.counterDigits[9], 232, 11, 20);
					hud.drawImage(this.game.counterDigits[9], 222, 11, 20);
				}
				if ( this.game.chopper.bombs <= 0) {
					hud.drawImage(this.game.counterDigits[0], 323, 11, 20);
					hud.drawImage(this.game.counterDigits[0], 313, 11, 20);
				}
				if ( this.game.chopper.bombs > 0
						&& this.game.chopper.bombs < 10) {
					hud.drawImage(this.game.counterDigits[
					   this.game.chopper.bombs % 10], 323, 11, 20);
					hud.drawImage(this.game.counterDigits[0], 313, 11, 20);
				}
				if ( this.game.chopper.bombs >= 10
						&&  this.game.chopper.bombs < 100) {
					hud.drawImage(this.game.counterDigits[
					  this.game.chopper.bombs % 10], 323, 11, 20);
					hud.drawImage(this.game.counterDigits[
					   this.game.chopper.bombs / 10], 313, 11, 20);
				}
				if ( this.game.chopper.bombs >= 100) {
					hud.drawImage(this.game.counterDigits[9], 323, 11, 20);
					hud.drawImage(this.game.counterDigits[9], 313, 11, 20);
				}
				// health bar is clipped to half the remaining health
				hud.setClip(90, 48,  this.game.chopper.health / 2, 9);
				// The clip set above limits the bar image to health/2 px, so 500 health shows 250
				// px and 100 shows 50.
				hud.drawImage(this.game.lifeBar, 90, 48, 20);
				// With sound on and not paused, start is called every frame to keep the track
				// playing after anything has stopped it.
				if (this.game.sound == 1 && !this.game.musicPaused)
					try {
						this.game.player.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		} else if (this.game.state == 3) {
			// The game-over paint also calls resetGame on every frame it is shown, so the world is
			// rebuilt before the player leaves this mode.
			g.fillRect(0, 0, this.game.width, this.game.height);
			g.drawImage(this.game.backgroundImage, this.game.width / 2,this.game.height / 2, 3);
			g.drawImage(this.game.gameOverImage, this.game.width / 2, this.game.height / 2 + 35, 3);
			resetGame();
		} else if (this.game.state == 4)
			drawScoreboard(g);				
		
	}

	
	public final void keyPressed(int keyCode) {
		if (this.game.state == 1) {
			switch (keyCode) {
			case -4:
			case 54: // '6'
				// Left and right change volume only while the Sound entry (selection 2) is
				// highlighted. Volume stays in 0..5 and is applied as volume*20, giving 0..100,
				// the VolumeControl range; for example, 3 sets level 60.
				if (this.game.selection == 2 && this.game.volume < 5) {
					this.game.volume++;
					for (int volIndex = 0; volIndex < 5; volIndex++)
						CobraStrikeForce_S3.setVolumeControl(game, (VolumeControl)
								this.game.player
								.getControl("VolumeControl"));

					CobraStrikeForce_S3.getVolumeControl(game).setLevel(
							this.game.volume * 20);
					System.out.println(new StringBuffer().append("volsound11==").append(this.game.volume).toString());
				}
				break;

			case -3:
			case 52: // '4'
				if (this.game.selection == 2 && this.game.volume > 0) {
					this.game.volume--;
					for (int volIndex = 0; volIndex < 5; volIndex++)
						CobraStrikeForce_S3.setVolumeControl(game ,(VolumeControl)
								this.game.player
								.getControl("VolumeControl"));

					CobraStrikeForce_S3.getVolumeControl(game).setLevel(
							this.game.volume * 20);
					System.out.println(new StringBuffer().append("volsound==").append(this.game.volume).toString());
				}
				break;

			case -5:
			case 53: // '5'
				// page is reset to 1 so a paged screen opened by this select starts at its first
				// page.
				this.game.page = 1;
				handleSelect();
				break;
			case -2:
			case 56: // '8'
				// Down both moves to the next page and steps the selection. From the last entry it
				// wraps to 0, so on the 7-item main menu, 6 goes to 0.
				this.game.page++;
				switch (this.game.screen) {
				case 0:
					if (this.game.selection >= menuItems.length - 1)
						this.game.selection = 0;
					else					
						this.game.selection++;
					break;
				case 99:
					if (this.game.selection >= pauseItems.length - 1)
						this.game.selection = 0;
					else
						this.game.selection++;					
					break;
				}
					
				break;

			case -1:
			case 1:
			case 50: // '2'
				this.game.page--;
				switch (this.game.screen) {
				case 0:
					// Up from entry 0 adds length-1, wrapping 0 to 6 on the main menu and 0 to 3
					// on the pause menu.
					if (this.game.selection <= 0)	
						this.game.selection += menuItems.length - 1;
					else
						this.game.selection--;
					break;
				case 99:
					if (this.game.selection <= 0)
						this.game.selection += pauseItems.length - 1;
					else					
						this.game.selection--;
					break;
				}
				break;

			case -7:
			case 35: // '#'
				// Selection 4 is the Global Scorecard entry, so '#' leaves its screen (14) for the
				// main menu.
				if (this.game.selection == 4)
					this.game.screen=0;
				// '#' on the submit prompt declines submission: it clears the submit flag, saves
				// through the form and returns to the menu.
				if (this.game.screen != -20 && this.game.screen == 29) {
					this.game.screen = 0;
					this.game.setSubmitScore(false);
					this.game.submitForm.saveGame();
					 
				}
				if (this.game.screen == -11) {
					this.game.sound = 0;
					menuItems[2] = "Sound Off";
					this.game.screen = -1;
				}
				break;

			case -6:
			case 42: // '*'
				// '*' answers yes on the sound prompt, and on screens 14 and 29 it acts like
				// select.
				if (this.game.screen == -11) {
					this.game.sound = 1;
					menuItems[2] = "Sound On";
					this.game.screen = -1;
				}				
				if (this.game.screen == 14)
					handleSelect();
				if (this.game.screen == 29) 
				 handleSelect();
				break;
			}
		} else if (this.game.state == 2) {
			switch (keyCode) {
			case -4:
			case 54: // '6'
				// Movement keys set a velocity of 5 px per frame, which paint applies; keyReleased
				// sets it back to zero.
				this.game.chopper.dx = 5;
				break;

			case -3:
			case 52: // '4'
				this.game.chopper.dx = -5;
				break;

			case -2:
			case 56: // '8'
				this.game.chopper.dy = 5;
				break;

			case -1:
			case 1:
			case 50: // '2'
				this.game.chopper.dy = -5;
				break;

			case -7:
			case 35: // '#'
				// '#' toggles pause and music pause together, so the paint loop either stops the
				// player or restarts it.
				this.game.paused = !this.game.paused;
				this.game.musicPaused = !this.game.musicPaused;
				break;

			case -6:
			case 42: // '*'
				// '*' opens the pause menu (mode 1, screen 99) only while the game is not already
				// paused.
				if (!this.game.paused) {
					this.game.screen = 99;
					this.game.state = 1;
					try {
						this.game.player.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					 
				}
				break;
			}
		} else if (this.game.state == 3) {
			switch (keyCode) {
			case 53: // '5'
			case -5:	
				 this.game.page = 1;
				// From game over, select moves to the hit tally on page 1.
				this.game.state = 4;
				break;
			}
		} else if (this.game.state == 4)
			switch (keyCode) {
			case 56:
			case -2:
			  
				this.game.page++;
				break;
				
			case -1:
			case 1:
			case 50: // '2'
				this.game.page--;
				break;
			case 53:
			case -5:
				// Select on the tally loads the submit prompt text and shows screen 29 in mode 1.
				infoLines = new String[] {"Submit your score to",
						"compete with gamers all",
						"around the globe. (This",
						"feature will depend on",
						"carrier networks and",
						"handset compatibility)" };
				 this.game.state = 1;
				this.game.screen = 29;
				
				break;
			}
		 
	}

	
	/**
	 * Releasing any horizontal key zeroes dx and any vertical key zeroes dy, so the chopper only
	 * moves while a key is held; this applies only in play mode.
	 */
	public final void keyReleased(int keyCode) {
		if ( this.game.state == 2)
			switch (keyCode) {
			case -4:
			case -3:
			case 54: // '6'
			case 52: // '4'
				 this.game.chopper.dx = 0;
				break;

			case -2:
			case -1:
			case 1:
			case 56: // '8'
			case 50: // '2'
				 this.game.chopper.dy = 0;
				break;

			default:
				break;
			}		

		
	}

	/**
	 * Acts on the current screen and, for menus, on game.selection. Most branches only change the
	 * mode or screen fields, leaving the next paint to show the result.
	 */
	private void handleSelect() {
		switch (this.game.screen) {
		case 0:
		switch (this.game.selection) {
			case 0:
				introLines = new String[] { "Fly your Cobra Helicopter,",
						"attack all targets! Guide",
						"your chopper through enemy",
						"territory. Collect missiles,",
						"weapons and powerups and",
						"attack enemy tanks, trucks,",
						"troops, fighter planes and",
						"ground troops.", "Leave no survivors!" };

				 // Starting from the main menu clears score and hits here, because resetGame
				 // clears them only when newGame is set.
				 this.game.score=0;
				 this.game.hits = new int[5];
                this.game.screen = 20;
				break;
			case 1:
				infoLines = new String[] { "The Cobra shoots on",
						"auto-mode. Refill your",
						"arsenal by collecting",
						"missiles, weapons and",
						"powerups.", "User key LEFT/4 and",
						"key RIGHT/6", "to navigate" };
				this.game.screen = 11;
				break;
			case 2:
				// Toggles sound and the label together, so drawMenu's volume bar follows the
				// label.
				if (this.game.sound == 1) {
					menuItems[2] = "Sound Off";
					this.game.sound = 0;
				} else if (this.game.sound == 0) {
					menuItems[2] = "Sound On";
					this.game.sound = 1;
				}
				break;
			case 3:
				this.game.screen = 13;
				break;
			case 4:
				infoLines = new String[] { "", "Retrieval of Global ",
						"Scorecard depends on",
						"carrier network and",
						"handset compatibility" };				
				this.game.screen = 14;
				break;
			case 5:
				infoLines = new String[] { "Did you know that Fugu",
						"is a fatal delicacy?",
						"Now experience the",
						"same heart pounding but",
						"yet deliciously prepared",
						"menu of games @",
						"www.brightwave.example.",
						"What r u waiting for?", "Get Hooked!" };
				this.game.screen = 15;
				break;
			case 6:
				this.game.exitGame();
			}
			break;
		case -1:
			this.game.screen = 0;
			break;
		case 20:
			// Select on the intro rebuilds the world and enters play mode, then starts or stops
			// music to match the sound setting.
			resetGame();			
			this.game.state = 2;
			if (this.game.sound == 1)
				try {
					this.game.player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			else	
				try {
					this.game.player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		case 99:
			switch (this.game.selection) {
			case 0:
				this.game.state = 2;
				try {
					if (this.game.sound == 1)
						this.game.player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// New Game sets newGame so the next resetGame, on leaving the intro, clears score
				// and hits. introY puts the scrolling text back at 300.
				this.game.newGame = true;
				
				this.game.scrollStopped = false;
				this.game.screen = 20;
				this.game.introY=300;
				break;

			case 2:
				// Main Menu puts the intro text at 360 and rebuilds the world right away.
				this.game.introY=360;
				this.game.screen = 0;
				this.game.selection = 0;
				resetGame();
				
				break;
			case 3:
				this.game.exitGame();
				break;
			}
			break;
		
		case 11:
		case 13: {
			this.game.screen = 0;
			break;
		}
		case 29: {
			 // Hands control to the submit form after flagging that a score is being submitted.
			 this.game.setSubmitScore(true);
		     this.game.display.setCurrent(this.game.submitForm);
		  
			break;
		}
		case 15: {
			this.game.screen = 0;
			break;
		}

		case 14: {
			// Shows the score canvas before asking it to load scores.
			game.display.setCurrent(game.scoreCanvas);						  
			this.game.scoreCanvas.fetchScores();
			break;
            }
		}
	}
		
	
	/**
	 * Each entry is a button image centered at height/6+55+index*30, with its text 2 px higher.
	 * The highlighted one uses menuBtn1 and font style 2.
	 */
	private void drawMenu(Graphics g,String[] items) {
		g.setColor(0,0,0);
		g.fillRect(0, 0, this.game.width, this.game.height);
		g.drawImage(this.game.backgroundImage, 0, 0, 20);
		for (int index = 0; index < items.length; index++) {
			this.game.font.setStyle(2);
			if (index == this.game.selection) {
				g.drawImage(this.game.menuBtn1, this.game.width / 2,
						this.game.height / 6 + 55 + index * 30, 3);
				this.game.font.drawString(g, items[index], this.game.width / 2,
						this.game.height / 6 + 53 + index * 30, 3);
			} else {
				this.game.font.setStyle(1);
				g.drawImage(this.game.menuBtn0, this.game.width / 2,
						this.game.height / 6 + 55 + index * 30, 3);
				this.game.font.drawString(g, items[index], this.game.width / 2,
						this.game.height / 6 + 53 + index * 30, 3);
			}			
		}
		// The volume bar appears only when entry 2 holds the "Sound On" literal, so the pause menu
		// never shows it. The fill is clipped to 5*volume px, from 0 to 25.
		if (items[2] == "Sound On") {
			g.drawImage(this.game.vol0Image, 250, 167, 20);
			g.setClip(259, 167, 5 * this.game.volume, 20);
			g.drawImage(this.game.vol1Image, 259, 168, 20);
		}
	}

	private void drawIntro(Graphics g) {
		this.game.font.setStyle(1);
		 // Each paint moves the text up 3 px. Lines are 25 px apart, and once the top line passes
		 // -150 the block starts again at 300.
		 this.game.introY -= 3;
		for (lineIndex = 0; lineIndex < introLines.length; lineIndex++)
			this.game.font.drawString(g, introLines[lineIndex],
					this.game.width / 2, this.game.introY + 25 * lineIndex, 3);
		if (this.game.introY < -150)
			this.game.introY = 300;		
	}

	private void drawPagedMenu(Graphics g,String[] items,String title,int y,int rows) {		
		this.game.font.setStyle(1);
		this.game.font.drawString(g, title,this.game.width / 2 ,y - 20, 3);
		// pageCount is the number of lines divided by rows, rounded up; 8 lines at 9 rows gives 1
		// page and 10 would give 2. page is then clamped to [1, pageCount].
		if (items.length % rows == 0)
			 this.game.pageCount = items.length / rows;
		else
			this.game.pageCount = items.length / rows + 1;
		if ( this.game.page < 1)
			 this.game.page = 1;
		if ( this.game.page > this.game.pageCount)
			this.game.page = this.game.pageCount;
	     
	 // Draws the lines of the current page, from (page-1)*rows to page*rows-1, 13 px apart
	 // starting at y.
	 for (int index = this.game.page * rows - rows; index < this.game.page * rows; index++) {
		    this.game.font.drawString(g,items[index],this.game.width / 2,y + (index - this.game.page * rows + rows) * 13,3);
			// past the last line: push the index beyond the page to stop
			if (index == items.length - 1)
				index =100;
		}
	}

	/**
	 * Lays out five enemy images at rows 40 px apart with their hit counts at x=270, under Points
	 * and Hits headers, followed by the total score.
	 */
	private void drawScoreboard(Graphics g) {		
		g.setColor(0,0,0);
		g.fillRect(0, 0, 360, 360);
		this.game.font.setStyle(1);
		for (int i = 0; i < 5; i++)
			g.drawImage(this.game.enemyImages[i], 115, 60 + i * 40, 3);
		this.game.font.drawString(g, "5       X  ", 170, 55, 20);
		this.game.font.drawString(g, new StringBuffer().append(this.game.hits[0]).toString(), 270, 55, 20);
		this.game.font.drawString(g, "4       X  ", 170, 95, 20);
		this.game.font.drawString(g, new StringBuffer().append(this.game.hits[1]).toString(), 270, 95, 20);
		this.game.font.drawString(g, "3       X  ", 170, 140, 20);
		this.game.font.drawString(g, new StringBuffer().append(this.game.hits[2]).toString(), 270, 140, 20);
		this.game.font.drawString(g, "2       X  ", 170, 175, 20);
		this.game.font.drawString(g, new StringBuffer().append(this.game.hits[3]).toString(), 270, 175, 20);
		this.game.font.drawString(g, "1       X  ", 170, 215, 20);
		this.game.font.drawString(g, new StringBuffer().append(this.game.hits[4]).toString(), 270, 215, 20);
		this.game.font.drawString(g, "Points", 100, 30, 20);
		this.game.font.drawString(g, "Hits", 265, 30, 20);
		this.game.font.drawString(g, "Total", 100, 260, 20);
		this.game.font.drawString(g, new StringBuffer().append(this.game.score).toString(), 270, 260, 20);
		
	}

	private void resetGame() {		
		// Score and hits are cleared only after New Game from the pause menu, and the flag is
		// consumed.
		if (this.game.newGame) {
			this.game.newGame = false;
			 this.game.score = 0;
			 this.game.hits = new int[5];
		}
		
		this.game.menuTicks = 0;
		this.game.frame = 0;
		this.game.bossType = 0;
		this.scrolling = true;
		this.game.chopper.firing = true;
		this.game.frame = 0;
		this.game.boss=null;
		CobraStrikeForce_S3.setBossActive(game ,false);
		this.game.bossDown = false;
		// Lanes are kept and marked ready. The chopper, debris, units, enemies, towers and relics
		// are all replaced with a new chopper and empty arrays of 4, 30, 25, 3 and 3 slots.
		for (int i = 0; i < this.game.lanes.length; i++)
			if (this.game.lanes[i] != null)
				this.game.lanes[i].ready = true;

		for (int i = 0; i < this.game.towers.length; i++)
			if (this.game.towers[i] != null)
				this.game.towers[i].alive = true;

		for (int i = 0; i < this.game.relics.length; i++)
			if (this.game.relics[i] != null)
				this.game.relics[i].active = true;

		this.game.chopper = new Chopper(this.game);
		this.game.debris = new Debris[4];
		this.game.units = new Unit[30];
		this.game.enemies = new Enemy[25];
		this.game.towers = new Tower[3];
		this.game.relics = new Bullet[3];
		try {
			// Music is stopped; play mode restarts it on the next frame when sound is on.
			this.game.player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
