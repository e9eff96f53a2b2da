package com.game;

import java.awt.Graphics2D;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.JadProperties;
import org.microemu.util.MemoryRecordStoreManager;

import unnamed.Camera;

/**
 * The phone the tests play on: MicroEmulator's 240x320 resizable device brought up without a
 * window, a record store in memory, and the game started through GameMIDlet.startApp. The game's
 * loop thread is stopped at once; a test presses keys, runs tick() and paints into an off-screen
 * image itself, and reads the texts that the last paint left visible.
 *
 * No MIDlet is made "current" in MIDletBridge, so the emulator's own event thread never paints the
 * canvas: every paint comes from the test.
 */
final class Phone {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  static GameMIDlet midlet;
  static GameCanvas canvas;
  /** Addresses handed to the phone with platformRequest. */
  static final List<String> requests = new ArrayList<String>();
  static boolean destroyed;
  /** The texts the last paint drew inside the clip. */
  static final List<String> texts = new ArrayList<String>();
  /** Those of them that run past the clip's right edge, cut off there. */
  static final List<String> cut = new ArrayList<String>();

  static RecordStoreManager store;
  private static final JadProperties jad = new JadProperties();
  private static Screen screen;

  static {
    EmulatorContext context = new EmulatorContext() {
      private final DisplayComponent component = new NoUiDisplayComponent();
      private final InputMethod input = new J2SEInputMethod();
      private final DeviceDisplay display = new J2SEDeviceDisplay(this);
      private final FontManager fonts = new J2SEFontManager();

      public DisplayComponent getDisplayComponent() { return component; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return display; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
      public boolean platformRequest(String url) { requests.add(url); return false; }
    };
    try {
      DeviceImpl device = DeviceImpl.create(context, Phone.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION,
          J2SEDevice.class);
      ((DeviceDisplayImpl) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
      DeviceFactory.setDevice(device);
    } catch (Exception e) {
      throw new IllegalStateException("MicroEmulator device", e);
    }
    try {
      InputStream in = new FileInputStream("game.jad");
      jad.read(in);
      in.close();
    } catch (IOException e) {
      // no properties: getAppProperty answers null, as MicroEmulator does without a JAD
    }
    MIDletBridge.setMicroEmulator(new MicroEmulator() {
      public RecordStoreManager getRecordStoreManager() { return store; }
      public Launcher getLauncher() { return null; }
      /** The application's properties: game.jad, which the README's start command passes. */
      public String getAppProperty(String key) { return jad.getProperty(key); }
      public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
      public void notifyDestroyed(MIDletContext c) { destroyed = true; }
      public void destroyMIDletContext(MIDletContext c) { }
      public int checkPermission(String permission) { return 1; }
      public boolean platformRequest(String url) { requests.add(url); return false; }
    });
  }

  /** Starts the game with an empty record store. */
  static void start() {
    store = new MemoryRecordStoreManager();
    restart();
  }

  /** Starts the game again from a clean state, keeping the record store. */
  static void restart() {
    if (canvas != null)
      stopLoop();
    Settings.soundState = 0;
    Resources.state = Resources.subState = Resources.sceneRequest = Resources.nextScene = 0;
    Resources.saveLoaded = Resources.battleStep = 0;
    GameState.skipDialog = GameState.altStyle = GameState.dialogOpen = false;
    MessageBox.closePopup();
    Resources.state = 0;
    Game.gameData = new Camera();
    Game.roles = Game.party = null;
    Game.npcs = new Npc[0];
    GameData.monsters = new Monster[0];
    Game.recordStore = null;
    GameCanvas.shop = new ShopScreen();
    GameCanvas.battle = null;
    GameCanvas.gameOver = false;
    GameCanvas.menuState = 0;
    SkillManager.instance = null;
    requests.clear();
    destroyed = false;
    MIDletBridge.setThreadMIDletContext(null);
    midlet = new GameMIDlet();
    midlet.startApp();
    canvas = (GameCanvas) get(midlet, "canvas");
    stopLoop();
    J2SEMutableImage image = new J2SEMutableImage(240, 320);
    Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
    awt.setClip(0, 0, 240, 320);
    screen = new Screen(awt, image);
  }

  /** Stops the canvas's loop thread and waits for it to end. */
  static void stopLoop() {
    Thread loop = (Thread) get(canvas, "loop");
    canvas.pause();
    try {
      if (loop != null)
        loop.join(5000);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  static void key(int... codes) {
    for (int code : codes)
      canvas.keyPressed(code);
  }

  static void press(int code, int times) {
    for (int i = 0; i < times; i++)
      canvas.keyPressed(code);
  }

  /** One frame: paints the canvas and keeps the texts it left visible. */
  static void paint() {
    texts.clear();
    cut.clear();
    canvas.paint(screen);
  }

  static boolean shows(String text) {
    for (String t : texts)
      if (t.contains(text))
        return true;
    return false;
  }

  /** Title, any key, new game, and the story read to its end: the hero on the map. */
  static void newGame() {
    start();
    paint();
    key(FIRE, FIRE);
    readStory();
  }

  /** Frames and select presses until the typed story or a popup has closed. */
  static void readStory() {
    for (int i = 0; i < 100 && Resources.state == 6; i++) {
      paint();
      key(FIRE);
    }
  }

  static GameMenuScreen menu() {
    return (GameMenuScreen) get(GameCanvas.class, "menu");
  }

  static Role hero() {
    return Game.roles[0];
  }

  static int count(int row, int id) {
    Inventory bag = hero().inventory;
    for (int i = 0; i < bag.ids[row].length; i++)
      if (bag.ids[row][i] == id)
        return bag.counts[row][i];
    return 0;
  }

  /** A private field of an object, or a static one of a class. */
  static Object get(Object owner, String name) {
    Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
    try {
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner instanceof Class ? null : owner);
    } catch (Exception e) {
      throw new IllegalStateException(name, e);
    }
  }

  /** A Graphics that also keeps each string drawn at least partly inside the clip. */
  private static final class Screen extends J2SEDisplayGraphics {
    Screen(Graphics2D g, J2SEMutableImage image) {
      super(g, image);
    }

    public void drawString(String s, int x, int y, int anchor) {
      Font f = getFont();
      int top = (anchor & BOTTOM) != 0 ? y - f.getHeight() : (anchor & BASELINE) != 0 ? y - f.getBaselinePosition() : y;
      int width = f.stringWidth(s);
      int left = (anchor & RIGHT) != 0 ? x - width : (anchor & HCENTER) != 0 ? x - width / 2 : x;
      if (top < getClipY() + getClipHeight() && top + f.getHeight() > getClipY()) {
        texts.add(s);
        if (left + width > getClipX() + getClipWidth())
          cut.add(s);
      }
      super.drawString(s, x, y, anchor);
    }
  }
}
