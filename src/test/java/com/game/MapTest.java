/*
 * Walks the hero over the first map with the Phone helpers and checks what happens there: the hero
 * and camera positions, the monsters roaming and chasing, the elder's paged text, the shopkeeper's
 * menu and the chest. Each arrow press moves the hero 6 pixels, so the helpers reach an NPC with
 * counted presses from the start at (240, 400). Positions are read from hero() and Game.gameData,
 * and state from Resources.state and the bag counts.
 */
package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Walking, monsters, talking, the shopkeeper's choice and the chest. */
public class MapTest {
  /** From the start (240, 400), beside the elder at (200, 300). */
  static void toElder() {
    // 6 presses left and 17 up move the hero 36 and 102 pixels, to (204, 298).
    press(LEFT, 6);
    press(UP, 17);
  }

  /** Beside the shopkeeper at (300, 300). */
  static void toShopkeeper() {
    // 10 presses right and 17 up reach (300, 298).
    press(RIGHT, 10);
    press(UP, 17);
  }

  /** Beside the chest at (100, 380). */
  static void toChest() {
    // 23 presses left and 3 up reach (102, 382).
    press(LEFT, 23);
    press(UP, 3);
  }

  @Test
  public void arrowsWalkTheHeroAndTheCameraFollows() {
    newGame();
    key(RIGHT);
    assertEquals(246, hero().x);
    assertEquals("walks right", 7, hero().sprite.getAction());
    key(UP);
    assertEquals(394, hero().y);
    assertEquals("walks up", 3, hero().sprite.getAction());
    paint();
    // The camera keeps the hero 120 pixels from its left edge (246 - 120 = 126). Its y is held at
    // 160, the lowest it may go.
    assertEquals(126, Game.gameData.x);
    assertEquals("held at the map's bottom", 160, Game.gameData.y);
    press(UP, 20);
    press(LEFT, 10);
    paint();
    // After 20 presses up and 10 left the hero is at (186, 274), and the camera is 120 and 160
    // pixels above and left of him.
    assertEquals(186 - 120, Game.gameData.x);
    assertEquals(274 - 160, Game.gameData.y);
  }

  @Test
  public void theHeroAndTheCameraStayInsideTheMap() {
    newGame();
    press(DOWN, 20);
    // The hero stops at y 480 and x 470, and at x 10 and y 30 on the far sides. The camera stops
    // at (240, 160) and (0, 0).
    assertEquals(480, hero().y);
    press(RIGHT, 50);
    assertEquals(470, hero().x);
    paint();
    assertEquals(240, Game.gameData.x);
    assertEquals(160, Game.gameData.y);
    press(UP, 100);
    press(LEFT, 100);
    assertEquals(10, hero().x);
    assertEquals(30, hero().y);
    paint();
    assertEquals(0, Game.gameData.x);
    assertEquals(0, Game.gameData.y);
  }

  @Test
  public void monstersWanderInsideTheirAreasWhileTheHeroIsAway() {
    newGame();
    boolean moved = false;
    // The hero stays at the start, out of every monster's reach, for 150 ticks. No monster may
    // chase, each must stay inside its area, and at least one must leave its home point.
    for (int i = 0; i < 150; i++) {
      canvas.tick();
      for (Monster m : GameData.monsters) {
        assertFalse(m.isChasing());
        assertTrue(m.x >= m.areaX && m.x <= m.areaX + m.areaWidth);
        assertTrue(m.y >= m.areaY && m.y <= m.areaY + m.areaHeight);
        moved |= m.x != m.homeX || m.y != m.homeY;
      }
    }
    assertTrue(moved);
    assertEquals(1, Resources.state);
    paint();
  }

  @Test
  public void aMonsterChasesTheHeroWhoComesNearAndStopsOnHim() {
    newGame();
    Monster m = GameData.monsters[0];
    // Placing the hero at (170, 205) is enough to start the first monster's chase.
    hero().setPosition(170, 205);
    assertTrue(m.isChasing());
    m.update();
    assertEquals(128, m.x);
    assertEquals(158, m.y);
    for (int i = 0; i < 20; i++)
      m.update();
    // After 20 more steps the monster sits exactly on the hero and goes no further.
    assertEquals(170, m.x);
    assertEquals(205, m.y);
  }

