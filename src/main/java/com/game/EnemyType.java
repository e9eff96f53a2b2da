/*
 * Holds one enemy kind's stats; Battle copies id, name, maxHp, exp, level, attack, defense and
 * actionType into each of its two rivals, and a win pays twice gold.
 */
package com.game;

/**
 * One record of /bin/enemy.bin, as EnemyLoader reads it.
 */
public final class EnemyType {
  public byte id;
  public String name;
  public byte actionType;
  public int hp;
  public int mp;
  public int gold;
  public int exp2;
  /**
   * Battle counts only the value 1 as a boss.
   */
  public byte isBoss;
  public byte armor;
  public int maxMp;
  public int maxHp;
  public int exp;
  public byte agility;
  public byte rarity;
  public byte actionStep;
  public byte hitCount;
  public byte dodgeCount;
  public byte skillCount;
  public byte speed;
  public byte level;
  public byte attack;
  public byte defense;
  public byte luck;
  public int startHp;
}
