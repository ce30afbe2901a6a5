/*
 * Wraps libGDX's AssetManager so game images are found on external storage first, then among the
 * bundled internal files, and otherwise queued for a background download. TextureAsset is the
 * handle the rest of the game uses. Its isLoaded() queues the file through add(), pumps the
 * manager one step and rebuilds the region when a newer load is seen. All of this state is static
 * and shared across every asset: failures, access marks, load times and transparency data.
 * initialize() must run before any asset is used, because it installs the single manager instance.
 * disposeUnusedTextures() unloads files in two passes, first marking each accessed file inactive
 * and then unloading those still inactive.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.db.PendingDownload;
import com.draviria.services.CommonDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own error listener, which initialize() registers, so load failures feed the shared
 * failure set.
 */
public class GameAssetManager extends AssetManager implements  AssetErrorListener {
	
	private static FileHandleResolver assetResolver;
	protected static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
	private static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();

	/**
	 * Assets that initBlockingAssetsLoading() keeps pumping; each is also exempt from disposal.
	 */
	protected static Set<TextureAsset> blockingAssets = new HashSet<TextureAsset>();
	/**
	 * File names whose last load failed; cleared again by a successful load callback or by
	 * reload().
	 */
	protected static Set<String> failedAssets = new HashSet<String>();
	public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();
	/**
	 * Per file, the render start time at which the manager reported it loaded; isLoaded() compares
	 * it with lastResetTime to decide whether the region must be rebuilt.
	 */
	protected static Map<String, Long> assetLoadTimeMap = new HashMap<String, Long>();
	/**
	 * Presence here means the file has been queued and touched; ACTIVE or INACTIVE drive the
	 * two-pass unloading in disposeUnusedTextures().
	 */
	protected static Map<String, AssetAccessStatus> assetAccessMap = new HashMap<String, AssetAccessStatus>();
	public static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();

	@Override
	public void error(String fileName, Class type, Throwable throwable) {
		// Besides logging, the entry is dropped from the access map. When the failed file has
		// member names recorded in packedAssetMap, every one of them is marked failed too, so
		// those assets report hasFailed().
		EventLogger.ASSETS.error("Unable to load asset " + fileName + " of type " + type, throwable);
		failedAssets.add(fileName);
		assetAccessMap.remove(fileName);
		if (packedAssetMap.containsKey(fileName)) {
		    failedAssets.addAll(packedAssetMap.get(fileName));
		}
	}

	public GameAssetManager() {
		// Each resolution suffix from Config is tried through the game resolver, which checks
		// external storage before internal files. Both loaders below share this resolver.
		assetResolver = new GameResolutionFileResolver(new GameFileHandleResolver(), Config.SUPPORTED_RESOLUTIONS);
		setLoader(Texture.class, new TransparencyTextureLoader(
				assetResolver));
		setLoader(TextureAtlas.class, new PackedAssetLoader(
		        assetResolver));
	}
	
	
	@SuppressWarnings("unchecked")
    public synchronized <T> T get (String fileName, Class<T> type) {
	    T value = null;
	    
	    // Texture keys are normalised to the relative path with forward slashes, so that a lookup
	    // by absolute or backslash path matches the key used at load time. For example, a\\b.png
	    // becomes a/b.png.
	    if (type == Texture.class) {
	        value = super.get(AssetStorage.getRelativeAssetPath(fileName).replaceAll("\\\\", "/"), type);
	    } else {
	        value = super.get(fileName, type);
	    }
	    
	    return value;
	}

	/**
	 * Runs on the single-thread executor, so missing files are downloaded one at a time, in the
	 * order they were requested.
	 */
	private static class DownloadRequest implements Runnable {
		private String fileName;
		
		public DownloadRequest(String fileName) {
		    this.fileName = fileName;
		}

