package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The character menu's pages, equipment, the bag, skills and alchemy. */
public class CharacterMenuTest {
  /** Opens the menu and enters the equip page. */
  private static void equipPage() {
    key(LEFT_SOFT, RIGHT, FIRE);
    paint();
  }

  /** Opens the menu and enters the bag page with the cursor on the first item. */
  private static void bagPage() {
    key(LEFT_SOFT, RIGHT, RIGHT, FIRE, FIRE);
    paint();
  }

  /** Uses the item under the cursor on role (0 to 2) through "使用" and the role list. */
  private static void useOn(int role) {
    key(FIRE);
    paint();
    key(FIRE);
    press(DOWN, role);
    paint();
    key(FIRE);
    paint();
  }

  private static String skillName(Role r) {
    return Game.skillTable.get(r.skillIds[0]).name;
  }

  @Test
  public void pagesTurnBothWaysAndBackReturnsToTheMap() {
    newGame();
    key(LEFT_SOFT);
    GameMenuScreen menu = menu();
    int[] modes = { 1, 22, 2, 4, 25 };
    for (int page = 0; page < 5; page++) {
      paint();
      key(FIRE);
      assertEquals(modes[page], menu.mode);
      assertTrue(menu.active);
      paint();
      key(RIGHT_SOFT);
      assertFalse(menu.active);
      key(RIGHT);
    }
    key(FIRE);
    assertEquals("five pages right is the status page again", 1, menu.mode);
    key(RIGHT_SOFT, LEFT, FIRE);
    assertEquals("left of the status page is alchemy", 25, menu.mode);
    key(RIGHT_SOFT, RIGHT_SOFT);
    paint();
    key(RIGHT);
    assertEquals("back on the map", 246, hero().x);
  }

  @Test
  public void changingEquipmentSwapsThePieceWithTheBag() {
    newGame();
    hero().level = 3;
    hero().recalcStats();
    hero().inventory.addEquipment(10); // 棉围裙, level 3, appetite +45 for 布围裙's +20
    int appetite = hero().totalMaxHp;
    equipPage();
    key(DOWN, FIRE, FIRE); // clothes, change
    paint();
    assertTrue(shows(Game.equipTable.get(10).name));
    key(FIRE);
    assertEquals(10, hero().armorId);
    assertEquals(0, count(1, 10));
    assertEquals(1, count(1, 4));
    assertEquals(appetite + 25, hero().totalMaxHp);
    paint();
  }

  @Test
  public void aPieceAboveTheRolesLevelIsRefused() {
    newGame();
    hero().inventory.addEquipment(10);
    equipPage();
    key(DOWN, FIRE, FIRE);
    paint();
    key(FIRE);
    paint();
    assertTrue(shows("等级不够!"));
    assertEquals(4, hero().armorId);
    assertEquals(1, count(1, 10));
    key(FIRE);
    paint();
    assertFalse(shows("等级不够!"));
  }

  @Test
  public void unequippingPutsThePieceBackInTheBag() {
    newGame();
    int appetite = hero().totalMaxHp;
    equipPage();
    key(FIRE, DOWN, FIRE); // hat, unequip
    paint();
    assertEquals(0, hero().helmId);
    assertEquals(1, count(1, 5));
    assertEquals(appetite - 10, hero().totalMaxHp);
    assertEquals(hero().totalMaxHp, hero().hp);
  }

  @Test
  public void aHealingItemRestoresItsShareUpToTheMaximum() {
    newGame();
    Role cook = Game.roles[1];
    cook.hp = 10;
    hero().inventory.addItem(1); // 馒头: 30% of the appetite
    hero().inventory.addItem(1);
    bagPage();
    useOn(1);
    assertEquals(10 + 30 * cook.totalMaxHp / 100, cook.hp);
    assertEquals(1, count(0, 1));
    cook.hp = cook.totalMaxHp - 5;
    useOn(1);
    assertEquals(cook.totalMaxHp, cook.hp);
    assertEquals(0, count(0, 1));
  }

  @Test
  public void anItemForAllServesEveryRole() {
    newGame();
    for (Role r : Game.roles)
      r.hp = 50;
    Game.roles[2].hp = Game.roles[2].totalMaxHp - 10;
    hero().inventory.addItem(2); // 饺子拼盘: appetite +80 for all
    bagPage();
    key(FIRE); // no "使用" step and no choice of role
    paint();
    key(FIRE);
    assertEquals(130, Game.roles[0].hp);
    assertEquals(130, Game.roles[1].hp);
    assertEquals(Game.roles[2].totalMaxHp, Game.roles[2].hp);
    assertEquals(0, count(0, 2));
  }

  @Test
  public void aStatItemRaisesTheStatAndSaysSoInAPopup() {
    newGame();
    hero().inventory.addItem(8); // 大胃王丹: appetite limit +1000
    int appetite = hero().totalMaxHp;
    bagPage();
    useOn(0);
    assertEquals(appetite + 1000, hero().totalMaxHp);
    assertEquals(0, count(0, 8));
    assertEquals(6, Resources.state);
    assertTrue(shows("胃口上限提升1000"));
    key(FIRE);
    assertEquals(1, Resources.state);
    assertFalse(menu().active);
    paint();
  }

  @Test
  public void theEquipListStartsAtItsTopAfterAStatItemClosedTheBag() {
    newGame();
    hero().inventory.addItem(1);
    hero().inventory.addItem(8); // 大胃王丹 in the bag's second cell
    hero().inventory.addEquipment(5); // the one hat the list will offer
    bagPage();
    key(RIGHT);
    useOn(0);
    key(FIRE); // the popup closes onto the menu's top
    key(RIGHT, FIRE, FIRE, FIRE); // equip page, hat, change
    paint();
    assertTrue(shows(Game.equipTable.get(5).name));
  }

  @Test
  public void theSkillsPageNamesTheShownRolesSkills() {
    newGame();
    key(LEFT_SOFT, LEFT, LEFT, FIRE);
    paint();
    assertTrue(shows(skillName(hero())));
    key(LEFT); // wraps to the third role
    paint();
    assertTrue(shows(skillName(Game.roles[2])));
    assertFalse(shows(skillName(hero())));
    key(RIGHT, RIGHT);
    paint();
    assertTrue(shows(skillName(Game.roles[1])));
  }

  @Test
  public void alchemyMakesTheDishFromTwoMaterialsOrSaysTheyAreMissing() {
    newGame();
    key(LEFT_SOFT, LEFT, FIRE); // alchemy, first recipe: 花椒 and 八角
    key(FIRE);
    paint();
    assertTrue(shows("确定炼化吗?"));
    key(FIRE);
    paint();
    assertTrue(shows("材料不足"));
    assertEquals(0, count(0, 9));
    key(FIRE);
    hero().inventory.addSpecial(1);
    hero().inventory.addSpecial(2);
    key(FIRE, FIRE);
    paint();
    assertTrue(shows("炼化成功"));
    assertEquals(1, count(0, 9));
    assertEquals(0, count(2, 1));
    assertEquals(0, count(2, 2));
  }
}
