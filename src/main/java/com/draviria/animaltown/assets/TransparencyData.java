package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.BitSet;

/**
 * Which pixels of an image are see-through (alpha 0), for hit tests on the drawn shape, and
 * where the drawn part begins. Coordinates are image pixels, y down from the top.
 */
public class TransparencyData {
    public int topNonTransparentY;
    public int leftNonTransparentX;
    public int rightNonTransparentX;
    private BitSet opaque;
    private int width, height;

    /** Until an image has been read, every point counts as drawn. */
    public boolean isTransparent(int x, int y) {
        if (opaque == null) {
            return false;
        }
        return x < 0 || y < 0 || x >= width || y >= height || !opaque.get(y * width + x);
    }

    public void read(Pixmap pixmap) {
        width = pixmap.getWidth();
        height = pixmap.getHeight();
        BitSet bits = new BitSet(width * height);
        int top = -1, left = width, right = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixmap.getPixel(x, y) & 0xff) != 0) {
                    bits.set(y * width + x);
                    if (top < 0) top = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        topNonTransparentY = Math.max(top, 0);
        leftNonTransparentX = right < 0 ? 0 : left;
        rightNonTransparentX = Math.max(right, 0);
        opaque = bits;
    }
}
