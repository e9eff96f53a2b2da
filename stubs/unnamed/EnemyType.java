package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the game's online (network interaction) client, which cannot be had here. It makes
 * no connection: it paints one page saying the service is not available, closes on any key and
 * then reports itself closed.
 */
public final class EnemyType
{
    private static EnemyType instance;
    private boolean closed = true;
    private String title;

    public static EnemyType getInstance()
    {
        if (instance == null)
            instance = new EnemyType();
        return instance;
    }

    /** Opens the page for a player of this level. */
    public void init(int level)
    {
        open("互动 (等级" + level + ")");
    }

    public void openPrimary()
    {
        open("互动");
    }

    public void openSecondary()
    {
        open("排行");
    }

    private void open(String title)
    {
        this.title = title;
        closed = false;
    }

    public void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0xffffff);
        g.drawString(title, 10, 40, Graphics.TOP | Graphics.LEFT);
        g.drawString("网络服务不可用", 10, 80, Graphics.TOP | Graphics.LEFT);
        g.drawString("按任意键返回", 10, 120, Graphics.TOP | Graphics.LEFT);
    }

    public void keyPressed(int key)
    {
        closed = true;
    }

    public boolean isClosed()
    {
        return closed;
    }
}
