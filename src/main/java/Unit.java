/**
 * Record for a game actor holding position, size, attack rate, health and type; it starts alive at
 * frame zero. The first constructor sets size and stats for types 1 to 4, and any other type
 * leaves them at zero. The second always builds type 5 with the given size, attack rate 6 and
 * health 10. The third matches actorName against five fixed names, each setting position, size,
 * type, rate and health. With no match, those all stay zero. Both "boss2" and "towerMan1" give
 * type 6 and rate 7, with health 20 and 2.
 */
final class Unit
{

  int x;
  int y;
  int width;
  int height;
  int attackRate;

  int type;
  int health;
  boolean dead;
  int frame;
  final CobraStrikeForce_S3 game;

  public Unit(CobraStrikeForce_S3 game, int x, int y, int type)
  {
	  this.game=game;
	  this.dead=false;
	  this.frame=0;
      this.x=x;
      this.y=y;
      this.type=type;
      
      switch (type) 
      {
        case 1:
          width = -1;
          height = 1;
          attackRate = 2;
          health = 10;
          break;
        case 2: 
          width = 10;
          height = 0;
          attackRate = 1;
          health = 1;
          break;
      case 3:
          width = 4;
          height = 0;
          attackRate = 5;
          health = 5;
          break;
      case 4:
          width = 10;
          height = 0;
          attackRate = 1;
          health = 2;
          break;
      }
    }	

  public Unit(CobraStrikeForce_S3 game, int x, int y, int width, int height)
  {
	  this.game=game;
	  this.dead=false;
	  this.frame=0;
	  this.x=x;
	  this.y=y;
      this.width = width;
      this.height = height;
      type = 5;
      attackRate = 6;
      health = 10;
    }

  public Unit(CobraStrikeForce_S3 game, int x, int y, int width, int height,
              String actorName) {
	  this.game=game;
	  this.dead=false;
	  this.frame=0;
    if (actorName.equals("boss")) 
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      type = 8;
      attackRate = 6;
      health = 10;
    } 
    if (actorName.equals("boss2")) 
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      type = 6;
      attackRate = 7;
      health = 20;
    }

    if (actorName.equals("towerMan1"))
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      
      health = 2;
      type = 6;

      attackRate = 7;
    }

    if (actorName.equals("towerMan2"))
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      type = 7;
      attackRate = 8;
      health = 2;
    }

    if (actorName.equals("solider"))
    {

      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      type = 9;
      attackRate = 9;
      health = 1;
    }
  }
}
