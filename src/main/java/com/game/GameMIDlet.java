/*
 * Runs the game's lifecycle: the constructor keeps the display, the first startApp builds the
 * canvas and shows it, later startApp calls resume it, and pauseApp pauses it.
 */
package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
  public GameMIDlet() {instance = this;display = Display.getDisplay(this); };

  protected void destroyApp(boolean unconditional){ };

  protected void pauseApp(){ canvas.pause();System.out.println("挂起");};

  protected void startApp(){
    if (canvas == null) {
      canvas = new GameCanvas(instance);
      display.setCurrent(canvas);
    } else 
    {
      canvas.resume();
    }
    
   
  }
  // 变量
  private static GameMIDlet instance;
  
  private GameCanvas canvas;
  
  private static Display display;
}