		@Override
		public void run() {
            // Splits the requested path into its parent folder and bare name. The full path is
            // kept as the URL tail.
            File f = new File(fileName);
            String destDir = f.getParent();
            String finalFileName = f.getName();
	        
		    PendingDownload pd = new PendingDownload(destDir, finalFileName, fileName, Integer.MIN_VALUE);
			try {
                EventLogger.DOWNLOADS.debug("Immediate download request for " + pd.urlTail); 
				KiwiGame.downloadGameAssets(pd.subFolderName, pd.finalFileName, pd.urlTail, 1, pd.id);
				// Recorded in the database only after the download call returns without throwing.
				PendingDownload.pushDownloadIntoDb(pd);
            }
            catch (Exception e) {
                EventLogger.DOWNLOADS.error("Could not push/start immediate pending download for " + fileName, e);
            }
		}
	}

	/**
	 * Decides where a file comes from. External storage wins, and an image also counts as present
	 * there when a .cim file sits beside it. Otherwise the bundled internal file is used and a
	 * download is queued if that is absent.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver {
		public static Map<String, FileHandle> cimFileHandleMap = new HashMap<String, FileHandle>();
		
		public GameFileHandleResolver() {
		    // The map is static, so creating a resolver (which happens once per initialize())
		    // discards every .cim entry recorded by the previous one.
		    cimFileHandleMap.clear();
		}
		
        /**
         * Swaps the extension in the external-storage location, so dir/tree.png maps to
         * dir/tree.cim in the same folder.
         */
        public static FileHandle getCimFileHandle(String fileName) {
            FileHandle handle = Config.ASSET_STORAGE.getFileHandle(fileName);
            FileHandle imageDir = handle.parent();
            return imageDir.child(handle.nameWithoutExtension() + ".cim");
        }
        
        /**
         * Checks only and never queues a download, unlike resolve(). It is true when external
         * storage resolves the file, otherwise it reflects whether the internal file exists.
         */
        public static boolean exists(String fileName) {
            boolean result = true;
            FileHandle extHandle = resolveExternal(fileName);
            if(extHandle != null) {
                result = true;
            } else {
                fileName = AssetStorage.getRelativeAssetPath(fileName);
                FileHandle internalHandle = Gdx.files.internal(fileName);
                result = internalHandle.exists();
            }
            
            return result;
        }
        
        /**
         * Returns null when no external storage is configured or the file is not there. For a
         * .png, a sibling .cim file is enough: the .png handle is returned without checking that
         * the .png itself exists, and the .cim handle is remembered under the relative path.
         */
        private static FileHandle resolveExternal(String fileName) {
            String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
            if (Config.ASSET_STORAGE != null) {
                FileHandle fileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
                if (isImage(fileName)) {
                    FileHandle cimFileHandle = getCimFileHandle(fileName);
                    if (cimFileHandle.exists()) {
                        cimFileHandleMap.put(relativeFileName, cimFileHandle);
                        return fileHandle;
                    } else {
                        // Clears any stale .cim entry, so the map reflects only the latest
                        // resolution of this file.
                        cimFileHandleMap.remove(relativeFileName);
                    }
                }
                if (fileHandle.exists()) {
                    return fileHandle;
                }
            }
            
            return null;
        }
        
        private static boolean isImage(String fileName) {
            return fileName.endsWith(".png");
        }

		/**
		 * Per-instance and never emptied here, so each missing file is requested at most once for
		 * the life of this resolver.
		 */
		private Set<String> pendingDownloadCache = new HashSet<String>();
		@Override
		public FileHandle resolve(String fileName) {
		    FileHandle internalHandle = null;
	        
            FileHandle extHandle = resolveExternal(fileName);
		    if (extHandle != null) {
		        internalHandle = extHandle;
		    } else {
	            fileName = AssetStorage.getRelativeAssetPath(fileName);
	            internalHandle = Gdx.files.internal(fileName);
		        // The internal handle is returned even when the file is missing, while the
		        // download is queued in the background.
		        if (!internalHandle.exists()) {
		            // Not available locally: queue a download of the asset
		            downloadMissingFile(fileName);
		        }
		    }
			
			return internalHandle;
		}

