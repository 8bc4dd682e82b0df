/*
 * Drives a boss of kind 1, 2 or 3 that shares posX and posY across its methods. move steps the
 * boss each call. spawnBosses fills empty slots of the game's shared units array with boss
 * projectiles placed relative to the boss. collidesWith tests a 10 by 10 box at x, y against a hit
 * box that also follows wherever move has put the boss.
 */
import javax.microedition.lcdui.Graphics;

final class Boss
{
	final CobraStrikeForce_S3 game;
	int posX, posY;
	/**
	 * Set only for kinds 1 to 3 (120, 140 or 180); any other kind leaves it 0.
	 */
	int range;
	/**
	 * Direction flag for move: for kinds 1 and 3 it means moving left, for kind 2 moving down.
	 */
	private boolean reversing = false;
	int phase = 0;
	int type = 1;
	boolean active = false;
	
	Boss( CobraStrikeForce_S3 game, int posX, int posY, int type )
	{
		this.game = game; 
		this.posX = 0;
		this.posY = posY;
		this.type = type;
		switch(type)
		{
		case 1:
		{
			range = 120;
		}
		break;
		case 2:
		{
			range = 140;
		}
		break;
		case 3:
		{
			range = 180;
		}
		break;
		}
	}
	
	public void spawnBosses()
	{
		int unitPhase = 0;
		int unitX = this.posX, unitY = 0;
		int unitVX = 0, unitVY = 0;
		switch( type)
		{
		case 1:
		{
			// Fires only on frames divisible by 15, and then only when the random int is even. The
			// loop scans every slot but fills at most three, each 10 further right than the last,
			// starting at posX + 10.
			if(game.frame % 15 == 0 && game.random.nextInt() % 2 == 0)
				{
					for (int i = 0; i < game.units.length; i++)
					{
						if(game.units[i] == null && unitPhase <= 2)
						{
							unitX += 10;
							// unitVY is not reset for the middle unit and keeps the previous value
							switch(unitPhase)
							{
								case 0:
									unitVX = -2;
									unitVY = -6;
									unitY = posY - 10;
									break;
								case 1:
									unitVX = 0;
									unitY = posY - 20;
									break;
								case 2:
									unitVX = 2;
									unitVY = -6;
									unitY = posY - 10;
									break;
							}
							game.units[i] = new Unit( game, unitX, unitY, unitVX, unitVY, "boss" );
							unitPhase++;
						}
					}
				}
		}
		break;
		case 2:
		{
			if(game.frame % 6 == 0 && game.random.nextInt() % 2 == 0)
			{
				for (int i = 0; i < game.units.length; i++)
				{
					// Up to eleven units (phases 0 to 10) go into free slots, each 215 further
					// right than the last: posX + 215, posX + 430 and so on, all at posY with a
					// velocity of 1 to the right.
					if(game.units[i] == null && unitPhase <= 10)
					{
						unitX += 215;
						game.units[i] = new Unit( game, unitX, posY, 1, 0, "boss2" );
						unitPhase++;
					}
				}
			}
		}
		break;
		case 3:
		{
			if(game.frame % 15 == 0 && game.random.nextInt() % 2 == 0)
			{
				for (int i = 0; i < game.units.length; i++)
				{
					// Five units fan out here (phases 0 to 4), with the same every-15-frames,
					// even-random gating as kind 1.
					if(game.units[i] == null && unitPhase <= 4)
					{
						unitX += 10;
						switch(unitPhase)
						{
							case 0:
								unitVX = -6;
								unitVY = -2;
								unitY = posY - 10;
								break;
							case 1:
								unitVX = -2;
								unitVY = -6;
								unitY = posY - 20;
								break;
							case 2:
								unitVX = 0;
								unitY = posY - 20;
								break;
							case 3:
								unitVX = 6;
								unitVY = -2;
								unitY = posY - 20;
								break;
							case 4:
								unitVX = 2;
								unitVY = -6;
								unitY = posY - 10;
								break;
						}
						game.units[i] = new Unit( game, unitX, unitY, unitVX, unitVY, "boss" );
						unitPhase++;
					}
				}
			}
		}
		break;
		}
	}
	public boolean collidesWith( Graphics g, int x, int y )
	{
		boolean collision = false;
		switch( type )
		{
		case 1:
		{
			if( CobraStrikeForce_S3.intersects( posX-5, posY, 25, 25, x, y, 10, 10 ) )
				collision = true;
		}
		break;
		case 2:
		{
			// Kind 2's hit box is a 5 by 5 square 215 to the right of posX, the x where its first
			// unit spawns.
			if( CobraStrikeForce_S3.intersects( posX+215, posY, 5, 5, x, y, 10, 10 ) )
				collision = true;
		}
		break;
		case 3:
		{
			if( CobraStrikeForce_S3.intersects( posX-5, posY, 25, 25, x, y, 10, 10 ) )
				collision = true;
		}
		break;
		}
		
		return collision;
	}
	
	public void move()		//move method
	{
		switch(type)
		{
		case 1:
			// Moves right 5 per call until posX exceeds game.width, then left 5 per call until
			// posX is 0 or less; from posX 0 it goes 5, 10 and so on.
			if(posX > game.width)
				reversing = true;
		if(!reversing)
			posX+=5;
		if(reversing)
		{
			posX-=5;
			if(posX <= 0)
			reversing = false;
		}
		break;
		case 2:
		// Kind 2 first moves up 5 per call; at posY 25 or less it turns down, and at 350 or more
		// it turns up again.
		if(posY <= 25)
			reversing = true;
		if(posY >= 350)
			reversing = false;
		
		if(!reversing)
			posY-=5;
		if(reversing)
			posY+=5;
		break;
		case 3:
			if(posX > game.width)
				reversing = true;
		if(!reversing)
			posX+=5;
		if(reversing)
		{
			posX-=5;
			if(posX <= 0)
			reversing = false;
		}
		break;
		}
		
	}
}
