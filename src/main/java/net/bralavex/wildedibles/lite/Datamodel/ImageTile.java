/*
 * Value holder for one tile of an image: the file it came from, its x and y position, the id of
 * the image it belongs to, and a bitmap. Only the bitmap can be replaced after construction, so a
 * tile can be created first and have its pixels set or swapped later.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import android.graphics.Bitmap;

import java.io.File;

@SuppressWarnings("CanBeFinal")
public class ImageTile {
    private File imageTileFile;
    private int xPos;
    private int yPos;
    private int imageId;
    private Bitmap bitmap;

    public ImageTile(File imageTileFile, int xPos, int yPos, int imageId, Bitmap bitmap) {
        this.imageTileFile = imageTileFile;
        this.xPos = xPos;
        this.yPos = yPos;
        this.imageId = imageId;
        this.bitmap = bitmap;
    }

    public File getImageTileFile() {
        return imageTileFile;
    }

    public int getxPos() {
        return xPos;
    }

    public int getyPos() {
        return yPos;
    }

    public int getImageId() {
        return imageId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
