package com.game;

/**
 * Acts on what the player chose in an NPC's OptionMenu: 1 the item shop, 2 to 4 the three
 * equipment shops, 0 leaves.
 */
public final class EventManager implements MenuHost {
  public final void onOption(byte value) {
    if (value == 1) {
      GameCanvas.shop.open(0, 0);
      Resources.state = 5;
    } else if (value > 1) {
      GameCanvas.shop.open(1, value - 1);
      Resources.state = 5;
    }
  }

  /** Leaves the shop for the map. */
  public static void closeShop() {
    Resources.subState = 0;
    Resources.state = 1;
  }
}
