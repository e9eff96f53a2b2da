package com.game;

/**
 * Takes the value of the OptionMenu entry the player chose.
 */
public interface MenuHost {
  void onOption(byte value);
}
