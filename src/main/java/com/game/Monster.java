/*
 * Moves and draws one roaming enemy. Each tick, update either chases the player role
 * GameData.roles[0] while that role's box overlaps the monster's area rectangle, or walks toward a
 * random point inside that area. render draws the shadow and sprite only when the monster is on
 * screen and active. wander and setDirection share the target and facing fields with update, and
 * the area logic reads areaX through areaHeight.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import unnamed.Sprite;

public final class Monster implements Actor {
  public Monster(int zone, int npcType, int x, int y) {
    this.x = x;
    this.y = y;
    this.zone = zone;
    this.npcType = (byte) npcType;
    this.homeX = x;
    this.homeY = y;
    this.width = 18;
    this.height = 15;
    wander();
    active = true;
    // When several template monsters share the type, the last one's sprite is copied; if none
    // matches, the sprite is loaded from /sp/npc by type.
    for (int i = 0; i < GameData.monsters.length; i++) {
      if (GameData.monsters[i].npcType == npcType)
        sprite = new Sprite(GameData.monsters[i].sprite);
    } 
    if (sprite == null)
      sprite = ResourceUtil.loadSprite("/sp/npc", (byte) npcType);
  }
  
  public final void update() {
    if (isChasing()) {
      isWandering = false;
      // Facing follows the larger gap: with a gap of 30 in x and 5 in y the x axis wins, giving 5
      // when the player has the smaller x, else 7; a larger vertical gap gives 3 when the player
      // has the smaller y, else 1.
      if (Math.abs(x - GameData.roles[0].x) > Math.abs(y - GameData.roles[0].y)) {
        if (x > GameData.roles[0].x) {
          setDirection(5);
        } else {
          setDirection(7);
        } 
      } else if (y > GameData.roles[0].y) {
        setDirection(3);
      } else {
        setDirection(1);
      } 
      // Chasing steps speed shifted left by 2 on each axis, which is 8 with the default speed of
      // 2, and clamps so it never passes the player; the return after a y clamp ends the tick.
      if (x > GameData.roles[0].x) {
        x -= speed << 2;
        if (x < GameData.roles[0].x)
          x = GameData.roles[0].x; 
      } else if (x < GameData.roles[0].x) {
        x += speed << 2;
        if (x > GameData.roles[0].x)
          x = GameData.roles[0].x; 
      } 
      if (y > GameData.roles[0].y) {
        y -= speed << 2;
        if (y < GameData.roles[0].y) {
          y = GameData.roles[0].y;
          return;
        } 
      } else if (y < GameData.roles[0].y) {
        y += speed << 2;
        if (y > GameData.roles[0].y) {
          y = GameData.roles[0].y;
          return;
        } 
      } 
    } else {
      // Wandering takes turns: a tick with no target picks one and does not move, the following
      // ticks walk toward it, and the tick that finds it reached clears the flag so the next tick
      // picks a new target.
      if (!isWandering) {
        wander();
        isWandering = true;
        return;
      } 
      if (x == target_x && y == target_y) {
        isWandering = false;
        return;
      } 
      // Each axis moves by speed and clamps: from x 10 toward 13 it goes to 12, then 14 is clamped
      // to 13.
      if (x > target_x) {
        x -= speed;
        if (x < target_x)
          x = target_x; 
      } else if (x < target_x) {
        x += speed;
        if (x > target_x)
          x = target_x; 
      } 
      if (y > target_y) {
        y -= speed;
        if (y < target_y)
          y = target_y; 
      } else if (y < target_y) {
        y += speed;
        if (y > target_y)
          y = target_y; 
      } 
    } 
  }
  
  public final void render(Graphics g, int viewX, int viewY) {
    // Drawn only while the frame-0 box standing above the feet point overlaps the view rectangle,
    // whose size comes from GameData.mapWidth and mapHeight, and while active.
    if (ResourceUtil.intersects(x, y - this.sprite.getFrameBounds(0)[3], this.sprite
        .getFrameBounds(0)[2], this.sprite.getFrameBounds(0)[3], viewX, viewY, GameData.mapWidth, 
        GameData.mapHeight) && this.active) {
      g.drawImage(GameCanvas.shadowImage, x - 10 - viewX, 
          y - 5 - viewY, 0);
      // The direction doubles as the sprite sequence index, and the frame is reset to 0 on each
      // draw before it advances.
      this.sprite.setSequence(this.direction);
      this.sprite.setFrame(0);
      this.sprite.setPosition(x - viewX, 
          y - viewY);
      this.sprite.paint(g, GameCanvas.flipped);
      this.sprite.nextFrame();
    } 
  }
  
  public final boolean contains(int viewX, int viewY) {
    return ResourceUtil.intersects(x, y - this.sprite.getFrameBounds(0)[3], this.sprite
        .getFrameBounds(0)[2], this.sprite.getFrameBounds(0)[3], viewX, viewY, GameData.mapWidth, 
        GameData.mapHeight);
  }
  
  public final boolean isChasing() {
    // The player's 20 by 13 box, starting 10 left of and 10 above the role's point, is tested
    // against the monster's area.
    return ResourceUtil.intersects(GameData.roles[0].x - 10, GameData.roles[0].y - 10, 20, 13, this.areaX, this.areaY, 
        this.areaWidth, this.areaHeight);
  }
  
  private void wander() {
    // The target is the area origin plus random offsets, and the facing is set at once by the same
    // rule update uses while chasing.
    int randomX = ResourceUtil.random(this.areaWidth + 1);
    int randomY = ResourceUtil.random(this.areaHeight + 1);
    target_x = this.areaX + randomX;
    target_y = this.areaY + randomY;
    if (Math.abs(x - target_x) > Math.abs(y - target_y)) {
      if (x > target_x) {
        setDirection(5);
      } else {
        setDirection(7);
      } 
    } else if (y > this.target_y) {
      setDirection(3);
    } else {
      setDirection(1);
    } 
  }
  
  /**
   * Every facing change resets the frame to 0.
   */
  private void setDirection(int value) {
    this.direction = value;
    this.frame = 0;
  }
  
  public int zone;
  
  public int x;
  
  public int y;
  
  public Sprite sprite;
  
  private boolean isWandering;
  
  private byte speed = 2;
  
  byte npcType;
  
  private int target_x;
  
  private int target_y;
  
  public int direction;
  
  public int frame;
  
  public final int getX() {
    return this.x;
  }
  
  public final int getY() {
    return this.y;
  }
  
  public int homeX;
  
  public int homeY;
  
  public int width;
  
  public int height;
  
  public int areaX;
  
  public int areaY;
  
  public int areaWidth;
  
  public int areaHeight;
  
  public boolean active;
}
