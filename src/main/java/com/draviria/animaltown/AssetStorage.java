package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Where downloaded assets are kept: <root>/<dataFolder>/<package>/assets. Asset keys are the
 * paths relative to that folder, so a downloaded file and a shipped one share a key.
 */
public class AssetStorage {
    private static String assetsRoot;
    public String packagePath;
    public String assetsRootPath;
    private boolean external;

    public AssetStorage(String storageRoot, String dataFolder, boolean external) {
        this.external = external;
        packagePath = storageRoot + "/" + dataFolder + "/" + Config.APP_PACKAGE_NAME;
        assetsRootPath = packagePath + "/assets";
        assetsRoot = assetsRootPath + "/";
    }

    public FileHandle getFileHandle(String fileName) {
        return Gdx.files.absolute(getAbsoluteAssetPath(getRelativeAssetPath(fileName)));
    }

    public String getAbsoluteAssetPath(String relativePath) {
        return assetsRoot + relativePath;
    }

    public static String getRelativeAssetPath(String fileName) {
        return assetsRoot != null && fileName.startsWith(assetsRoot) ? fileName.substring(assetsRoot.length()) : fileName;
    }

    @Override
    public String toString() {
        return "AssetStorage " + assetsRootPath + (external ? " (external)" : " (internal)");
    }
}
