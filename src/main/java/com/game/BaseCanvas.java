/*
 * Abstract canvas base that copies the screen size from Game once and gives subclasses a helper
 * that paints the whole screen in one color.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas
{

    public static final int screenWidth;
    public static final int screenHeight;
    // The anchors of Graphics, for the screens drawn on this canvas.
    public static final int HCENTER = Graphics.HCENTER, VCENTER = Graphics.VCENTER, LEFT = Graphics.LEFT,
            RIGHT = Graphics.RIGHT, TOP = Graphics.TOP, BOTTOM = Graphics.BOTTOM;

    public void setFullScreenMode(boolean flag)
    {
        super.setFullScreenMode(flag);
    }

    public static void fillBackground(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Runs once, when the class is first loaded, so Game's sizes must already be set by then;
     * later changes to them never reach these final copies.
     */
    static 
    {
        screenWidth = Game.screenWidth;
        screenHeight = Game.screenHeight;
    }
}
