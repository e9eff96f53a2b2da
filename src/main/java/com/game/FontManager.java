package com.game;

import javax.microedition.lcdui.Font;

public final class FontManager {
  /** The game's one font, which measures text for every screen. */
  public static Font getInstance() {
    return Game.font;
  }
}
