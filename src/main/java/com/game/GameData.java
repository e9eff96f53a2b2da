package com.game;

import unnamed.Camera;

/**
 * Starting, loading and entering the game's map.
 */
public final class GameData extends Game {
  /** Where the 176 by 208 layout of the pages starts on this screen. */
  public static final int originX = (screenWidth - 176) / 2;
  public static final int originY = (screenHeight - 208) / 2;
  public static int mapWidth;
  public static int mapHeight;
  /** The monsters of the map. */
  public static Monster[] monsters = new Monster[0];

  /** A new party of the three cooks at level 1 with 1000 gold, standing where the map starts them. */
  public static void newGame() {
    newRoles(3);
    for (int i = 0; i < roles.length; i++) {
      roles[i] = new Role(i + 1, 0, 0);
      roles[i].learnSkills();
    }
    roles[0].money = 1000;
    gameData = new Camera();
    MapInfo map = mapTable.get(gameData.mapId);
    gameData.heroX = map.heroX;
    gameData.heroY = map.heroY;
  }

  public static void loadGame() {
    GameMenuScreen.loadGame(recordStore, saveName, gameData);
  }

  /** Makes room for n roles, all of them in the party. */
  static void newRoles(int n) {
    roles = new Role[n];
    party = roles;
    baseStatsA = new int[n];
    baseStatsB = new int[n];
    baseSkills = new byte[n][];
  }

  /**
   * Builds the map of gameData.mapId with its NPCs (with what a save kept in its chests) and monsters
   * and puts the hero at the kept place.
   */
  static void enterMap() {
    MapInfo map = mapTable.get(gameData.mapId);
    mapWidth = map.width;
    mapHeight = map.height;
    Npc[] list = new Npc[map.npcs.length];
    for (int i = 0; i < list.length; i++) {
      int[] n = map.npcs[i];
      list[i] = new Npc(0, n[1], n[2], n[3], gameData.drops != null ? gameData.drops[i] : n[4]);
      list[i].serial = n[0];
      list[i].effect = (byte) n[5];
    }
    npcs = list;
    Monster[] monsters = new Monster[map.monsters.length];
    for (int i = 0; i < monsters.length; i++) {
      int[] m = map.monsters[i];
      monsters[i] = new Monster(0, m[0], m[1], m[2]);
      monsters[i].areaX = m[3];
      monsters[i].areaY = m[4];
      monsters[i].areaWidth = m[5];
      monsters[i].areaHeight = m[6];
    }
    GameData.monsters = monsters;
    roles[0].setPosition(gameData.heroX, gameData.heroY);
  }
}
