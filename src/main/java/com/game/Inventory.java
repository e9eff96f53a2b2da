package com.game;

/**
 * The party's bag: row 0 items, row 1 equipment that nobody wears, row 2 materials. Each slot holds
 * an id (0 for empty) and how many of it, at most 99.
 */
public final class Inventory {
  public byte[][] ids = new byte[3][12];
  public byte[][] counts = new byte[3][12];

  /** Whether the item found room. */
  public final boolean addItem(int id) {
    return add(0, id);
  }

  public final void addEquipment(int id) {
    add(1, id);
  }

  public final void addSpecial(int id) {
    add(2, id);
  }

  public final void useItem(int id) {
    remove(0, id);
  }

  public final void removeEquipment(int id) {
    remove(1, id);
  }

  public final void removeSpecial(int id) {
    remove(2, id);
  }

  /** The name of what slot i of the row holds, or null when it is empty. */
  public final String nameAt(int row, int i) {
    return ids[row][i] == 0 ? null : entry(row, ids[row][i]).name;
  }

  public final int iconAt(int row, int i) {
    return entry(row, ids[row][i]).iconIndex;
  }

  private static Item entry(int row, int id) {
    if (row == 0)
      return Game.itemInfos.get(id);
    return row == 1 ? Game.equipTable.get(id) : Game.specialTable.get(id);
  }

  /** Stacks one more on the slot with this id, or takes the first empty slot; a full row takes nothing. */
  private boolean add(int row, int id) {
    int free = -1;
    for (int i = 0; i < ids[row].length; i++) {
      if (ids[row][i] == id) {
        if (counts[row][i] >= 99)
          return false;
        counts[row][i]++;
        return true;
      }
      if (ids[row][i] == 0 && free < 0)
        free = i;
    }
    if (free < 0)
      return false;
    ids[row][free] = (byte) id;
    counts[row][free] = 1;
    return true;
  }

  /** Takes one from the slot with this id; the slot empties at 0. */
  private void remove(int row, int id) {
    for (int i = 0; i < ids[row].length; i++) {
      if (ids[row][i] == id) {
        counts[row][i]--;
        if (counts[row][i] <= 0) {
          ids[row][i] = 0;
          counts[row][i] = 0;
        }
        return;
      }
    }
  }
}
