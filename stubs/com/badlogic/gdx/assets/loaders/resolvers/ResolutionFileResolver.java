package com.badlogic.gdx.assets.loaders.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stands in for libGDX (2012 API): picks the resolution variant of a file for the current screen.
 * The variant's path comes from {@link #resolve(FileHandle, String)}; when that file does not
 * exist the plain name is resolved instead.
 */
public class ResolutionFileResolver implements FileHandleResolver {
    public static class Resolution {
        public final int portraitWidth;
        public final int portraitHeight;
        public final String suffix;

        public Resolution(int portraitWidth, int portraitHeight, String suffix) {
            this.portraitWidth = portraitWidth;
            this.portraitHeight = portraitHeight;
            this.suffix = suffix;
        }
    }

    protected final FileHandleResolver baseResolver;
    protected final Resolution[] descriptors;

    public ResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors) {
        this.baseResolver = baseResolver;
        this.descriptors = descriptors;
    }

    @Override
    public FileHandle resolve(String fileName) {
        FileHandle handle = baseResolver.resolve(resolve(new FileHandle(fileName), choose().suffix));
        return handle.exists() ? handle : baseResolver.resolve(fileName);
    }

    protected String resolve(FileHandle originalHandle, String suffix) {
        return originalHandle.parent().child(suffix).child(originalHandle.name()).path();
    }

    /** The largest resolution that fits the screen (either way round), else the first. */
    protected Resolution choose() {
        int shortSide = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        int longSide = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Resolution best = null;
        for (Resolution r : descriptors) {
            if (r.portraitWidth <= shortSide && r.portraitHeight <= longSide
                    && (best == null || r.portraitWidth * r.portraitHeight > best.portraitWidth * best.portraitHeight)) {
                best = r;
            }
        }
        return best != null ? best : descriptors[0];
    }
}
