package com.game;

public final class Settings {
  /** 1 with sound on, 0 with it off. */
  public static int soundState = 1;
}
