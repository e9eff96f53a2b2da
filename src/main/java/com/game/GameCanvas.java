package com.game;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The game's one screen. A loop thread moves the map and paints whichever part is on: the title,
 * the map with its dialogs, shops, popups and battles, or the character and system menus; keys go
 * to the same part.
 */
public final class GameCanvas extends BaseCanvas implements Runnable {
  public static Image shadowImage;
  public static Image headMarkImage;
  public static Image[] headIcons;
  /** Mirrors every sprite of the map and the battle. */
  public static boolean flipped;
  /** Non-zero while an NPC's OptionMenu is up. */
  public static int menuState;
  public static SoundManager music = new SoundManager();
  public static MessageBox messageBox;
  public static ShopScreen shop = new ShopScreen();
  static Battle battle;
  /** Set when a battle is lost: closing its message goes back to the title. */
  static boolean gameOver;

  private static final int TITLE = 0;
  private static final int MAP = 1;
  private static final int CHARACTER_MENU = 2;
  private static final int SYSTEM_MENU = 3;
  private static final int STEP = 6;
  private static final String STORY = "小镇上一年一度的厨艺大赛就要开始了。N年轻的厨师带着两位伙伴踏上了比赛之路，路上的对手正等着与他们一较高下。";

  private static GameMIDlet midlet;
  private static int scene;
  private static GameMenuScreen menu;
  private static OptionMenu optionMenu;
  private static EventManager events = new EventManager();
  private static RoleTable names = new RoleTable();
  private Thread loop;

  public GameCanvas(GameMIDlet owner) {
    midlet = owner;
    setFullScreenMode(true);
    Game.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Game.loadTables();
    Resources.load();
    names.load();
    shadowImage = ResourceUtil.loadImage("/ui/shadow.png");
    headMarkImage = ResourceUtil.loadImage("/ui/head.png");
    headIcons = Resources.loadImages("/ui/head", 3);
    GameState.effects = ResourceUtil.loadSprite("/sp/effect", (byte) 0);
    messageBox = new MessageBox();
    menu = new GameMenuScreen();
    toTitle();
    resume();
  }

  /** Stops the loop; resume starts it again on the same screen. */
  public final void pause() {
    loop = null;
  }

  public final void resume() {
    if (loop == null) {
      loop = new Thread(this);
      loop.start();
    }
  }

