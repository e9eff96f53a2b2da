package com.game;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An item of the bag with what using it does. Its type (the effect, 1 to 11) hides Item's type,
 * which stays the shop's kind of goods for code that holds the record as an Item.
 */
public final class ItemInfo extends Item {
  public byte type;
  public int hpAmount;
  public int mpAmount;

  Item newRow() {
    return new ItemInfo();
  }

  void read(DataInputStream dis) throws IOException {
    super.read(dis);
    type = dis.readByte();
    hpAmount = dis.readShort();
    mpAmount = dis.readShort();
  }

  public ItemInfo get(int id) {
    return (ItemInfo) super.get(id);
  }
}
