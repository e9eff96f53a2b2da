package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SmokeTest {
  @Test
  public void smoke() {
    start();
    paint();
    paint();
    System.out.println("TEXTS " + texts);
    key(FIRE);
    paint();
    key(FIRE);
    System.out.println("state " + Resources.state);
    readStory();
    System.out.println("state " + Resources.state + " hero " + hero().x + "," + hero().y);
    key(RIGHT);
    paint();
    System.out.println("hero " + hero().x + "," + hero().y + " cam " + Game.gameData.x + "," + Game.gameData.y + " texts " + texts);
  }
}
