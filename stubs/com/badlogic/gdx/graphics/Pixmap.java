package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Stands in for libGDX (2012 API): an image in memory, pixels as RGBA8888 ints. PNG files
 * (non-interlaced, any colour type) are decoded here; other formats go through BitmapFactory.
 */
public class Pixmap implements Disposable {
    public enum Format {
        Alpha, LuminanceAlpha, RGB565, RGBA4444, RGB888, RGBA8888
    }

    private int width, height;
    private int[] pixels;

    public Pixmap(FileHandle file) {
        byte[] bytes = file.readBytes();
        try {
            if (isPng(bytes)) {
                decodePng(bytes);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) throw new IOException("not an image");
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                for (int i = 0; i < pixels.length; i++) pixels[i] = (pixels[i] << 8) | (pixels[i] >>> 24);
            }
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + file, e);
        }
    }

    static boolean isPng(byte[] bytes) {
        return bytes.length > 24 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    private void decodePng(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes, 8, bytes.length - 8));
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] palette = null, trns = null;
        int depth = 8, colorType = 6;
        while (true) {
            byte[] data = new byte[in.readInt()];
            byte[] type = new byte[4];
            in.readFully(type);
            in.readFully(data);
            in.readInt();
            String chunk = new String(type, "US-ASCII");
            if (chunk.equals("IHDR")) {
                DataInputStream header = new DataInputStream(new ByteArrayInputStream(data));
                width = header.readInt();
                height = header.readInt();
                depth = data[8];
                colorType = data[9];
                // Interlaced PNGs fail here with a GdxRuntimeException; libGDX's native decoder
                // reads them.
                if (data[12] != 0) throw new IOException("interlaced PNG");
            } else if (chunk.equals("PLTE")) {
                palette = data;
            } else if (chunk.equals("tRNS")) {
                // tRNS gives alpha only to palette images further down; libGDX's native decoder
                // also applies a tRNS colour key to greyscale and RGB images.
                trns = data;
            } else if (chunk.equals("IDAT")) {
                idat.write(data);
            } else if (chunk.equals("IEND")) {
                break;
            }
        }
        int channels = colorType == 2 ? 3 : colorType == 4 ? 2 : colorType == 6 ? 4 : 1;
        int stride = (width * channels * depth + 7) / 8, bpp = Math.max(1, channels * depth / 8);
        DataInputStream raw = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(idat.toByteArray())));
        byte[] prev = new byte[stride], row = new byte[stride];
        int max = (1 << Math.min(depth, 8)) - 1;
        pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int filter = raw.readUnsignedByte();
            raw.readFully(row);
            for (int i = 0; i < stride; i++) {
                int a = i >= bpp ? row[i - bpp] & 255 : 0, b = prev[i] & 255, c = i >= bpp ? prev[i - bpp] & 255 : 0;
                int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                int add = filter == 1 ? a : filter == 2 ? b : filter == 3 ? (a + b) / 2
                        : filter == 4 ? (pa <= pb && pa <= pc ? a : pb <= pc ? b : c) : 0;
                row[i] = (byte) (row[i] + add);
            }
            for (int x = 0; x < width; x++) {
                int s0 = sample(row, x * channels, depth), r, g, b, a = 255;
                if (colorType == 3) {
                    r = palette[3 * s0] & 255;
                    g = palette[3 * s0 + 1] & 255;
                    b = palette[3 * s0 + 2] & 255;
                    if (trns != null && s0 < trns.length) a = trns[s0] & 255;
                } else if (channels >= 3) {
                    r = s0;
                    g = sample(row, x * channels + 1, depth);
                    b = sample(row, x * channels + 2, depth);
                    if (channels == 4) a = sample(row, x * channels + 3, depth);
                } else {
                    r = g = b = s0 * 255 / max;
                    if (channels == 2) a = sample(row, x * channels + 1, depth);
                }
                pixels[y * width + x] = (r << 24) | (g << 16) | (b << 8) | a;
            }
            byte[] swap = prev;
            prev = row;
            row = swap;
        }
    }

    /** The index-th sample of a row, 8 bits wide (16-bit samples keep their high byte). */
    private static int sample(byte[] row, int index, int depth) {
        if (depth >= 8) return row[index * depth / 8] & 255;
        int bit = index * depth;
        return (row[bit >> 3] >> (8 - depth - (bit & 7))) & ((1 << depth) - 1);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel as RGBA8888; 0 outside the image. */
    public int getPixel(int x, int y) {
        return x < 0 || y < 0 || x >= width || y >= height ? 0 : pixels[y * width + x];
    }

    /**
     * Only the pixel array is dropped here, leaving it to the garbage collector; libGDX's dispose
     * frees the pixmap's native memory.
     */
    public void dispose() {
        pixels = null;
    }
}
