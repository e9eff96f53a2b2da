package com.game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Sprite;

/**
 * Loading, text and drawing helpers shared by every screen.
 */
public final class ResourceUtil
{
    private static final Random rnd = new Random();

    /** The image at path, or null (with the error printed) when it cannot be read. */
    public static Image loadImage(String path)
    {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("缺少图片 " + path);
            return null;
        }
    }

    /** The sprite in file path + id + ".bin", or null when it cannot be read. */
    public static Sprite loadSprite(String path, byte id)
    {
        InputStream in = ResourceUtil.class.getResourceAsStream(path + id + ".bin");
        try {
            return new Sprite(in);
        } catch (Exception e) {
            System.out.println("缺少精灵 " + path + id);
            return null;
        }
    }

    /**
     * Draws text in the current colour. The anchor may hold VCENTER, which Graphics refuses for
     * text: the text is then centred on y. 0 means TOP | LEFT.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor)
    {
        if (anchor == 0)
            anchor = Graphics.TOP | Graphics.LEFT;
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= g.getFont().getHeight() / 2;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0)
            anchor |= Graphics.LEFT;
        g.drawString(text, x, y, anchor);
    }

    public static void drawText(String text, int x, int y, int anchor, int color, Graphics g)
    {
        g.setColor(color);
        drawText(g, text, x, y, anchor);
    }

    /** Draws value with the digits cut from strip, each w by h, placed by anchor. */
    public static void drawNumber(Graphics g, int value, int x, int y, Image strip, int w, int h, int anchor)
    {
        String digits = String.valueOf(value);
        int width = digits.length() * w;
        if ((anchor & Graphics.RIGHT) != 0)
            x -= width;
        else if ((anchor & Graphics.HCENTER) != 0)
            x -= width / 2;
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= h;
        else if ((anchor & Graphics.VCENTER) != 0)
            y -= h / 2;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (d >= 0 && d <= 9)
                g.drawRegion(strip, d * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** A panel filled with color, a black border border pixels thick and frame in its corners. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int border, int color, Image frame)
    {
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        for (int i = 0; i < border; i++)
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        g.drawImage(frame, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(frame, x + w, y, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(frame, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(frame, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Wraps text to w and draws it in color inside the box, clipped to it. */
    public static void drawTextBox(Graphics g, String text, int x, int y, int w, int h, int color)
    {
        g.setColor(color);
        drawTextBlock(g, wrapText(text, w), x, y, w, h);
    }

    /** Draws the lines top down from x, y, clipped to w by h. */
    public static void drawTextBlock(Graphics g, String[] lines, int x, int y, int w, int h)
    {
        g.setClip(x, y, w, h);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], x, y + i * Game.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /** Splits text into lines no wider than width; an 'N' in the game's texts starts a new line. */
    public static String[] wrapText(String text, int width)
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == 'N') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && Game.font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        if (line.length() > 0)
            lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** A mirrored copy of the image. */
    public static Image transformImage(Image image)
    {
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
    }

    /** Whether rectangle (x1, y1, w1, h1) overlaps rectangle (x2, y2, w2, h2). */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** A number from 0 to n - 1; 0 when n is not positive. */
    public static int random(int n)
    {
        return n > 0 ? rnd.nextInt(n) : 0;
    }
}
