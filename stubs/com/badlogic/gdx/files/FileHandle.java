package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for libGDX (2012 API): a file by path and kind. Internal files are the app's assets,
 * read through the Android AssetManager; external ones lie under the external storage directory;
 * absolute ones on the file system.
 */
public class FileHandle {
    protected final String path;
    protected final FileType type;
    protected final AssetManager assets;
    protected final File root;

    public FileHandle(String path) {
        this(path, FileType.Absolute, null, null);
    }

    /** root: the directory that external paths are relative to (null otherwise). */
    public FileHandle(String path, FileType type, AssetManager assets, File root) {
        this.path = path.replace('\\', '/');
        this.type = type;
        this.assets = assets;
        this.root = root;
    }

    public String path() {
        return path;
    }

    public String name() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String nameWithoutExtension() {
        String name = name();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The file on the file system (not used for internal files). */
    protected File file() {
        return root == null ? new File(path) : new File(root, path);
    }

    public FileHandle parent() {
        int slash = path.lastIndexOf('/');
        return new FileHandle(slash < 0 ? "" : path.substring(0, Math.max(slash, 1)), type, assets, root);
    }

    public FileHandle child(String name) {
        String childPath = path.isEmpty() ? name : path.endsWith("/") ? path + name : path + "/" + name;
        return new FileHandle(childPath, type, assets, root);
    }

    /** An internal path exists as a file or as a non-empty folder of the assets. */
    public boolean exists() {
        if (type != FileType.Internal) return file().exists();
        try {
            assets.open(path).close();
            return true;
        } catch (IOException e) {
            try {
                return assets.list(path).length > 0;
            } catch (IOException e2) {
                return false;
            }
        }
    }

    public InputStream read() {
        try {
            return type == FileType.Internal ? assets.open(path) : new FileInputStream(file());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + path + " (" + type + ")", e);
        }
    }

    public byte[] readBytes() {
        InputStream in = read();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + path, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String readString() {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return path;
    }
}
