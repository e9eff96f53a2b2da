package com.game;

import javax.microedition.lcdui.Image;

/**
 * The icons of the shop and the bag, and the shop's cursor, dialog and arrow images.
 */
public final class Images {
  public Image[] itemIcons = Resources.loadImages("/icon/i", 2);
  public Image[] specialIcons = Resources.loadImages("/icon/s", 4);
  public Image[] weaponIcons = Resources.loadImages("/icon/w", 3);
  public Image[] armorIcons = Resources.loadImages("/icon/a", 4);
  public Image[] uiImages = Resources.loadImages("/ui/ui", 6);
}
