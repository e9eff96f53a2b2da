package com.game;

/**
 * Anything placed on the map; the map draws them in order of getY.
 */
public interface Actor {
  int getX();

  int getY();
}
