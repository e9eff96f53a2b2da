package com.game;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A map as /bin/map<id>.bin holds it: whether saving is allowed there, its size, where a new game
 * puts the hero, its NPCs with their texts, and its monsters with their areas. Ids start at 1.
 */
public final class MapInfo {
  public byte saveAllowed;
  public int width;
  public int height;
  public int heroX;
  public int heroY;
  /** Per NPC: serial, kind, x, y, dropId, effect, name index in RoleTable, portrait, option. */
  public int[][] npcs;
  public String[] texts;
  /** Per monster: type, x, y, areaX, areaY, areaWidth, areaHeight. */
  public int[][] monsters;

  private MapInfo[] rows;

  public final void load(int count) {
    rows = new MapInfo[count];
    for (int i = 0; i < count; i++) {
      rows[i] = new MapInfo();
      DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/bin/map" + (i + 1) + ".bin"));
      try {
        rows[i].read(dis);
        dis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void read(DataInputStream dis) throws IOException {
    saveAllowed = dis.readByte();
    width = dis.readShort();
    height = dis.readShort();
    heroX = dis.readShort();
    heroY = dis.readShort();
    npcs = new int[dis.readByte()][];
    texts = new String[npcs.length];
    for (int i = 0; i < npcs.length; i++) {
      npcs[i] = new int[] { dis.readByte(), dis.readByte(), dis.readShort(), dis.readShort(), dis.readByte(),
          dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte() };
      texts[i] = dis.readUTF();
    }
    monsters = new int[dis.readByte()][];
    for (int i = 0; i < monsters.length; i++) {
      monsters[i] = new int[] { dis.readByte(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort(),
          dis.readShort(), dis.readShort() };
    }
  }

  public final MapInfo get(int id) {
    return rows[id - 1];
  }
}