		private void downloadMissingFile(String fileName) {
			if(!pendingDownloadCache.contains(fileName)) {
				threadexecutor.execute(new DownloadRequest(fileName));
				pendingDownloadCache.add(fileName);
			}
		}
	}

	/**
	 * Places non-default resolutions in a subfolder named after the suffix. For example,
	 * img/tree.png with suffix hd becomes img/hd/tree.png, while the default suffix keeps the
	 * original path.
	 */
	private static class GameResolutionFileResolver extends
			ResolutionFileResolver {

		public GameResolutionFileResolver(FileHandleResolver baseResolver,
				Resolution... descriptors) {
			super(baseResolver, descriptors);
		}

		@Override
		protected String resolve(FileHandle originalHandle, String suffix) {
			return suffix.equals(Config.DEFAULT_RESOLUTION_SUFFIX) ? originalHandle
					.path() : originalHandle.parent() + "/"
					+ suffix + "/" + originalHandle.name();
		}
	}
	
	/**
	 * Load callback keyed by the name given at construction rather than by the callback argument.
	 * On success it clears that name's failure flag and stamps its load time with the current
	 * render start time.
	 */
	public static class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {
        
		private String fileName;
		
		public AssetLoadListener(String fileName) {
		    this.fileName = fileName;
		}

        @Override
        public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
			EventLogger.ASSETS.debug("Successfully loaded in Asset Manager : " + this.fileName);
			failedAssets.remove(this.fileName);
			assetLoadTimeMap.put(this.fileName, KiwiGame.renderStartTimeInMillis);
        }
	    
	}
	
	public static class TextureAsset {
		/**
		 * The single manager shared by every asset, set by initialize() and nulled by dispose().
		 */
		protected static GameAssetManager assetManager;
		
		protected TextureRegion region;
		private NinePatch patch;
		public int originX = 0;
		public int originY = 0;
		public int width = 0;
		public int height = 0;
		protected String fileName;
		/**
		 * Files that disposeUnusedTextures() must never unload; entries are added by
		 * setAsInDisposableAsset() and are not removed anywhere here.
		 */
		protected static Set<String> inDisposableAssets = new HashSet<String>();
		
		protected Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
		protected Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
		
		protected boolean isLoaded = false;
		/**
		 * Render start time of the last region rebuild; 0 forces a rebuild as soon as the file is
		 * loaded.
		 */
		protected long lastResetTime = 0;
		/**
		 * When set, setTextureRegions() derives the rectangle from the texture and its
		 * transparency data instead of using the given origin and size.
		 */
		public boolean autoCalculateDimensions = false;
		
		protected TextureAsset(String fileName, boolean checkTransparent) {
		    EventLogger.ASSETS.debug("New Texture Asset : " + fileName);
			this.fileName = fileName;
			// Only a missing entry is created, so assets built on the same file share one
			// TransparencyData object.
			if (checkTransparent && !transparencyData.containsKey(this.fileName)) {
	            transparencyData.put(this.fileName, new TransparencyData());
			}
		}
		
		public static boolean exists(String fileName) {
		    return GameFileHandleResolver.exists(fileName);
		}

		protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			this(fileName, checkTransparent);
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
		}
		
		/**
		 * Two assets are equal when they share the file name and the exact rectangle.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj != null && obj instanceof TextureAsset) {
				TextureAsset target = (TextureAsset)obj;
				if (target.fileName.equals(fileName) && target.originX == originX && target.originY == originY && target.width == width && target.height == height) {
					result = true;
				}
			}
			return result;
		}
		
		public void setAsInDisposableAsset() {
		    inDisposableAssets.add(this.fileName);
		}
		
		/**
		 * An access leaves a file ACTIVE. The first pass turns it INACTIVE, and a second pass with
		 * no access in between unloads it unless it is exempt. Entries whose file is no longer
		 * loaded are collected and removed only after the loop, because removing keys from a
		 * HashMap during keySet iteration throws ConcurrentModificationException. Replacing a
		 * value, as the ACTIVE case does, is allowed.
		 */
		public static void disposeUnusedTextures() {
		    List<String> unloadedFiles = new ArrayList<String>();
		    for (String fileName : assetAccessMap.keySet()) {
                switch (assetAccessMap.get(fileName)) {
                    case ACTIVE:
                        assetAccessMap.put(fileName, AssetAccessStatus.INACTIVE);
                        break;
                    case INACTIVE:
                        if (!inDisposableAssets.contains(fileName)) {
                            unloadFile(fileName);
                        }
                        if (!assetManager.isLoaded(fileName)) {
                            unloadedFiles.add(fileName);
                        }
                }
            }
		    for (String unloadedFile : unloadedFiles) {
	              assetAccessMap.remove(unloadedFile);
            }
		}

        /**
         * Unload errors are logged at debug level and swallowed, so one bad entry cannot stop a
         * bulk unload.
         */
        private static void unloadFile(String fileName) {
            try {
                EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + assetManager.getReferenceCount(fileName));
                assetManager.unload(fileName);
            } catch (GdxRuntimeException ex) {
                EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, ex);
            }
        }
		
		public void unload() {
		    unloadFile(fileName);
		    assetAccessMap.remove(fileName);
		}
		
		public void setAsBlockingAsset() {
			blockingAssets.add(this);
			// blocking assets are never disposed either
			setAsInDisposableAsset();
		}
		
		/**
		 * Each isLoaded() call queues an asset if needed and advances the manager one step. The
		 * returned 100 does not depend on whether any asset finished.
		 */
		public static int initBlockingAssetsLoading() {
			for(TextureAsset asset: blockingAssets) {
				asset.isLoaded();
			}
			return 100;
		}
		
		/**
		 * The failure flag is cleared first so hasFailed() stops reporting the old error while the
		 * load is queued again.
		 */
		public void reload() {
			failedAssets.remove(fileName);
			add();
		}
        
        /**
         * Only queues the texture with this asset's current filters. Nothing loads until the
         * manager's update() or finishLoading() runs.
         */
        protected void add() {
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.minFilter = minFilter;
            params.magFilter = magFilter;
            
            params.format = Config.DEFAULT_TEXTURE_FORMAT;
            
            assetManager.load(fileName, Texture.class, params);
            EventLogger.ASSETS.debug("Added to Asset Manager : " + this);
        }
        
        protected Texture getTexture() {
            return assetManager.get(fileName, Texture.class);
        }
		
        public boolean hasFailed() {
            return failedAssets.contains(fileName);
        }
        
        /**
         * Blocks the calling thread. The first finishLoading() drains whatever is already queued.
         * Only if the file is still not loaded is it queued explicitly and drained a second time.
         * If both attempts fail, the region is left unchanged.
         */
        public void load() {
            if (!isLoaded()) {
                assetManager.finishLoading();
                if (assetManager.isLoaded(fileName, getAssetType())) {
                    reset();
                } else {
                    add();
                    assetManager.finishLoading();
                    if (assetManager.isLoaded(fileName, getAssetType())) {
                        reset();
                    } 
                }
            }
        }

		/**
		 * A null filter falls back to the configured default. New filters take effect only on the
		 * next add().
		 */
		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
		    this.minFilter = minFilter == null ? Config.DEFAULT_MIN_TEXTURE_FILTER : minFilter;
			this.magFilter = magFilter == null ? Config.DEFAULT_MAG_TEXTURE_FILTER : magFilter;
		}
		
		@Override
        public String toString() {
		    return fileName + " : " + super.toString();
		}
		
		public boolean isLoaded() {
			// The cached flag is ANDed with the manager's current state, so a file unloaded by
			// disposal or clear() is detected and queued again.
			isLoaded = isLoaded && assetManager.isLoaded(fileName);
			if(!isLoaded) {
				EventLogger.ASSETS.debug("Checking if loaded in Asset Manager : " + this);
				lastResetTime = 0;
				// Files already tracked in the access map have been queued, so this avoids queuing
				// the same load on every call.
				if (!assetAccessMap.containsKey(fileName)) {
				    add();
				}
				try {
				    assetManager.update();
				} catch (GdxRuntimeException ex) {
				    EventLogger.ASSETS.error("Unable to update asset manager", ex);
				}
				isLoaded = assetManager.isLoaded(fileName, getAssetType());
			}
			// A rebuild happens when no load time is recorded or the last rebuild was not later
			// than the load. Example: loaded at 1000 with lastResetTime 0 gives 0 <= 1000, so
			// reset() runs and stamps, say, 1500. The next call sees 1500 <= 1000 is false and
			// skips it.
			if (isLoaded && (!assetLoadTimeMap.containsKey(fileName) || (lastResetTime <= assetLoadTimeMap.get(fileName) ))) {
				reset();
			}
			// Marked ACTIVE even when loading is unfinished, which protects the file from the next
			// disposal pass.
			assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
			return isLoaded;
		}
		
		protected Class getAssetType() {
            return Texture.class;
        }

		protected void reset() {
		    EventLogger.ASSETS.debug("Resetting " + getClass().getSimpleName() + " : " + fileName);
			setTextureRegions();
			lastResetTime = KiwiGame.renderStartTimeInMillis;
		}
		
		protected boolean hasTransparencyData() {
		    return transparencyData.get(fileName) != null;
		}
		
		/**
		 * With autoCalculateDimensions, the rectangle starts below the transparent top rows.
		 * Example: a 128-pixel-high texture with topNonTransparentY 20 gives originY 20 and height
		 * 108. An existing region is retargeted rather than replaced, so holders of it, including
		 * the nine-patch, see the new texture. A non-positive size keeps the whole texture and
		 * adopts its dimensions.
		 */
		protected void setTextureRegions() {
	        Texture texture = getTexture();
            if (autoCalculateDimensions) {
                originY = 0;
                width = texture.getWidth();
                originX = 0;
                if (transparencyData.containsKey(fileName)) {
                    originY = getTopOffset();
                }
                
                height = texture.getHeight() - originY;
            }
			
			if (region == null) {
			    setTextureRegion(new TextureRegion(texture));
			} else {
			    region.setTexture(texture);
			}
			if (height > 0 && width > 0) {
				region.setRegion(originX, originY, width, height);
			} else {
			    height = texture.getHeight();
			    width = texture.getWidth();
			}
		}
        
        protected void setTextureRegion(TextureRegion region) {
            this.region = region;
            if (patch != null) {
                // Slot 4 is the nine-patch's middle-centre region, which is kept pointing at the
                // current region object.
                patch.getPatches()[4] = this.region;
            }
        }
		
		
		public boolean isTransparent(int x,int y)
		{
			boolean result = false;

			if (transparencyData.containsKey(fileName)) {
			    // Converts region coordinates to texture coordinates, with y counted upward from
			    // the region's bottom. Example: with originY 20 and height 108, y 0 maps to
			    // texture row 128.
			    int pointX = x+originX; 
			    int pointY = originY+this.height-y;
			    result = transparencyData.get(fileName).isTransparent(pointX, pointY);
			}
			
			return result;
		}

		protected int getTopOffset() {
			return (transparencyData.containsKey(fileName)) ? transparencyData.get(fileName).topNonTransparentY : 0;
		}
		
		public int getRightOffset() {
		    return (transparencyData.containsKey(fileName)) ? transparencyData.get(fileName).rightNonTransparentX : 0;
		}
		
		public int getLeftOffset() {
            return (transparencyData.containsKey(fileName)) ? transparencyData.get(fileName).leftNonTransparentX : 0;
        }
		
		/**
		 * A non-positive width triggers a blocking load(), after which setTextureRegions() has
		 * filled it in.
		 */
		public int getWidth() {
			if (width > 0) {
				return width;
			} else {
				if (!isLoaded()) {
					load();
				}
				return width;
			}
		}

		public int getHeight() {
			if (height > 0) {
				return height;
			} else {
				if (!isLoaded()) {
					load();
				}
				return height;
			}
		}
		
		public NinePatch getPatch() {
		    // Built lazily from the current region, and later kept in sync by setTextureRegion().
		    if (patch == null) {
		        patch = new NinePatch(getTextureRegion());
		    }
		    return patch;
		}
		
		public TextureRegion getTextureRegion() {
			return region;
		}
		
		/**
		 * Manager failures are handled by unloading every tracked file and retrying once. The
		 * shared bookkeeping is wiped either way. Transparency data and blocking assets survive.
		 */
		public static void clear() {
		    if (assetManager != null) {
		        try { 
		            assetManager.clear();
		        } catch (GdxRuntimeException ex) {
		            EventLogger.ASSETS.error("Unable to clear Asset Manager, need to unload each asset", ex);
		            for (String fileName : assetAccessMap.keySet()) {
		                unloadFile(fileName);
		            }
                    try {
                        assetManager.clear();
                    } catch (GdxRuntimeException ex2) {
                        EventLogger.ASSETS.error("Unable to clear Asset Manager second time", ex2);
                    }
		        }
		    }
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
		}
		
		/**
		 * Like clear(), but also drops the manager, blocking assets and pack membership. Until
		 * initialize() runs again, assets cannot load.
		 */
		public static void dispose() {
			if (assetManager != null) {
				try {
					assetManager.dispose();
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to dispose Asset Manager, need to unload each asset", ex);
		            for (String fileName : assetAccessMap.keySet()) {
		                unloadFile(fileName);
		            }
                    try {
                        assetManager.dispose();
                    } catch (GdxRuntimeException ex2) {
                        EventLogger.ASSETS.error("Unable to clear Asset Manager second time", ex2);
                    }
				}
				assetManager = null;
			}
			blockingAssets.clear();
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
			packedAssetMap.clear();
		}
		
		public static void onLocationSwitch() {
			transparencyData.clear();
		}
		
		/**
		 * Transparency data is kept only for files still tracked in the access map. Keys are
		 * collected first and removed after the loop to avoid modifying the map while iterating
		 * it.
		 */
		public static void afterSecondRender() {
		    List<String> transparencyDataToDelete = new ArrayList<String>();
		    for (String fileName : transparencyData.keySet()) {
               if (!assetAccessMap.containsKey(fileName)) {
                   transparencyDataToDelete.add(fileName);
               } 
            }
		    for (String fileName : transparencyDataToDelete) {
		        transparencyData.remove(fileName);
		   }
	        EventLogger.ASSETS.debug("Number of Assets with Transparency data : " + transparencyData.size());
		}
		
		/**
		 * Disposes any previous manager first. The new one is registered with Texture, so managed
		 * textures can be reloaded through it, and as its own error listener before the UI and
		 * tiled assets initialise.
		 */
		public static void initialize() {
			dispose();
			assetManager = new GameAssetManager();
			Texture.setAssetManager(assetManager);
			assetManager.setErrorListener(assetManager);
			UiAsset.bootInitialize();
			TiledAsset.initialize();
		}

		/**
		 * Each call creates a new instance; nothing is cached.
		 */
		public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			return (new TextureAsset(imagePath, originX, originY, width, height, checkTransparent));
		}
		
		public static TextureAsset get(String imagePath, String defaultImagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			// Falls back to the default image when the resolver cannot find imagePath locally.
			// This check never queues a download.
			return (exists(imagePath) ? get(imagePath, originX, originY, width, height, checkTransparent) : get(defaultImagePath, originX, originY, width, height, checkTransparent));
		}
        
        public static TextureAsset get(String imagePath, boolean checkTransparent) {
            return (new TextureAsset(imagePath, checkTransparent));
        }
        
        public static TextureAsset get(String imagePath, String defaultImagePath, boolean checkTransparent) {
            return (exists(imagePath) ? get(imagePath, checkTransparent) : get(defaultImagePath, checkTransparent));
        }
		
		public static AssetManager getAssetManager(){
			return assetManager;
		}
	}
	
	/**
	 * ACTIVE means accessed since the last disposal pass; INACTIVE means one pass has gone by
	 * without access.
	 */
	private static enum AssetAccessStatus {
        ACTIVE, INACTIVE
	};
}
