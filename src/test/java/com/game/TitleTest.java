/*
 * Drives the title screen through Phone: the logo, the nine-entry main menu that wraps at both
 * ends, and what each entry does. Results are read from TitleScreen.state (1 menu, 2 help, 3
 * about, 6 exit prompt, 8 and 9 online pages), Resources.state, the addresses and destroyed flag
 * Phone records, and the texts of the last paint.
 */
package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The logo, the main menu and its entries. */
public class TitleTest {
  /**
   * Read on each call instead of kept, since a restart can leave a different title screen there.
   */
  private static TitleScreen title() {
    return Resources.titleScreen;
  }

  /** A page of help or about; each line drawn whole inside the text window. */
  private static List<String> page() {
    paint();
    assertEquals("lines cut at the window's edge", new ArrayList<String>(), cut);
    // Copied because the next paint clears Phone.texts in place.
    return new ArrayList<String>(texts);
  }

  @Test
  public void logoOpensTheMenuOnAnyKeyAndPauseResumesTheSameCanvas() {
    start();
    paint();
    paint();
    assertTrue(shows("按任意键继续..."));
    // '#' is no game key, so it tests "any key".
    key('#');
    assertEquals(1, title().state);

    // Pausing drops the loop thread; starting again must reuse the paused canvas with a new loop,
    // which stopLoop then ends so it cannot race the test.
    midlet.pauseApp();
    assertNull(get(canvas, "loop"));
    GameCanvas paused = canvas;
    midlet.startApp();
    assertSame(paused, get(midlet, "canvas"));
    assertNotNull(get(canvas, "loop"));
    stopLoop();
    assertEquals(1, title().state);
  }

  @Test
  public void menuWrapsOverItsNineEntries() {
    start();
    key(FIRE, UP, FIRE);
    assertEquals("up from the first entry is exit", 6, title().state);
    // Back leaves the exit prompt with the cursor on exit (entry 8); down wraps to new game (entry
    // 0), and six more reach help (entry 6).
    key(RIGHT_SOFT, DOWN);
    press(DOWN, 6);
    key(FIRE);
    assertEquals("down from exit is new game, six more is help", 2, title().state);
  }

  @Test
  public void newGameTellsTheStoryThenPutsANewPartyOnTheMap() {
    start();
    // The first press leaves the logo, the second picks new game; state 6 is the typed story,
    // which needs several frames before its text appears.
    key(FIRE, FIRE);
    assertEquals(6, Resources.state);
    paint();
    paint();
    paint();
    assertTrue("the story is typed", shows("小镇"));
    readStory();
    assertEquals(1, Resources.state);
    assertEquals(3, Game.party.length);
    for (int i = 0; i < 3; i++) {
      assertEquals(i + 1, Game.roles[i].type);
      assertEquals(1, Game.roles[i].level);
    }
    assertEquals(1000, hero().money);
    assertEquals(240, hero().x);
    assertEquals(400, hero().y);
    key(RIGHT);
    // One step right moves the hero 6 pixels, from 240 to 246.
    assertEquals(246, hero().x);
  }

  @Test
  public void loadEntryDoesNothingWithoutASave() {
    start();
    // Without a save the cursor starts on new game, so one step down is load.
    key(FIRE, DOWN, FIRE);
    assertEquals(1, title().state);
    assertEquals(0, Resources.state);
    assertNull(Game.roles);
  }

  @Test
  public void loadEntryBringsBackTheSavedGame() {
    newGame();
    // Three steps left from 240 put the hero at 222.
    press(LEFT, 3);
    hero().money = 777;
    hero().exp = 20;
    hero().inventory.addItem(3);
    key(RIGHT_SOFT, FIRE);
    restart();
    key(FIRE, FIRE); // with a save the cursor starts on load
    assertEquals(1, Resources.state);
    assertEquals(222, hero().x);
    assertEquals(400, hero().y);
    assertEquals(777, hero().money);
    assertEquals(20, hero().exp);
    assertEquals(1, count(0, 3));
    key(UP);
    // One step up from 400 gives 394, proving the loaded hero moves on the map.
    assertEquals(394, hero().y);
  }

  @Test
  public void moreGamesHandsThePortalAddressToThePhone() {
    start();
    key(FIRE, DOWN, DOWN, FIRE);
    // Phone records each address given to platformRequest, so the entry two below new game must
    // hand over exactly one.
    assertEquals(1, requests.size());
    String address = requests.get(0);
    assertTrue("More-Games-URL: " + address, address != null && address.startsWith("http"));
    assertEquals(1, title().state);
  }

  @Test
  public void onlineEntriesOpenTheStandInAndComeBackToTheMenu() {
    start();
    key(FIRE);
    // Three steps down is the first online entry; any key closes its page, and the entry below
    // opens the second page, which LEFT closes.
    press(DOWN, 3);
    key(FIRE);
    assertEquals(8, title().state);
    paint();
    key(FIRE);
    paint();
    assertEquals(1, title().state);
    key(DOWN, FIRE);
    assertEquals(9, title().state);
    paint();
    key(LEFT);
    paint();
    assertEquals(1, title().state);
  }

  @Test
  public void settingsToggleTheSound() {
    start();
    key(FIRE);
    // The settings entry is five steps down.
    press(DOWN, 5);
    key(FIRE);
    paint();
    assertTrue(shows("声音：关"));
    key(FIRE);
    assertEquals(1, Settings.soundState);
    paint();
    assertTrue(shows("声音：开"));
    key(FIRE);
    assertEquals(0, Settings.soundState);
    key(RIGHT_SOFT);
    assertEquals(1, title().state);
  }

  @Test
  public void helpScrollsThreeStepsAboutOneAndBothGoBack() {
    start();
    key(FIRE);
    press(DOWN, 6);
    key(FIRE);
    List<String> top = page();
    press(DOWN, 3);
    List<String> last = page();
    assertNotEquals(top, last);
    key(DOWN);
    // A fourth step down leaves the page as it was after three.
    assertEquals("help stops after three steps", last, page());
    press(UP, 3);
    assertEquals(top, page());
    // The step down moves the view away from the top, so opening help again proves it starts at
    // its top.
    key(DOWN, RIGHT_SOFT);
    assertEquals(1, title().state);
    key(FIRE);
    assertEquals("help opens at its top again", top, page());

    // One step down from help is about.
    key(RIGHT_SOFT, DOWN, FIRE);
    assertEquals(3, title().state);
    top = page();
    press(DOWN, 2);
    assertNotEquals(top, page());
    key(UP);
    assertEquals("about stops after one step", top, page());
    key(RIGHT_SOFT);
    assertEquals(1, title().state);
  }

  @Test
  public void exitAsksFirstAndBackKeepsTheGame() {
    start();
    key(FIRE, UP, FIRE);
    paint();
    assertTrue(shows("是否退出游戏？"));
    key(RIGHT_SOFT);
    assertEquals(1, title().state);
    assertFalse(destroyed);
    // The cursor is still on exit, so select reopens the prompt and select again confirms, which
    // reaches Phone's notifyDestroyed.
    key(FIRE, FIRE);
    assertTrue(destroyed);
  }
}
