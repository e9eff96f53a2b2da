package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's own animation. A sprite file holds a byte action count, a byte frame count, the
 * anchor point as two shorts, then one PNG image: row a is action a, column f its frame f.
 */
public class Sprite
{
    private Image image;
    private int actions;
    private int frames;
    private int width;
    private int height;
    private int anchorX;
    private int anchorY;
    private int x;
    private int y;
    private int action;
    private int frame;
    private byte mode;
    private boolean finished;
    private boolean chosen;

    public Sprite(InputStream in) throws IOException
    {
        DataInputStream dis = new DataInputStream(in);
        actions = dis.readByte();
        frames = dis.readByte();
        anchorX = dis.readShort();
        anchorY = dis.readShort();
        byte[] png = new byte[dis.available()];
        dis.readFully(png);
        image = Image.createImage(png, 0, png.length);
        width = image.getWidth() / frames;
        height = image.getHeight() / actions;
    }

    /** A copy that shares the image and layout but plays on its own. */
    public Sprite(Sprite other)
    {
        image = other.image;
        actions = other.actions;
        frames = other.frames;
        width = other.width;
        height = other.height;
        anchorX = other.anchorX;
        anchorY = other.anchorY;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /** Draws the current frame with its anchor at the position; flip mirrors it, as mode 1 does. */
    public final void paint(Graphics g, boolean flip)
    {
        boolean mirror = flip ^ (mode == 1);
        int transform = mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        int left = mirror ? x - (width - anchorX) : x - anchorX;
        g.drawRegion(image, frame * width, action * height, width, height, transform, left, y - anchorY, Graphics.TOP | Graphics.LEFT);
    }

    /** Steps to the next frame of the action; after its last frame the action counts as finished. */
    public final void nextFrame()
    {
        frame++;
        if (frame >= frames) {
            frame = 0;
            finished = true;
        }
    }

    /** Steps the animation of an action that plays; a frame chosen with setFrame stays. */
    public final void update()
    {
        if (!chosen)
            nextFrame();
    }

    public final int getFrame()
    {
        return frame;
    }

    /** x, y, width and height of frame i, relative to the anchor. */
    public final int[] getFrameBounds(int i)
    {
        return new int[] { -anchorX, -anchorY, width, height };
    }

    public final void setFrame(int i)
    {
        frame = i % frames;
        chosen = true;
    }

    /** Starts action i from its first frame. */
    public final void setAction(int i)
    {
        action = i % actions;
        frame = 0;
        finished = false;
        chosen = false;
    }

    /** Plays action i, restarting it only when it is not already playing. */
    public final void setSequence(int i)
    {
        if (i % actions != action)
            setAction(i);
    }

    public final int getAction()
    {
        return action;
    }

    public final int getActionCount()
    {
        return actions;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void setMode(byte mode)
    {
        this.mode = mode;
    }
}
