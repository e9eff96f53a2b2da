/*
 * Drives the in-game system menu through Phone: each test starts a new game, opens the menu with
 * the right soft key, moves to an entry, selects it, then paints a frame and checks the texts that
 * frame left visible or the game state behind them. Saves go to whatever record store Phone.store
 * holds at that moment, so a test can swap it out before saving.
 */
package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/** Save, load, sound, help and the return to the title. */
public class SystemMenuTest {
  /**
   * True once a save under Game.saveName exists; read before and after the save entry to tell
   * whether one was written.
   */
  private static boolean saved() {
    return GameMenuScreen.hasSave(null, Game.saveName);
  }

  @Test
  public void saveWritesTheGameAndSaysSo() {
    newGame();
    key(RIGHT_SOFT);
    paint();
    key(FIRE);
    paint();
    assertTrue(shows("存档成功！"));
    assertTrue(saved());
    key(FIRE);
    paint();
    assertFalse(shows("存档成功！"));
    key(RIGHT_SOFT, LEFT);
    // One step left from the starting x of 240 gives 234, which only happens if the menu closed
    // and arrows move the hero again.
    assertEquals("back on the map", 234, hero().x);
  }

  @Test
  public void saveIntoAFullStoreSaysItFailed() {
    newGame();
    // Phone's emulator answers getRecordStoreManager with this field, so the next save goes to a
    // store that reports no space.
    store = new MemoryRecordStoreManager() {
      public int getSizeAvailable(RecordStoreImpl s) {
        return 0;
      }
    };
    key(RIGHT_SOFT, FIRE);
    paint();
    assertTrue(shows("存档失败！"));
    assertFalse(shows("存档成功！"));
  }

  @Test
  public void saveIsRefusedWhereTheMapForbidsIt() {
    newGame();
    // The new game stands on map entry 1, so clearing its flag makes the save entry refuse.
    Game.mapTable.get(1).saveAllowed = 0;
    key(RIGHT_SOFT, FIRE);
    paint();
    assertTrue(shows("此地不能存档！"));
    assertFalse(saved());
    key(FIRE);
    paint();
    assertFalse(shows("此地不能存档！"));
  }

  @Test
  public void loadBringsBackPlaceStatsEquipmentBagAndMoney() {
    newGame();
    press(LEFT, 4);
    Role cook = Game.roles[2];
    cook.level = 4;
    cook.exp = 33;
    cook.helmId = 0;
    cook.recalcStats();
    cook.hp = 99;
    cook.mp = 7;
    hero().inventory.addItem(5);
    hero().inventory.addEquipment(5);
    hero().inventory.addSpecial(3);
    hero().money = 555;
    int appetite = cook.totalMaxHp;
    // Opens the menu, saves, closes the message and leaves the menu, so the changes below happen
    // after the save.
    key(RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT); // save and leave

    // Moving, emptying the bag and money and lowering the level make each value the load must
    // restore differ from the saved one.
    press(RIGHT, 9);
    hero().money = 0;
    hero().inventory = new Inventory();
    Game.roles[2].level = 1;
    key(RIGHT_SOFT, DOWN, FIRE); // load
    paint();
    key(DOWN);
    // Four steps of 6 from x 240 gave 216 at save time, and one step down from 400 gives 406.
    assertEquals("on the map again", 406, hero().y);
    assertEquals(216, hero().x);
    cook = Game.roles[2];
    assertEquals(4, cook.level);
    assertEquals(33, cook.exp);
    assertEquals(99, cook.hp);
    assertEquals(7, cook.mp);
    // The maximum HP is derived from level and equipment, so it matches only if both came back.
    assertEquals(appetite, cook.totalMaxHp);
    assertEquals(0, cook.helmId);
    assertEquals(3, cook.weaponId);
    assertEquals(555, hero().money);
    assertEquals(1, count(0, 5));
    assertEquals(1, count(1, 5));
    assertEquals(1, count(2, 3));
  }

  @Test
  public void soundEntryTogglesTheSound() {
    newGame();
    // The sound entry is the third, two steps down.
    key(RIGHT_SOFT, DOWN, DOWN, FIRE);
    paint();
    assertTrue(shows("关"));
    key(FIRE);
    assertEquals(1, Settings.soundState);
    paint();
    assertTrue(shows("开"));
    key(FIRE);
    assertEquals(0, Settings.soundState);
    key(RIGHT_SOFT);
    paint();
    // Once the menu has closed, the sound label is no longer drawn.
    assertFalse(shows("关"));
  }

  @Test
  public void helpScrollsAndBackClosesIt() {
    newGame();
    key(RIGHT_SOFT, DOWN, DOWN, DOWN, FIRE);
    paint();
    assertTrue(shows("方向键上"));
    key(DOWN);
    paint();
    assertFalse(shows("方向键上"));
    key(UP);
    paint();
    assertTrue(shows("方向键上"));
    key(RIGHT_SOFT);
    paint();
    assertFalse(shows("方向键上"));
  }

  @Test
  public void helpScrollsToTheEndOfItsText() {
    newGame();
    key(RIGHT_SOFT, DOWN, DOWN, DOWN, FIRE);
    // Twenty steps are more than the help text needs, so the view rests at its end.
    press(DOWN, 20);
    paint();
    assertTrue("the last line of help, " + texts, shows("标准收取"));
  }

  @Test
  public void returnToTitlePassesTheOnlinePageThenAsks() {
    newGame();
    // Up from the first entry reaches return to title, which shows the online page before asking.
    key(RIGHT_SOFT, UP, FIRE);
    paint();
    assertFalse(shows("确定返回？"));
    key(FIRE); // closes the online page
    paint();
    assertTrue(shows("确定返回？"));
    key(FIRE);
    assertEquals(0, Resources.state);
    assertEquals(0, Resources.titleScreen.state);
    paint();
    // The title needs two frames before its prompt is drawn.
    paint();
    assertTrue(shows("按任意键继续..."));
  }

  @Test
  public void theSystemMenuShowsTheEntrySelectRuns() {
    newGame();
    key(RIGHT_SOFT, UP, FIRE, FIRE, FIRE); // back to the title
    key(FIRE, FIRE);
    readStory();
    key(RIGHT_SOFT);
    paint();
    paint();
    // The menu is a static field of GameCanvas and outlives the return to the title, so its shown
    // frame must still agree with the entry select would run.
    assertEquals("the entry the menu shows", menu().storageIndex, menu().sideMenu.getFrame());
  }
}
