package com.game;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An item, a piece of equipment or a material, and the table of them read from one file: a byte
 * count, then the records in read's order. Ids start at 1.
 */
public class Item {
  public byte id;
  /** 0 item, 1 weapon, 2 clothes, 3 hat, 4 necklace, 5 material: the shop's kind of goods. */
  public byte type;
  /** 1 weapon, 3 hat or clothes, 4 necklace: the equip page's slot. */
  public byte category;
  public byte subtype;
  public byte iconIndex;
  public int price;
  public byte requiredLevel;
  public int count;
  public String name;
  public String description;
  public int minAttack;
  public int maxAttack;
  public int magic;
  public int luck;
  public int move;
  public int attack;
  public int hp;
  public int mp;

  private Item[] rows;

  public final void load(String path) {
    DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(path));
    try {
      rows = new Item[dis.readByte()];
      for (int i = 0; i < rows.length; i++) {
        rows[i] = newRow();
        rows[i].read(dis);
      }
      dis.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  Item newRow() {
    return new Item();
  }

  void read(DataInputStream dis) throws IOException {
    id = dis.readByte();
    type = dis.readByte();
    category = dis.readByte();
    subtype = dis.readByte();
    iconIndex = dis.readByte();
    price = dis.readInt();
    requiredLevel = dis.readByte();
    name = dis.readUTF();
    description = dis.readUTF();
    minAttack = dis.readShort();
    maxAttack = dis.readShort();
    magic = dis.readShort();
    luck = dis.readShort();
    move = dis.readShort();
    attack = dis.readShort();
    hp = dis.readShort();
    mp = dis.readShort();
  }

  public Item get(int id) {
    return rows[id - 1];
  }
}
