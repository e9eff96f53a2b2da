package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Buying with a count, the money check, the rows of the bag and selling at half price. */
public class ShopTest {
  /** Talks to the shopkeeper and opens his choice-th shop: 0 items, 1 to 3 equipment. */
  private static void openShop(int choice) {
    MapTest.toShopkeeper();
    key(FIRE);
    press(DOWN, choice);
    key(FIRE);
    assertEquals(5, Resources.state);
    paint();
  }

  /** In the buy grid: the good in the cell, how many, and select. */
  private static void buy(int cell, int count) {
    press(RIGHT, cell);
    paint();
    key(FIRE);
    press(RIGHT, count);
    paint();
    key(FIRE);
    paint();
  }

  @Test
  public void buyingACountAddsItToTheBagAndTakesTheMoney() {
    newGame();
    openShop(0);
    key(FIRE); // buy
    paint();
    key(FIRE); // the first good: 馒头 at 50
    press(RIGHT, 3);
    paint();
    assertTrue(shows("花费：150"));
    key(FIRE);
    paint();
    assertTrue(shows("购买成功！"));
    assertEquals(3, count(0, 1));
    assertEquals(850, hero().money);
    key(FIRE, RIGHT_SOFT);
    assertEquals(1, Resources.state);
    key(LEFT);
    assertEquals(294, hero().x);
  }

  @Test
  public void buyingMoreThanTheMoneyPaysForIsRefused() {
    newGame();
    hero().money = 100;
    openShop(0);
    key(FIRE);
    paint();
    key(FIRE);
    for (int i = 0; i < 5; i++) {
      key(RIGHT);
      paint();
    }
    assertTrue(shows("不足！"));
    key(FIRE);
    assertEquals(0, count(0, 1));
    assertEquals(100, hero().money);
    key(LEFT); // the count stopped one past what the money pays
    paint();
    assertFalse(shows("不足！"));
    key(FIRE);
    assertEquals(2, count(0, 1));
    assertEquals(0, hero().money);
  }

  @Test
  public void materialsAndEquipmentGoToTheirOwnRows() {
    newGame();
    openShop(0);
    key(FIRE);
    buy(6, 1); // the first material, 300
    assertEquals(1, count(2, 1));
    assertEquals(0, count(0, 1));
    assertEquals(700, hero().money);
    key(FIRE, RIGHT_SOFT);
    key(FIRE, DOWN, FIRE); // the first equipment shop
    key(FIRE);
    buy(0, 1); // 旧菜刀, 100
    assertEquals(1, count(1, 1));
    assertEquals(600, hero().money);
  }

  @Test
  public void sellingPaysHalfThePriceForAtMostTheCountHeld() {
    newGame();
    for (int i = 0; i < 3; i++)
      hero().inventory.addItem(1); // 馒头, 50
    hero().inventory.addEquipment(1); // 旧菜刀, 100
    openShop(0);
    key(DOWN, FIRE);
    paint();
    key(FIRE);
    press(RIGHT, 5);
    paint();
    assertTrue(shows("卖得：75"));
    key(FIRE);
    assertEquals(0, count(0, 1));
    assertEquals(1075, hero().money);
    paint();
    key(FIRE, RIGHT, FIRE); // the list now starts with the knife
    assertEquals(0, count(1, 1));
    assertEquals(1125, hero().money);
    key(RIGHT_SOFT);
    assertEquals(1, Resources.state);
  }

  @Test
  public void selectOnAnEmptySellListOpensNoDialogAndBackCloses() {
    newGame();
    openShop(0);
    key(DOWN, FIRE);
    paint();
    key(FIRE, RIGHT);
    paint();
    assertFalse(shows("卖得："));
    key(RIGHT_SOFT);
    assertEquals(1, Resources.state);
  }
}
