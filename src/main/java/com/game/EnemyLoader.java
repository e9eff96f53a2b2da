/*
 * Reads twenty enemy records from /bin/enemy.bin into an array when loadEnemies runs, then serves
 * them by a 1-based id, so getEnemy needs that load to have happened first.
 */
package com.game;

import java.io.DataInputStream;
import java.io.InputStream;

public final class EnemyLoader
{
  private EnemyType[] enemies;

  public final void loadEnemies()
  {
    if (this.enemies == null) {
      this.enemies = new EnemyType[20];
    }
    InputStream in = getClass().getResourceAsStream("/bin/enemy.bin");
    DataInputStream data = new DataInputStream(in);
    // The reads must follow the file layout field by field. A failed read is printed and the loop
    // moves on, so once the stream runs out, each remaining entry stays a default EnemyType.
    for (int i = 0; i < this.enemies.length; i++){
      try{
        this.enemies[i] = new EnemyType();
        this.enemies[i].id = data.readByte();
        this.enemies[i].name = data.readUTF();
        this.enemies[i].actionType = data.readByte();
        this.enemies[i].hp = data.readInt();
        this.enemies[i].mp = data.readInt();
        this.enemies[i].gold = data.readInt();
        this.enemies[i].exp2 = data.readInt();
        this.enemies[i].isBoss = data.readByte();
        this.enemies[i].armor = data.readByte();
        this.enemies[i].maxMp = data.readInt();
        this.enemies[i].maxHp = data.readInt();
        this.enemies[i].exp = data.readInt();
        this.enemies[i].agility = data.readByte();
        this.enemies[i].rarity = data.readByte();
        this.enemies[i].actionStep = data.readByte();
        this.enemies[i].hitCount = data.readByte();
        this.enemies[i].dodgeCount = data.readByte();
        this.enemies[i].skillCount = data.readByte();
        this.enemies[i].speed = data.readByte();
        this.enemies[i].level = data.readByte();
        this.enemies[i].attack = data.readByte();
        this.enemies[i].defense = data.readByte();
        this.enemies[i].luck = data.readByte();
        // The hp read from the file is also kept as the starting value.
        this.enemies[i].startHp = this.enemies[i].hp;
      }catch (Exception e) {
        e.printStackTrace();
      }
    }try{
      in.close(); } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // ids start at 1
  public final EnemyType getEnemy(int id)
  {
    // Id 1 maps to index 0 and id 20 to index 19; id 0 or anything above 20 throws.
    return this.enemies[(id - 1)];
  }
}
