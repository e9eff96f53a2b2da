package com.game;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import unnamed.Camera;

/**
 * The running game: the screen, the party, the map's people and the tables read at start.
 */
public class Game {
  public static final int screenWidth = 240;
  public static final int screenHeight = 320;
  public static Font font;
  /** The view on the map and the place in the game that a save keeps. */
  public static Camera gameData = new Camera();
  /** Every role of the game; roles[0] is the hero, whose bag and money the party shares. */
  public static Role[] roles;
  /** The roles in the party. */
  public static Role[] party;
  public static Npc[] npcs = new Npc[0];
  /** The map's other speakers; this map has none. */
  public static Fighter[] sceneObjects = new Fighter[0];
  public static RecordStore recordStore;
  public static String saveName = "cookingsave";
  public static EnemyLoader enemyLoader = new EnemyLoader();
  public static ItemInfo itemInfos = new ItemInfo();
  public static Item equipTable = new Item();
  public static Item specialTable = new Item();
  public static Skill skillTable = new Skill();
  public static MapInfo mapTable = new MapInfo();
  /** Per role, the cooking range and the skills its stat code last gave it (see Stats). */
  public static int[] baseStatsA;
  public static int[] baseStatsB;
  public static byte[][] baseSkills;

  /** Reads the tables of enemies, items, equipment, materials, skills and maps. */
  static void loadTables() {
    enemyLoader.loadEnemies();
    itemInfos.load("/bin/item.bin");
    equipTable.load("/bin/equip.bin");
    specialTable.load("/bin/special.bin");
    skillTable.load();
    mapTable.load(1);
  }
}
