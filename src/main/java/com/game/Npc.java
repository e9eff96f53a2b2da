/*
 * Holds one map NPC or chest. The constructor shares a sprite with an earlier NPC of the same kind
 * when it can. render draws the NPC with an optional shadow and a head icon chosen by effect, then
 * refreshes the hit box. setAction picks the sprite's sequence and mode, and move shifts the
 * position. After construction, the hit box follows x and y only when render runs.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import unnamed.Sprite;

public final class Npc implements Actor {
  public Npc(int zone, int kind, int x, int y, int dropId) {this.zone = zone;
    this.dropId = dropId;
    this.x = x;
    this.y = y;
    this.kind = kind;
    // The hit box is a 20 by 15 rectangle starting 10 left of and 10 above the feet point.
    this.hitX = x - 10;
    this.hitY = y - 10;
    this.hitWidth = 20;
    this.hitHeight = 15;
    this.effect = 0;
    // Kind 25 bypasses the map's earlier NPCs and always loads from /sp/npc. Other kinds copy the
    // sprite of the last earlier NPC of that kind, else load by kind.
    if (kind != 25) {
      for (int j = 0; j < Game.npcs.length; j++) {
        if (Game.npcs[j].kind == kind)
          this.sprite = new Sprite(Game.npcs[j].sprite); 
      } 
      if (this.sprite == null) {
        this.sprite = ResourceUtil.loadSprite("/sp/npc", (byte)kind);
        System.out.println("载入NPC");
      } 
    } else if (this.sprite == null) {
      this.sprite = ResourceUtil.loadSprite("/sp/npc", (byte)kind);
      System.out.println("载入宝箱");
    } 
  }
  
  public final void render(Graphics g, int viewX, int viewY) {
	  // NPCs outside the view skip drawing but still get their hit box updated below.
	  if (ResourceUtil.intersects(x, y - 30, 20, 30, viewX, viewY, GameData.mapWidth, 
		        GameData.mapHeight)) {
	  // Only kinds below 43 get a shadow, minus the kinds listed here.
	  if (this.kind<43 && this.kind!=1 && this.kind!=35 && this.kind!=27 && this.kind!=28 && this.kind!=29 && this.kind!=34 && this.kind!=36 && this.kind!=37)
	    g.drawImage(GameCanvas.shadowImage, this.x - 10 - viewX, 
	        this.y - 5 - viewY, 0);
	    this.sprite.setPosition(x - viewX, 
	          y - viewY);
	      this.sprite.paint(g, GameCanvas.flipped);
	      this.sprite.nextFrame();
	    // Effect 1 draws a mark 15 pixels above the top of frame 0; 2, 3 and 4 draw headIcons 0, 1
	    // and 2 20 pixels above it; 0, 5 and any other value draw nothing.
	    switch (this.effect) {
	    	case 0:
	    	case 5:
	    		break;
	    	case 1:
	    	  g.drawImage(GameCanvas.headMarkImage, this.x - 12 - viewX, 
	    	      this.y - this.sprite.getFrameBounds(0)[3] - viewY - 15, 0);
	    	  break;
	    	case 2:
	    	  g.drawImage(GameCanvas.headIcons[0], 
	    	      this.x - 12 - viewX, 
	    	      this.y - this.sprite.getFrameBounds(0)[3] - viewY - 20, 0);
	    	  break;
	    	case 3:
	    	  g.drawImage(GameCanvas.headIcons[1], 
	    	      this.x - 12 - viewX, 
	    	      this.y - this.sprite.getFrameBounds(0)[3] - viewY - 20, 0);
	    	  break;
	    	case 4:
	    	  g.drawImage(GameCanvas.headIcons[2], 
	    	      this.x - 12 - viewX, 
	    	      this.y - this.sprite.getFrameBounds(0)[3] - viewY - 20, 0);
	    	  break;
	    } 
	  }
    this.hitX = x - 10;
    this.hitY = y - 10;
  }
  
  public final void setAction(int action) {
    // Actions 6 and 7 switch the sprite to mode 1 and every other action to mode 0, and then the
    // action number selects the sequence.
    if (action == 7 || action == 6) {
      this.sprite.setMode((byte)1);
    } else {
      this.sprite.setMode((byte)0);
    } 
    this.sprite.setSequence(action);
  }
  
  public final int getX() {
    return this.x;
  }
  
  public final int getY() {
    return this.y;
  }
  
  /**
   * Shifts only the position; hitX and hitY catch up on the next render.
   */
  public final void move(int dx, int dy) {
    this.x += dx;
    this.y += dy;
  }
  
  public int zone;
  
  public int serial;
  
  public int kind;
  
  public int x;
  
  public int y;
  
  public int hitX;
  
  public int hitY;
  
  public int hitWidth;
  
  public int hitHeight;
  
  public Sprite sprite;

  public byte effect;

  public int dropId;
}
