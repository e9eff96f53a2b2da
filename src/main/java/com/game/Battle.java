package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * A cooking contest against the rivals of the monster that caught the hero (Resources.state 7).
 * Each round every role still in the contest serves a plain dish (attack) or a learned dish
 * (skill) to a rival the player picks; then each rival still standing serves a role. A won contest
 * pays experience and gold and takes the monster off the map; a lost one ends the game.
 */
final class Battle {
  private static final int COMMAND = 0;
  private static final int SKILL = 1;
  private static final int TARGET = 2;
  private static final int ACTION = 3;

  private final Monster monster;
  final Enemy[] enemies;
  private final EnemyType type;
  private int phase;
  private int turn;
  private int command;
  private int slot;
  private int target;
  private int damage;
  private Skill skill;
  private boolean skillDone;
  String line = "";

  Battle(Monster monster) {
    this.monster = monster;
    type = Game.enemyLoader.getEnemy(monster.npcType);
    enemies = new Enemy[2];
    for (int i = 0; i < enemies.length; i++) {
      Enemy e = new Enemy();
      e.id = type.id;
      e.name = type.name;
      e.hp = type.maxHp;
      e.maxHp = type.maxHp;
      e.exp = type.exp;
      e.level = type.level;
      e.attack = type.attack;
      e.defense = type.defense;
      e.actionType = type.actionType;
      e.isBoss = type.isBoss == 1;
      e.minAttack = type.attack;
      e.maxAttack = type.attack * 2;
      e.sprite = ResourceUtil.loadSprite("/sp/npc", monster.npcType);
      e.setPosition(50, 130 + i * 70);
      enemies[i] = e;
    }
    for (int i = 0; i < Game.party.length; i++) {
      Role r = Game.party[i];
      if (r.battleSprite == null)
        r.battleSprite = ResourceUtil.loadSprite("/sp/battle", r.type);
      r.waiting = true;
      r.playStateAnim();
    }
    turn = nextRole(0);
    Resources.battleStep = 0;
    Resources.state = 7;
  }

  /** The first role from index i on that can still cook, or party.length when none can. */
  private static int nextRole(int i) {
    while (i < Game.party.length && Game.party[i].isDead())
      i++;
    return i;
  }

  private int nextEnemy(int i, int step) {
    for (int n = 0; n < enemies.length; n++) {
      i = (i + step + enemies.length) % enemies.length;
      if (!enemies[i].isDead())
        return i;
    }
    return i;
  }

  final void keyPressed(int key) {
    int move = (key == -1 || key == -3 || key == 50 || key == 52) ? -1
        : (key == -2 || key == -4 || key == 56 || key == 54) ? 1 : 0;
    boolean select = key == -5 || key == 53 || key == -6;
    Role role = turn < Game.party.length ? Game.party[turn] : null;
    switch (phase) {
    case COMMAND:
      if (move != 0)
        command = 1 - command;
      if (select) {
        skill = null;
        if (command == 0) {
          target = nextEnemy(target - 1, 1);
          phase = TARGET;
        } else if (role.skillIds[0] != 0) {
          slot = 0;
          phase = SKILL;
        }
      }
      break;
    case SKILL:
      if (move != 0) {
        do {
          slot = (slot + move + 4) % 4;
        } while (role.skillIds[slot] == 0);
      }
      if (key == -7)
        phase = COMMAND;
      if (select) {
        Skill s = Game.skillTable.get(role.skillIds[slot]);
        if (role.mp < s.cost) {
          line = "香料不足！";
        } else {
          skill = s;
          target = nextEnemy(target - 1, 1);
          phase = TARGET;
        }
      }
      break;
    case TARGET:
      if (move != 0)
        target = nextEnemy(target, move);
      if (key == -7)
        phase = COMMAND;
      if (select)
        serve(role);
      break;
    }
  }

  /** The role starts its dish; its damage is dealt when the animation has played. */
  private void serve(Role role) {
    damage = role.randomDamage();
    if (skill != null) {
      role.mp -= skill.cost;
      damage += skill.power;
      skillDone = false;
    }
    role.waiting = false;
    role.battleSprite.setAction(skill == null ? 1 : 2);
    Resources.battleStep = 1;
    phase = ACTION;
  }

