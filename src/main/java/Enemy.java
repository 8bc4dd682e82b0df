/*
 * Holds an enemy's state and the integer math for its motion paths and hit boxes. The constructor
 * sets hit points from type, and velocity and path mode from subtype. computeArc returns a
 * coordinate on the parabola picked by kind. checkHit tests a rectangle against one or two boxes,
 * offset by type from posX and posY, through the game's static intersects.
 */
import javax.microedition.lcdui.Graphics;

final class Enemy {
//成员变量
  int posX;
  int posY;
  int speedX;
  int speedY;
  int type;
  int hitCount;
  int timer;
  boolean exploded;
  int subtype;
  int counter;
  boolean visible;//可视化
  int animFrame;//框架动画
  int mode;
  //连接game功能
  final CobraStrikeForce_S3 game;

  /**
   * For type 1, posY is overwritten with x, so the y argument has no effect. Types outside 1 to 5
   * keep hitCount 0. Subtype 1 gets speedX 2 with mode 0, subtypes 2 to 4 get speedX 2 with mode
   * 1, and 5 to 7 get speedY 2 with mode 2; any other subtype leaves both speeds 0.
   */
  public Enemy(CobraStrikeForce_S3 game, int x, int y, int type, int subtype) { // 初始化
	  this.game=game;
	  this.exploded=false;
	  this.counter=0;//default
	  this.visible=true;//各种default条件
	  this.animFrame=0;
	    posX = x; // X
	    posY = y; // Y
	    this.type = type;
	    this.subtype = subtype;
	    if (this.type == 1)
	      posY = posX; //当且仅当type=1时，posY= posX
	    switch (this.type) { //体现出enemy种类，这里确定不同的case
	      case 1:  
	        this.hitCount = 2;
	        break;
	      case 2:  
	        this.hitCount = 7;
	        break;
	      case 3:  
	        this.hitCount = 2;
	        break;
	      case 4:  
	        this.hitCount = 5;
	        break;
	      case 5:  
	        this.hitCount = 1;
	        break;
	      default:
	        break;
	    }
	    switch (this.subtype) {
	      case 1:  
	        this.speedX = 2;
	        break;
	      case 2:
	      case 3:
	      case 4:
	        this.speedX = 2;
	        this.mode = 1;
	        break;
	      case 5:
	      case 6:
	      case 7:
	        this.speedY = 2;
	        this.mode = 2;//给mode
	        break;
	    }
	  }
//计算不同运动轨迹上的坐标: kind 2~4 由 x 计算, kind 5~7 由 posY 计算
  final int computeArc(int x, int kind) {
    int i = 0;	
    switch (kind) {
      case 2:
      i = -(x - this.game.width / 2
        - 10) * (x - this.game.width / 2 - 10)
        / 200 - 80 + this.game.height;
      break;
      case 3:
      i = (x - this.game.width / 2
        - 10) * (x - this.game.width / 2 - 10)
        / 200 + 50;
      break;
      case 4:
      i = (x - 80) * (x - 80) / 500
        + 50;
      break;
      case 5:
      i = -this.posY * this.posY / 100 + this.game.width;
      break;
      case 6:
      i = -(this.posY - this.game.width / 2
        - 15) * (this.posY - this.game.width / 2
        - 15) / 30
        + this.game.width;
      break;
      case 7:
      i = (this.posY - this.game.width / 2
        - 15) * (this.posY - this.game.width / 2
        - 15) / 30;
      break;
    }

    return i;
  }
  //判定方法
  public final boolean checkHit(Graphics ga, int ulx, int uly, int w, int h) {
    boolean flag = false;
    if (this.type > 0)
      switch (this.type) {
        case 1:
          if (CobraStrikeForce_S3.intersects(this.posX - 2, this.posY, 13, 7, ulx, uly, w, h))
            flag = true;
          break;
        case 2:
          if (CobraStrikeForce_S3.intersects(this.posX - 1, this.posY - 7, 12, 5, ulx, uly, w, h))
            flag = true;
          if (CobraStrikeForce_S3.intersects(this.posX - 2, this.posY + 5, 16, 7, ulx, uly, w, h))
            flag = true;
          break;
        case 3:
          if (CobraStrikeForce_S3.intersects(this.posX - 1, this.posY + 2, 15, 8, ulx, uly, w, h))
            flag = true;
          break;
        case 4:
          if (CobraStrikeForce_S3.intersects(this.posX - 14, this.posY, 15, 16, ulx, uly, w, h))
            flag = true;
          if (CobraStrikeForce_S3.intersects(this.posX + 13, this.posY + 7, 12, 9, ulx, uly, w, h))
            flag = true;
          break;
        case 5:
          if (CobraStrikeForce_S3.intersects(this.posX - 5, this.posY, 5, 9, ulx, uly, w, h))
            flag = true;
          break;
      }
    return flag;
  }
}
