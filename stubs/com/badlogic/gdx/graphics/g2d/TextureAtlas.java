package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for libGDX (2012 API): named regions of page textures, read from a pack file in the
 * libGDX text format. A blank line starts a page: its image file name (beside the pack file), then
 * "key: value" lines (format, filter, repeat). Each region is a name line, then indented lines
 * such as "xy: 2, 2" and "size: 64, 32" (x, y from the page's top left; others are skipped).
 */
public class TextureAtlas implements Disposable {
    private final Set<Texture> textures = new LinkedHashSet<Texture>();
    private final Array<AtlasRegion> regions = new Array<AtlasRegion>();

    public TextureAtlas(TextureAtlasData data) {
        for (TextureAtlasData.Page page : data.pages) {
            // Pages here always load without mipmaps and the page's repeat line is never applied,
            // whereas libGDX passes each page's mipmap setting and sets its wrap.
            if (page.texture == null) page.texture = new Texture(page.textureFile, page.format, false);
            page.texture.setFilter(page.minFilter, page.magFilter);
            textures.add(page.texture);
        }
        for (TextureAtlasData.Region r : data.regions) {
            // Only xy and size reach the region in this stub; libGDX also reads rotate, orig,
            // offset and index into each AtlasRegion and flips the regions when flip is set.
            AtlasRegion region = new AtlasRegion(r.page.texture, r.left, r.top, r.width, r.height);
            region.name = r.name;
            regions.add(region);
        }
    }

    /** The first region with that name, or null. */
    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) return region;
        }
        return null;
    }

    public Set<Texture> getTextures() {
        return textures;
    }

    public void dispose() {
        for (Texture texture : textures) texture.dispose();
    }

    public static class AtlasRegion extends TextureRegion {
        public String name;
        public AtlasRegion(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
        }
    }

    /** The parsed pack file; loaders fill each page's texture before building the atlas. */
    public static class TextureAtlasData {
        public final Array<Page> pages = new Array<Page>();
        public final Array<Region> regions = new Array<Region>();

        public TextureAtlasData(FileHandle packFile, FileHandle imagesDir, boolean flip) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read(), "UTF-8"));
                Page page = null;
                Region region = null;
                for (String line; (line = reader.readLine()) != null; ) {
                    String trimmed = line.trim();
                    int colon = trimmed.indexOf(':');
                    if (trimmed.isEmpty()) {
                        page = null;
                    } else if (page == null) {
                        page = new Page(imagesDir.child(trimmed));
                        pages.add(page);
                        region = null;
                    } else if (colon < 0) {
                        region = new Region(page, trimmed);
                        regions.add(region);
                    } else {
                        String key = trimmed.substring(0, colon).trim();
                        String[] v = trimmed.substring(colon + 1).split(",");
                        for (int i = 0; i < v.length; i++) v[i] = v[i].trim();
                        if (region == null) {
                            if (key.equals("format")) page.format = Pixmap.Format.valueOf(v[0]);
                            if (key.equals("filter")) {
                                page.minFilter = TextureFilter.valueOf(v[0]);
                                page.magFilter = TextureFilter.valueOf(v[1]);
                            }
                        } else if (key.equals("xy")) {
                            region.left = Integer.parseInt(v[0]);
                            region.top = Integer.parseInt(v[1]);
                        } else if (key.equals("size")) {
                            region.width = Integer.parseInt(v[0]);
                            region.height = Integer.parseInt(v[1]);
                        }
                    }
                }
                reader.close();
            } catch (IOException e) {
                throw new com.badlogic.gdx.utils.GdxRuntimeException("Error reading pack file: " + packFile, e);
            }
        }

        public Array<Page> getPages() {
            return pages;
        }

        public static class Page {
            public final FileHandle textureFile;
            public Texture texture;
            public Pixmap.Format format = Pixmap.Format.RGBA8888;
            public TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;

            public Page(FileHandle textureFile) {
                this.textureFile = textureFile;
            }
        }

        public static class Region {
            public final Page page;
            public final String name;
            public int left, top, width, height;

            public Region(Page page, String name) {
                this.page = page;
                this.name = name;
            }
        }
    }
}
