/*
 * Holds one player in a field, and play calls stop before it creates the next, so the old track is
 * closed before track n starts.
 */
package com.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's music, /sound/<n>.mid, looped.
 */
public final class SoundManager {
  private Player player;

  public final void play(int n) {
    stop();
    try {
      player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + n + ".mid"), "audio/midi");
      // A loop count of -1 repeats the track until stop closes it.
      player.setLoopCount(-1);
      player.start();
    } catch (Exception e) {
      System.out.println("音乐无法播放: " + e);
      // Clearing the field after a failure gives stop nothing to close.
      player = null;
    }
  }

  public final void stop() {
    if (player != null) {
      player.close();
      player = null;
    }
  }
}
