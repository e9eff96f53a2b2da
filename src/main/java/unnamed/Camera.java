package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.game.Game;

/**
 * The view on the map, and the place in the game that a save keeps: the map, the hero's position,
 * the view and what the map's chests still hold.
 */
public final class Camera
{
    public int x;
    public int y;
    public int mapId = 1;
    public int heroX;
    public int heroY;
    /** The dropId of each of the map's NPCs when saved, or null for the map's own. */
    public int[] drops;

    /** Takes the hero's position and the chests' contents, so that toBytes keeps them. */
    public final void prepareSave()
    {
        heroX = Game.roles[0].x;
        heroY = Game.roles[0].y;
        drops = new int[Game.npcs.length];
        for (int i = 0; i < drops.length; i++)
            drops[i] = Game.npcs[i].dropId;
    }

    public final byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        dos.writeInt(mapId);
        dos.writeInt(heroX);
        dos.writeInt(heroY);
        dos.writeInt(x);
        dos.writeInt(y);
        dos.writeInt(drops.length);
        for (int i = 0; i < drops.length; i++)
            dos.writeInt(drops[i]);
        return bytes.toByteArray();
    }

    public final void restore(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        mapId = dis.readInt();
        heroX = dis.readInt();
        heroY = dis.readInt();
        x = dis.readInt();
        y = dis.readInt();
        drops = new int[dis.readInt()];
        for (int i = 0; i < drops.length; i++)
            drops[i] = dis.readInt();
    }
}
