package com.badlogic.gdx.assets;

import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for libGDX (2012 API): loads assets through the loader set for their type. load()
 * only queues; each update() does one step (queue a dependency, or load one asset) on the
 * calling thread. Assets are reference counted by file name; unloading one at count zero
 * disposes it and unloads its dependencies.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AssetManager implements Disposable {
    private final Map<Class, AssetLoader> loaders = new HashMap<Class, AssetLoader>();
    private final Map<String, Entry> assets = new HashMap<String, Entry>();
    private final LinkedList<AssetDescriptor> queue = new LinkedList<AssetDescriptor>();
    private final Deque<Task> tasks = new ArrayDeque<Task>();
    private AssetErrorListener listener;
    private int toLoad, loaded;

    private static class Entry {
        final Class type;
        final Object asset;
        final List<String> dependencies;
        int refCount = 1;

        Entry(Class type, Object asset, List<String> dependencies) {
            this.type = type;
            this.asset = asset;
            this.dependencies = dependencies;
        }
    }

    private static class Task {
        final AssetDescriptor desc;
        List<String> dependencies;

        Task(AssetDescriptor desc) {
            this.desc = desc;
        }
    }

    public synchronized <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, AssetLoader<T, P> loader) {
        loaders.put(type, loader);
    }

    public synchronized <T> void load(String fileName, Class<T> type) {
        load(fileName, type, null);
    }

    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        if (!loaders.containsKey(type)) throw new GdxRuntimeException("No loader for type: " + type.getSimpleName());
        queue.add(new AssetDescriptor<T>(fileName, type, parameter));
        toLoad++;
    }

    public synchronized <T> T get(String fileName, Class<T> type) {
        Entry entry = assets.get(fileName);
        if (entry == null || entry.type != type) throw new GdxRuntimeException("Asset not loaded: " + fileName);
        return (T) entry.asset;
    }

    public synchronized boolean isLoaded(String fileName) {
        return assets.containsKey(fileName);
    }

    public synchronized boolean isLoaded(String fileName, Class type) {
        Entry entry = assets.get(fileName);
        return entry != null && entry.type == type;
    }

    public synchronized int getReferenceCount(String fileName) {
        Entry entry = assets.get(fileName);
        if (entry == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
        return entry.refCount;
    }

    /** Drops one reference; a name still waiting in the queue is taken off it instead. */
    public synchronized void unload(String fileName) {
        for (AssetDescriptor desc : queue) {
            if (desc.fileName.equals(fileName)) {
                queue.remove(desc);
                toLoad--;
                return;
            }
        }
        Entry entry = assets.get(fileName);
        if (entry == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
        if (--entry.refCount > 0) return;
        assets.remove(fileName);
        if (entry.asset instanceof Disposable) ((Disposable) entry.asset).dispose();
        for (String dependency : entry.dependencies) {
            if (assets.containsKey(dependency)) unload(dependency);
        }
    }

    public synchronized int getQueuedAssets() {
        return queue.size() + tasks.size();
    }

    public synchronized float getProgress() {
        return toLoad == 0 ? 1 : Math.min(1, loaded / (float) toLoad);
    }

    public synchronized void setErrorListener(AssetErrorListener listener) {
        this.listener = listener;
    }

    /** One loading step; true once nothing is left to load. */
    public synchronized boolean update() {
        if (tasks.isEmpty()) {
            if (queue.isEmpty()) return true;
            AssetDescriptor desc = queue.removeFirst();
            Entry entry = assets.get(desc.fileName);
            if (entry == null) {
                tasks.push(new Task(desc));
            } else {
                addReference(desc.fileName, desc.type);
                loaded++;
                finished(desc);
                return queue.isEmpty();
            }
        }
        AssetDescriptor done = null;
        try {
            done = step(tasks.peek());
        } catch (Throwable t) {
            failed(t);
        }
        if (done != null) finished(done);
        return queue.isEmpty() && tasks.isEmpty();
    }

    /** Returns the descriptor of the asset this step loaded, or null. */
    private AssetDescriptor step(Task task) {
        AssetDescriptor desc = task.desc;
        AssetLoader loader = loaders.get(desc.type);
        if (task.dependencies == null) {
            task.dependencies = new ArrayList<String>();
            Array<AssetDescriptor> dependencies = loader.getDependencies(desc.fileName, desc.params);
            if (dependencies != null) {
                boolean queued = false;
                for (AssetDescriptor dependency : dependencies) {
                    task.dependencies.add(dependency.fileName);
                    if (assets.containsKey(dependency.fileName)) {
                        addReference(dependency.fileName, dependency.type);
                    } else {
                        tasks.push(new Task(dependency));
                        queued = true;
                    }
                }
                if (queued) return null;
            }
        }
        // Every loader is cast to AsynchronousAssetLoader, so a loader of another kind throws
        // ClassCastException here, and update() reports that as a failed load. libGDX also accepts
        // SynchronousAssetLoader.
        AsynchronousAssetLoader async = (AsynchronousAssetLoader) loader;
        // loadAsync runs here on the caller's thread, straight before loadSync, where libGDX runs
        // it on a background executor.
        async.loadAsync(this, desc.fileName, desc.params);
        Object asset = async.loadSync(this, desc.fileName, desc.params);
        if (asset == null) throw new GdxRuntimeException("Couldn't load asset: " + desc.fileName);
        tasks.pop();
        if (assets.containsKey(desc.fileName)) {
            addReference(desc.fileName, desc.type);
        } else {
            assets.put(desc.fileName, new Entry(desc.type, asset, task.dependencies));
        }
        if (tasks.isEmpty()) loaded++;
        return desc;
    }

    private void addReference(String fileName, Class type) {
        Entry entry = assets.get(fileName);
        if (entry.type != type) {
            throw new GdxRuntimeException("Asset " + fileName + " already loaded as " + entry.type.getSimpleName());
        }
        entry.refCount++;
    }

    private void finished(AssetDescriptor desc) {
        if (desc.params != null && desc.params.loadedCallback != null) {
            desc.params.loadedCallback.finishedLoading(this, desc.fileName, desc.type);
        }
    }

    /** The failing asset and every asset waiting on it fail; their loaded dependencies are released. */
    private void failed(Throwable t) {
        List<Task> failedTasks = new ArrayList<Task>(tasks);
        tasks.clear();
        loaded++;
        for (Task task : failedTasks) {
            if (task.dependencies != null) {
                for (String dependency : task.dependencies) {
                    if (assets.containsKey(dependency)) unload(dependency);
                }
            }
        }
        if (listener == null) throw new GdxRuntimeException("Couldn't load asset: " + failedTasks.get(0).desc, t);
        // The listener hears about every task that was on the stack, failing asset first, whereas
        // libGDX reports only the asset that failed.
        for (Task task : failedTasks) listener.error(task.desc.fileName, task.desc.type, t);
    }

    /** Loads everything queued, blocking. */
    public void finishLoading() {
        while (!update()) {
        }
    }

    /** Drops the queue and unloads every asset. */
    public synchronized void clear() {
        queue.clear();
        tasks.clear();
        while (!assets.isEmpty()) {
            String fileName = assets.keySet().iterator().next();
            assets.get(fileName).refCount = 1;
            unload(fileName);
        }
        toLoad = loaded = 0;
    }

    public synchronized void dispose() {
        clear();
    }
}