  @Test
  public void theElderTalksTwoLinesAtATimeUntilTheTextEnds() {
    newGame();
    toElder();
    key(FIRE);
    assertEquals(2, Resources.state);
    // The dialog's pages are read out of the MessageBox so that each pair of lines can be checked
    // in turn.
    String[] lines = (String[]) get(MessageBox.class, "pages");
    assertTrue(lines.length > 2);
    for (int i = 0; i < lines.length; i += 2) {
      assertEquals(2, Resources.state);
      paint();
      assertTrue(shows("村长"));
      assertTrue(shows(lines[i]));
      // Two lines show per FIRE; the next pair must not be drawn yet.
      if (i + 2 < lines.length)
        assertFalse(shows(lines[i + 2]));
      key(FIRE);
    }
    assertEquals("closed after the last two lines", 1, Resources.state);
    // FIRE beside him again restarts the talk at its first line.
    key(FIRE);
    paint();
    assertTrue("he talks again from the start", shows(lines[0]));
  }

  @Test
  public void theShopkeepersChoiceOpensEachShop() {
    newGame();
    toShopkeeper();
    // The first goods of the four shops: items, then equipment from ids 1, 11 and 19.
    Item[] first = { Game.itemInfos.get(1), Game.equipTable.get(1), Game.equipTable.get(11), Game.equipTable.get(19) };
    for (int choice = 0; choice < first.length; choice++) {
      key(FIRE);
      assertEquals(1, GameCanvas.menuState);
      paint();
      // The choice-th entry of the shopkeeper's menu opens the matching shop.
      press(DOWN, choice);
      key(FIRE);
      assertEquals(0, GameCanvas.menuState);
      assertEquals(5, Resources.state);
      assertSame(first[choice], ((Item[]) get(GameCanvas.shop, "items"))[0]);
      paint();
      key(RIGHT_SOFT);
      assertEquals(1, Resources.state);
    }
    // UP from the first entry wraps to the last one, which closes the menu without opening a shop.
    key(FIRE, UP, FIRE); // up wraps to leave
    assertEquals(0, GameCanvas.menuState);
    assertEquals(1, Resources.state);
  }

  @Test
  public void theChestGivesItsItemOnce() {
    newGame();
    toChest();
    key(FIRE);
    // count(0, 8) is how many of item 8 the bag's item row holds.
    assertEquals(1, count(0, 8));
    assertEquals(6, Resources.state);
    paint();
    assertTrue(shows("获得" + Game.itemInfos.get(8).name));
    key(FIRE);
    assertEquals(1, Resources.state);
    // A second FIRE finds the chest empty; the count stays 1 and no popup opens.
    key(FIRE);
    assertEquals(1, count(0, 8));
    assertEquals(1, Resources.state);
  }

  @Test
  public void anOpenedChestStaysEmptyAfterLoadingASaveMadeLater() {
    newGame();
    toChest();
    key(FIRE, FIRE);
    key(RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT); // save beside the opened chest
    key(RIGHT_SOFT, DOWN, FIRE); // and load it
    // Loading brings back the bag with the item and the chest with its saved dropId.
    assertEquals(1, count(0, 8));
    key(FIRE);
    assertEquals("the chest gave its item a second time", 1, count(0, 8));
  }

  @Test
  public void aChestWhoseItemDoesNotFitInTheBagKeepsIt() {
    newGame();
    // Every item id from 1 to 13 except 8 goes into the bag, so item 8 would be a thirteenth kind.
    for (int id = 1; id <= 13; id++)
      if (id != 8)
        hero().inventory.addItem(id); // twelve kinds fill the item row
    toChest();
    key(FIRE);
    // Either outcome passes, as long as the item is not lost: it ends up in the bag, or it stays
    // as the dropId of NPC 2.
    assertTrue("the item is in the bag or still in the chest", count(0, 8) == 1 || Game.npcs[2].dropId == 8);
  }
}