  public final void run() {
    Thread self = Thread.currentThread();
    while (loop == self) {
      synchronized (this) {
        tick();
      }
      repaint();
      serviceRepaints();
      try {
        Thread.sleep(80);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /** One step of the map: monsters move, and one that catches the hero starts a battle. */
  final void tick() {
    if (scene == MAP && Resources.state == 7)
      battle.update();
    if (scene != MAP || Resources.state != 1 || menuState != 0)
      return;
    Rect hit = Game.roles[0].getHitBox();
    for (int i = 0; i < GameData.monsters.length; i++) {
      Monster m = GameData.monsters[i];
      if (!m.active)
        continue;
      m.update();
      if (m.isChasing() && ResourceUtil.intersects(m.x - m.width / 2, m.y - m.height, m.width, m.height, hit.x, hit.y,
          hit.width, hit.height)) {
        battle = new Battle(m);
        return;
      }
    }
  }

  /** Acts on what the title and the menus asked for: the title, a loaded game, or the map again. */
  private static void followRequests() {
    if (Resources.nextScene == 8) {
      Resources.nextScene = 0;
      toTitle();
    }
    if (Resources.saveLoaded == 1) {
      Resources.saveLoaded = 0;
      GameData.enterMap();
      Resources.sceneRequest = 1;
    }
    if (Resources.sceneRequest == 1) {
      Resources.sceneRequest = 0;
      for (int i = 0; i < Game.party.length; i++) {
        if (Game.party[i].sprite == null)
          Game.party[i].sprite = ResourceUtil.loadSprite("/sp/role", Game.party[i].type);
      }
      scene = MAP;
      Resources.state = 1;
    }
    if (gameOver && Resources.state == 1) {
      gameOver = false;
      toTitle();
    }
  }

  private static void toTitle() {
    scene = TITLE;
    Resources.state = 0;
    menuState = 0;
    Resources.titleScreen = new TitleScreen();
    if (Settings.soundState == 1)
      music.play(0);
  }

  /** Enters the map of the new game and opens it with the story. */
  public static void startNewGame() {
    GameData.enterMap();
    scene = MAP;
    messageBox.showStory(STORY);
  }

  /** Hands the "more games" address from the application's properties to the phone. */
  public static void openExtra() {
    try {
      midlet.platformRequest(midlet.getAppProperty("More-Games-URL"));
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static void exit(boolean unconditional) throws MIDletStateChangeException {
    music.stop();
    midlet.destroyApp(unconditional);
    midlet.notifyDestroyed();
  }

  protected final synchronized void paint(Graphics g) {
    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    g.setFont(Game.font);
    if (scene == TITLE) {
      Resources.titleScreen.paint(g);
      return;
    }
    if (Resources.state == 7) {
      battle.paint(g);
    } else {
      drawMap(g);
    }
    if (scene == CHARACTER_MENU)
      menu.paint(g);
    else if (scene == SYSTEM_MENU)
      menu.paintOverlay(g);
    else if (menuState != 0)
      optionMenu.draw(g);
    switch (Resources.state) {
    case 2:
      messageBox.draw(g);
      break;
    case 5:
      shop.render(g);
      break;
    case 6:
      messageBox.drawPopup(g);
      break;
    }
  }

  /** The map's ground, then its NPCs, monsters and the hero from the top of the map down. */
  private static void drawMap(Graphics g) {
    Role hero = Game.roles[0];
    Game.gameData.x = Math.max(0, Math.min(hero.x - Game.screenWidth / 2, GameData.mapWidth - Game.screenWidth));
    Game.gameData.y = Math.max(0, Math.min(hero.y - Game.screenHeight / 2, GameData.mapHeight - Game.screenHeight));
    int cx = Game.gameData.x;
    int cy = Game.gameData.y;
    g.setColor(0x6b8e4e);
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    Actor[] actors = new Actor[Game.npcs.length + GameData.monsters.length + 1];
    int n = 0;
    for (int i = 0; i < Game.npcs.length; i++)
      actors[n++] = Game.npcs[i];
    for (int i = 0; i < GameData.monsters.length; i++)
      actors[n++] = GameData.monsters[i];
    actors[n++] = hero;
    for (int i = 1; i < n; i++) {
      Actor a = actors[i];
      int j = i;
      for (; j > 0 && actors[j - 1].getY() > a.getY(); j--)
        actors[j] = actors[j - 1];
      actors[j] = a;
    }
    for (int i = 0; i < n; i++) {
      if (actors[i] instanceof Npc)
        ((Npc) actors[i]).render(g, cx, cy);
      else if (actors[i] instanceof Monster)
        ((Monster) actors[i]).render(g, cx, cy);
      else
        ((Role) actors[i]).draw(g, cx, cy);
    }
  }

  protected final void keyRepeated(int key) {
    keyPressed(key);
  }

  protected final synchronized void keyPressed(int key) {
    if (scene == TITLE) {
      Resources.titleScreen.handleKey(key);
    } else if (Resources.state == 6) {
      messageBox.popupKeyPressed(key);
    } else if (scene == CHARACTER_MENU) {
      menu.keyPressed(key);
    } else if (scene == SYSTEM_MENU) {
      menu.handleKey(key);
    } else {
      mapKey(key);
    }
    followRequests();
    repaint();
  }

  private static void mapKey(int key) {
    switch (Resources.state) {
    case 2:
      messageBox.keyPressed(key);
      return;
    case 5:
      shop.handleKey(key);
      return;
    case 7:
      battle.keyPressed(key);
      return;
    }
    if (menuState != 0) {
      optionMenu.handleKey(events, 0, key);
      return;
    }
    switch (key) {
    case -1:
    case 50:
      walk(0, -STEP, 3);
      break;
    case -2:
    case 56:
      walk(0, STEP, 1);
      break;
    case -3:
    case 52:
      walk(-STEP, 0, 5);
      break;
    case -4:
    case 54:
      walk(STEP, 0, 7);
      break;
    case -5:
    case 53:
      act();
      break;
    case -6:
      menu.topMenu = ResourceUtil.loadSprite("/sp/menu", (byte) 0);
      scene = CHARACTER_MENU;
      break;
    case -7:
      menu.sideMenu = ResourceUtil.loadSprite("/sp/menu", (byte) 1);
      menu.sideMenu.setFrame(menu.storageIndex);
      scene = SYSTEM_MENU;
      break;
    }
  }

  /** Moves the hero one step inside the map, facing the way he goes. */
  private static void walk(int dx, int dy, int action) {
    Role hero = Game.roles[0];
    if (hero.sprite.getAction() != action)
      hero.playAnim(action);
    hero.move(dx, dy);
    hero.setPosition(Math.max(10, Math.min(hero.x, GameData.mapWidth - 10)),
        Math.max(30, Math.min(hero.y, GameData.mapHeight)));
  }

  /** Talks to, trades with or opens the NPC whose box the hero's box meets. */
  private static void act() {
    Rect hit = Game.roles[0].getHitBox();
    MapInfo map = Game.mapTable.get(Game.gameData.mapId);
    for (int i = 0; i < Game.npcs.length; i++) {
      Npc npc = Game.npcs[i];
      if (!ResourceUtil.intersects(hit.x, hit.y, hit.width, hit.height, npc.hitX, npc.hitY, npc.hitWidth, npc.hitHeight))
        continue;
      int[] data = map.npcs[i];
      if (npc.kind == 25) {
        if (npc.dropId != 0 && Game.roles[0].inventory.addItem(npc.dropId)) {
          Resources.showMessage("获得" + Game.itemInfos.get(npc.dropId).name, false);
          npc.dropId = 0;
        }
      } else if (data[8] != 0) {
        optionMenu = new OptionMenu(new String[] { "道具店", "初级装备", "中级装备", "高级装备", "离开" },
            new String[] { "1", "2", "3", "4", "0" });
        menuState = 1;
      } else {
        messageBox.showDialog((byte) 1, npc.serial, data[7], (byte) 0, names.rows[data[6]].name,
            map.texts[i]);
      }
      return;
    }
  }
}
