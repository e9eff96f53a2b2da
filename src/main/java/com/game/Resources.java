package com.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * What the screens share: the game's state, the images they draw with, messages and the save
 * format of the party.
 */
public class Resources {
  /** 0 title, 1 map, 2 dialog, 5 shop, 6 popup or story, 7 battle. */
  public static int state;
  public static int subState;
  /** Set to 1 by a menu that hands the screen back to the map. */
  public static int sceneRequest;
  /** Set to 8 by the system menu to go back to the title. */
  public static int nextScene;
  /** Set to 1 when a save has been read; the map is then entered anew. */
  public static int saveLoaded;
  /** Non-zero while a role's battle action plays; Role.draw clears it when the action ends. */
  public static int battleStep;
  public static Image battleShadow;
  public static Image[] numberImages;
  public static Image[] markerImages;
  public static Image[] panelImages;
  public static Images images;
  public static TitleScreen titleScreen;

  /** Loads the images the screens share. */
  static void load() {
    numberImages = loadImages("/ui/num", 5);
    markerImages = loadImages("/ui/mark", 2);
    panelImages = loadImages("/ui/frame", 2);
    battleShadow = ResourceUtil.loadImage("/ui/bshadow.png");
    images = new Images();
  }

  /** Images prefix0.png to prefix(count - 1).png. */
  static Image[] loadImages(String prefix, int count) {
    Image[] list = new Image[count];
    for (int i = 0; i < count; i++)
      list[i] = ResourceUtil.loadImage(prefix + i + ".png");
    return list;
  }

  public static void soundOn() {
    GameCanvas.music.play(0);
  }

  public static void showMessage(String text, boolean resetSubState) {
    GameCanvas.messageBox.showPopup(text, resetSubState);
  }

  /** Each role's type, level, experience, hp, mp, bonuses, equipment and skills, then the bag and money. */
  public static byte[] encodeSave(Role[] players) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bytes);
    dos.writeByte(players.length);
    for (int i = 0; i < players.length; i++) {
      Role r = players[i];
      dos.writeByte(r.type);
      dos.writeInt(r.level);
      dos.writeInt(r.exp);
      dos.writeInt(r.hp);
      dos.writeInt(r.mp);
      dos.write(new byte[] { r.hpBonus, r.mpBonus, r.atkBonus, r.defBonus, r.levelBonus, r.weaponId, r.armorId,
          r.helmId, r.bootsId, r.ringId });
      dos.write(r.skillIds);
    }
    dos.writeInt(players[0].money);
    for (int row = 0; row < 3; row++) {
      dos.write(players[0].inventory.ids[row]);
      dos.write(players[0].inventory.counts[row]);
    }
    return bytes.toByteArray();
  }

  /** Makes the roles again from what encodeSave wrote. */
  public static void decodeSave(byte[] data) throws IOException {
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
    GameData.newRoles(dis.readByte());
    for (int i = 0; i < Game.roles.length; i++) {
      Role r = new Role(dis.readByte(), 0, 0);
      Game.roles[i] = r;
      r.level = dis.readInt();
      r.exp = dis.readInt();
      int hp = dis.readInt();
      int mp = dis.readInt();
      r.hpBonus = dis.readByte();
      r.mpBonus = dis.readByte();
      r.atkBonus = dis.readByte();
      r.defBonus = dis.readByte();
      r.levelBonus = dis.readByte();
      r.weaponId = dis.readByte();
      r.armorId = dis.readByte();
      r.helmId = dis.readByte();
      r.bootsId = dis.readByte();
      r.ringId = dis.readByte();
      dis.readFully(r.skillIds);
      r.recalcStats();
      r.hp = hp;
      r.mp = mp;
    }
    Game.roles[0].money = dis.readInt();
    for (int row = 0; row < 3; row++) {
      dis.readFully(Game.roles[0].inventory.ids[row]);
      dis.readFully(Game.roles[0].inventory.counts[row]);
    }
  }
}
