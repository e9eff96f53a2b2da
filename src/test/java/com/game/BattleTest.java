/*
 * Drives a battle through the Phone helpers: key and press send input, canvas.tick steps the game,
 * paint draws it, and shows checks the text that was drawn. Each case first calls caught to get
 * from the map into a battle. It then changes hp or mp by hand to force the outcome it wants, and
 * plays the dish out before it checks hp, money, level and state.
 */
package com.game;

import static com.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** A caught hero cooks against the monster's rivals; winning pays, losing ends the game. */
public class BattleTest {
  /** Walks into the area of the first monster (type 5) and waits until it catches the hero. */
  private static Battle caught() {
    newGame();
    press(LEFT, 12);
    press(UP, 32);
    // At most 100 ticks, and the loop stops as soon as the state leaves the map (1), so the assert
    // below catches a monster that never came.
    for (int i = 0; i < 100 && Resources.state == 1; i++)
      canvas.tick();
    assertEquals("the monster caught the hero", 7, Resources.state);
    // The battle screen is painted once so that a case can check drawn text, such as the rival's
    // name, straight away.
    paint();
    return GameCanvas.battle;
  }

  /** Frames (paint, then the loop's step) enough for a dish and its animations to play out. */
  private static void play() {
    for (int i = 0; i < 30; i++) {
      paint();
      canvas.tick();
    }
  }

  /**
   * The message carries the value and the range, so a failure shows where the amount fell.
   */
  private static void assertBetween(int low, int high, int value) {
    assertTrue(value + " in " + low + ".." + high, value >= low && value <= high);
  }

  @Test
  public void aCaughtHeroCooksAgainstTheRivalsOfTheMonstersType() {
    Battle battle = caught();
    EnemyType type = Game.enemyLoader.getEnemy(5);
    assertEquals(2, battle.enemies.length);
    for (Enemy rival : battle.enemies) {
      assertEquals(type.name, rival.name);
      assertEquals(type.maxHp, rival.hp);
    }
    assertTrue(shows(type.name));
    // The range is read before the dish is served, because the served amount must lie within
    // minAttack..maxAttack.
    int low = hero().minAttack, high = hero().maxAttack;
    key(FIRE, FIRE); // a plain dish for the first rival
    play();
    // Served is the rival's lost hp: with maxHp 100 and hp 70 it would be 30.
    int served = type.maxHp - battle.enemies[0].hp;
    assertBetween(low, high, served);
    assertTrue(shows("满足了" + served));
    // The second rival keeps its full hp, so the dish hit only one target.
    assertEquals(type.maxHp, battle.enemies[1].hp);
  }

  @Test
  public void aSkillNeedsItsSpiceAndAddsItsPower() {
    Battle battle = caught();
    Skill skill = Game.skillTable.get(hero().skillIds[0]);
    // One point short of the cost, the dish is refused and leaves both the mp and the rival's hp
    // unchanged.
    hero().mp = skill.cost - 1;
    key(DOWN, FIRE, FIRE); // dishes, the first one
    paint();
    assertTrue(shows("香料不足！"));
    assertEquals(skill.cost - 1, hero().mp);
    assertEquals(battle.enemies[0].maxHp, battle.enemies[0].hp);

    hero().mp = skill.cost;
    // The skill's power shifts both ends of the range.
    int low = hero().minAttack + skill.power, high = hero().maxAttack + skill.power;
    key(FIRE, FIRE); // the dish, the first rival
    play();
    // Paying exactly the cost leaves 0 mp.
    assertEquals(0, hero().mp);
    assertBetween(low, high, battle.enemies[0].maxHp - battle.enemies[0].hp);
  }

  @Test
  public void winningPaysExpAndGoldLevelsUpAndTakesTheMonsterAway() {
    Battle battle = caught();
    EnemyType type = Game.enemyLoader.getEnemy(5);
    Monster monster = GameData.monsters[0];
    // With rival 0 at 1 hp and rival 1 already at 0, the first dish ends the contest. Role 2 at 0
    // hp sits out and so must earn no exp.
    battle.enemies[0].hp = 1;
    battle.enemies[1].hp = 0;
    Game.roles[2].hp = 0;
    key(FIRE, FIRE);
    play();
    assertEquals(6, Resources.state);
    assertTrue(shows("比赛胜利！"));
    // Both rivals pay their type's gold on top of 1000.
    assertEquals(1000 + 2 * type.gold, hero().money);
    assertEquals("140 exp: level 1 to 2 takes 50, 2 to 3 takes 90", 3, hero().level);
    assertEquals(0, hero().exp);
    assertEquals("the level 3 dish is learned", 2, hero().skillIds[1]);
    assertEquals("a role out of the contest gets nothing", 0, Game.roles[2].exp);
    assertFalse(monster.active);
    key(FIRE);
    assertEquals(1, Resources.state);
    // Ticks on the map with the hero still in the monster's area; the inactive monster must not
    // start another battle.
    for (int i = 0; i < 20; i++)
      canvas.tick();
    assertEquals("no contest with a monster that is gone", 1, Resources.state);
    paint();
  }

  @Test
  public void losingShowsTheFullScreenMessageThenTheTitle() {
    caught();
    // The hero at 1 hp and the other two roles at 0 mean that one blow from a rival loses the
    // contest.
    hero().hp = 1;
    Game.roles[1].hp = 0;
    Game.roles[2].hp = 0;
    key(FIRE, FIRE);
    play();
    assertEquals(0, hero().hp);
    assertEquals("a role out of the contest", 8, hero().battleSprite.getAction());
    assertEquals(6, Resources.state);
    assertTrue(shows("比赛失败！"));
    // FIRE on the loss popup goes to the title screen, which is painted twice before its prompt is
    // checked.
    key(FIRE);
    assertEquals(0, Resources.state);
    assertEquals(0, Resources.titleScreen.state);
    paint();
    paint();
    assertTrue(shows("按任意键继续..."));
  }
}
