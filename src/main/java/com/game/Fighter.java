package com.game;

import unnamed.Sprite;

/**
 * What a role and a battle enemy share: place, appetite (hp), spice (mp), the attack range and the
 * sprites.
 */
public class Fighter {
  public int x;
  public int y;
  public int hp;
  public int mp;
  public int id;
  public String name;
  public byte type;
  public Sprite sprite;
  public Sprite battleSprite;
  public int minAttack;
  public int maxAttack;
  public int totalMaxHp;
  public int totalMaxMp;
  public int magic;
  public int luck;
  public int moveRange;
}
