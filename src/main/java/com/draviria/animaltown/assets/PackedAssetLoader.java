/*
 * Loads a texture atlas in the three steps the libGDX asset manager drives. getDependencies parses
 * the pack file and asks for one Texture per page, and loadAsync reads transparency from the first
 * page image and sets the load callback. loadSync, which runs once those textures are in the
 * manager, binds each page to its loaded texture and builds the atlas. The pack file is parsed
 * again in each step, and page names always go through getPageName, so the keys requested and the
 * keys fetched match.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.AssetStorage;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loads texture atlases. The page images load first, as textures of their own, and are recorded
 * in GameAssetManager.packedAssetMap so that a failed atlas fails its pages too. An atlas with a
 * transparency entry gets the transparency of its first page.
 */
public class PackedAssetLoader extends AsynchronousAssetLoader<TextureAtlas, PackedAssetLoader.PackedAssetParameter> {

    public static class PackedAssetParameter extends AssetLoaderParameters<TextureAtlas> {
        /**
         * Nearest sampling is the default; these filters and the format reach the page textures
         * only when a parameter object is passed.
         */
        public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
        public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;
        public Pixmap.Format format;
    }

    public PackedAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    private TextureAtlasData readData(String fileName) {
        FileHandle packFile = resolve(fileName);
        // Page image paths resolve against the pack file's own folder, and false leaves the
        // regions unflipped.
        return new TextureAtlasData(packFile, packFile.parent(), false);
    }

    private static String getPageName(TextureAtlasData.Page page) {
        return AssetStorage.getRelativeAssetPath(page.textureFile.path());
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, PackedAssetParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        // Keeps page order and drops repeated names for the map entry; the dependency list built
        // alongside is not deduplicated.
        Set<String> pageNames = new LinkedHashSet<String>();
        for (TextureAtlasData.Page page : readData(fileName).getPages()) {
            TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
            if (parameter != null) {
                textureParameter.minFilter = parameter.minFilter;
                textureParameter.magFilter = parameter.magFilter;
                textureParameter.format = parameter.format;
            }
            pageNames.add(getPageName(page));
            dependencies.add(new AssetDescriptor<Texture>(getPageName(page), Texture.class, textureParameter));
        }
        // Replaces any earlier entry recorded for the same atlas file.
        GameAssetManager.packedAssetMap.put(fileName, pageNames);
        return dependencies;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, PackedAssetParameter parameter) {
        TransparencyData transparency = GameAssetManager.transparencyData.get(fileName);
        Array<TextureAtlasData.Page> pages = readData(fileName).getPages();
        // Only the first page is decoded, so a multi-page atlas gets the transparency of that page
        // alone; a pack with no pages skips this.
        if (transparency != null && pages.size > 0) {
            Pixmap pixmap = new Pixmap(pages.get(0).textureFile);
            transparency.read(pixmap);
            pixmap.dispose();
        }
        if (parameter != null) {
            // Overwrites any loaded callback the caller had already set on the parameter.
            parameter.loadedCallback = new GameAssetManager.AssetLoadListener(fileName);
        }
    }

    @Override
    public TextureAtlas loadSync(AssetManager manager, String fileName, PackedAssetParameter parameter) {
        TextureAtlasData data = readData(fileName);
        for (TextureAtlasData.Page page : data.getPages()) {
            // The manager finishes all dependencies before loadSync, so each page texture is
            // present under the same key that getDependencies requested.
            page.texture = manager.get(getPageName(page), Texture.class);
        }
        return new TextureAtlas(data);
    }
}
