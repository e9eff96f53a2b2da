package com.game;

import unnamed.Sprite;

/**
 * The dialog's view of the game's state (state, subState and the panel images are Resources').
 */
public final class GameState extends Resources {
  /** Mirrors the dialog's panels and portrait. */
  public static boolean altStyle;
  /** Closes a dialog on the first key. */
  public static boolean skipDialog;
  public static boolean dialogOpen;
  /** The marks drawn above a speaker, one action per effect type. */
  public static Sprite effects;
}
