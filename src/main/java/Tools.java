/*
 * Static helpers shared by the game code: opening classpath files, inclusive random numbers,
 * rectangle overlap, a cached image loader, and a draw list. Callers fill the list with addImage
 * or addFrame, then read and clear it themselves. Entries stay sorted by layer, and addFrame turns
 * one composed frame into one clipped addImage call per part.
 */
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.imageio.ImageIO;

//工具类: 文件, 随机数, 碰撞, 图片与绘制列表

public final class Tools {

    static Random rnd = new Random();

    // 从jar(classpath)中打开文件, 没有时返回null
    static DataInputStream openFile(String path) {
        InputStream in = Tools.class.getResourceAsStream(path);
        return in == null ? null : new DataInputStream(in);
    }

    // min到max之间的随机数, 包括两端
    static int nextInt(int min, int max) {
        // Both ends are included: min 3 and max 5 gives 3 + nextInt(3), so 3 to 5. If min equals
        // max the result is always min. If max is below min the bound is not positive, and
        // Random.nextInt rejects it.
        return min + rnd.nextInt(max - min + 1);
    }

    // 两个矩形(左x, 底y, 宽, 高)是否相交
    static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Rectangles extend upward from their bottom y, so each top is y - h. Edges that only
        // touch do not count. Example: (0,10,5,5) and (4,8,5,5) overlap, since 0<9, 4<5, 5<8 and
        // 3<10.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
    }

    //--------------------图片----------------------
    static Hashtable images = new Hashtable();

    // 图片组path(3:特效)中的第id张图片 /img/path/id.png, 只加载一次
    static BufferedImage getImage(int path, int id) {
        String name = "/img/" + path + "/" + id + ".png";
        BufferedImage img = (BufferedImage) images.get(name);
        // A missing or unreadable image returns null and is not cached, so every later call tries
        // to load it again.
        if (img == null) {
            InputStream in = openFile(name);
            if (in == null) {
                return null;
            }
            try {
                img = ImageIO.read(in);
                in.close();
            } catch (IOException ex) {
                try {
                    in.close();
                } catch (IOException e) {
                }
                return null;
            }
            images.put(name, img);
        }
        return img;
    }

    // 动作帧的第index个属性
    static int getMotionValue(byte[] data, int index) {
        return data[index];
    }

    //--------------------绘制列表----------------------
    // 每项 {path, imgIndex, x, y, clipX, clipY, clipW, clipH, anchor, trans, layer}, 按layer排序
    static Vector drawList = new Vector();

    static void addImage(int path, int imgIndex, int x, int y, byte anchor, int trans, int layer) {
        BufferedImage img = getImage(path, imgIndex);
        add(new int[]{path, imgIndex, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor, trans, layer});
    }

    static void addImage(int path, int imgIndex, int x, int y, byte[] clip, byte anchor, int trans, int layer) {
        add(new int[]{path, imgIndex, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, layer});
    }

    // 插在同层的最后
    private static void add(int[] entry) {
        int i = drawList.size();
        // Steps back only over entries of a higher layer, so a new entry lands after entries of
        // its own layer. Adding layer 1 to layers 0,1,1,2 inserts it at index 3.
        while (i > 0 && ((int[]) drawList.elementAt(i - 1))[10] > entry[10]) {
            i--;
        }
        drawList.insertElementAt(entry, i);
    }

    // 组合帧: frameDat[frameIndex] = {clip, dx, dy, clip, dx, dy, ...}, 偏移随trans镜像/翻转
    static void addFrame(int path, int imgIndex, byte[][] frameDat, byte[][] clipDat, int x, int y,
            int frameIndex, int trans, byte anchor, int layer) {
        byte[] parts = frameDat[frameIndex];
        for (int i = 0; i < parts.length; i += 3) {
            byte[] clip = clipDat[parts[i]];
            // An odd trans mirrors x around the anchor: dx 16 on a 16-wide clip becomes -16-16 =
            // -32. A trans of 2 or more flips y the same way, using the clip height.
            int dx = trans % 2 == 0 ? parts[i + 1] : -parts[i + 1] - clip[2];
            int dy = trans / 2 == 0 ? parts[i + 2] : -parts[i + 2] - clip[3];
            addImage(path, imgIndex, x + dx, y + dy, clip, anchor, trans, layer);
        }
    }
}//class
