/*
 * Plain record of a named, counted image with frame and flag.
 */
package com.game;

import javax.microedition.lcdui.Image;

public final class Icon {
  public String name;
  
  public int count;
  
  public Image image;
  
  byte flag = 0;
  
  public short frame;
}