  /** Called each frame: ends a role's action once its animation and its dish have played. */
  final void update() {
    if (phase != ACTION || Resources.battleStep != 0 || (skill != null && !skillDone))
      return;
    Enemy e = enemies[target];
    e.hp = Math.max(0, e.hp - damage);
    line = Game.party[turn].name + "让" + e.name + "满足了" + damage;
    if (nextEnemy(target, 1) == target && e.isDead()) {
      win();
      return;
    }
    turn = nextRole(turn + 1);
    if (turn >= Game.party.length)
      rivalsServe();
    phase = COMMAND;
  }

  /** Each rival still standing serves a role still in the contest. */
  private void rivalsServe() {
    for (int i = 0; i < enemies.length; i++) {
      if (enemies[i].isDead() || nextRole(0) >= Game.party.length)
        continue;
      Role r;
      do {
        r = Game.party[ResourceUtil.random(Game.party.length)];
      } while (r.isDead());
      enemies[i].logAttack(enemies[i].actionType);
      r.hp = Math.max(0, r.hp - enemies[i].rollDamage());
    }
    for (int i = 0; i < Game.party.length; i++)
      Game.party[i].playStateAnim();
    turn = nextRole(0);
    if (turn >= Game.party.length) {
      GameCanvas.gameOver = true;
      MessageBox.showFullScreen("比赛失败！N你的队伍全部被对手填饱了胃口。N按确定键返回标题。");
    }
  }

  /** Pays the rivals' experience to the roles still in, their gold to the party, and ends the contest. */
  private void win() {
    int exp = enemies.length * type.exp;
    int gold = enemies.length * type.gold;
    String levels = "";
    for (int i = 0; i < Game.party.length; i++) {
      Role r = Game.party[i];
      if (r.isDead())
        continue;
      r.exp += exp;
      while (r.exp >= r.expToNext) {
        r.exp -= r.expToNext;
        r.level++;
        r.learnSkills();
        levels = levels + r.name + "升到" + r.level + "级 ";
      }
    }
    Game.roles[0].money += gold;
    monster.active = false;
    Resources.showMessage("比赛胜利！经验+" + exp + " 金钱+" + gold + " " + levels, false);
  }

  final void paint(Graphics g) {
    g.setColor(0x402818);
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    for (int i = 0; i < enemies.length; i++) {
      Enemy e = enemies[i];
      if (!e.isDead())
        e.draw(g);
      ResourceUtil.drawText(e.name + " " + e.hp + "/" + e.maxHp, 10, e.y + 4, 0, phase == TARGET && i == target ? 0xffff00 : 0xffffff, g);
    }
    for (int i = 0; i < Game.party.length; i++) {
      Role r = Game.party[i];
      int px = 190;
      int py = 110 + i * 60;
      r.draw(g, r.x - px, r.y - py);
      ResourceUtil.drawText(r.name + " " + r.hp + "/" + r.totalMaxHp + " 香" + r.mp, Game.screenWidth - 4, py + 4,
          Graphics.TOP | Graphics.RIGHT, i == turn ? 0xffff00 : 0xffffff, g);
    }
    if (phase == ACTION && skill != null && !skillDone) {
      SkillManager.getInstance().drawSkill(g, skill.kind, 1, enemies[target].x, enemies[target].y);
      SkillManager.getInstance().skill.nextFrame();
      skillDone = SkillManager.getInstance().updateSkill();
    }
    int y = Game.screenHeight - 60;
    if (phase == COMMAND) {
      ResourceUtil.drawText((command == 0 ? "> " : "  ") + "品尝", 10, y, 0, 0xffffff, g);
      ResourceUtil.drawText((command == 1 ? "> " : "  ") + "菜肴", 10, y + 20, 0, 0xffffff, g);
    } else if (phase == SKILL) {
      Skill s = Game.skillTable.get(Game.party[turn].skillIds[slot]);
      ResourceUtil.drawText("< " + s.name + " 香料" + s.cost + " >", 10, y, 0, 0xffffff, g);
    } else if (phase == TARGET) {
      ResourceUtil.drawText("选择对手", 10, y, 0, 0xffffff, g);
    }
    ResourceUtil.drawText(line, 10, Game.screenHeight - 20, 0, 0xffff80, g);
  }
}
