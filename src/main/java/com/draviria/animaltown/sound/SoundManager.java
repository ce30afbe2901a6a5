/*
 * Keeps one static SoundPool, maps each file name to a sample id loaded on first request, and
 * records which samples the pool reports as loaded. A play request only appends a sample id to a
 * pending list. updateAll plays and removes the entries whose samples are ready, so a sound
 * requested before its sample loads plays later. Pausing discards queued sounds and blocks new
 * ones until resume, and initialize rebuilds all state through dispose. The shared state is
 * guarded by synchronized static methods, including the load-complete callback.
 */
package com.draviria.animaltown.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserGameSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sound effects through an Android SoundPool. A sound plays only if its file ships in the assets;
 * requests wait in a queue that updateAll() plays once their sample has loaded.
 */
public class SoundManager {
    private static SoundPool soundPool;
    /**
     * Misses are cached as null too, so a missing or failed file is only tried once per pool.
     */
    private static Map<String, Integer> soundIds = new HashMap<String, Integer>();
    private static Set<Integer> loadedIds = new HashSet<Integer>();
    private static List<Integer> pending = new ArrayList<Integer>();
    private static boolean paused = false;

    public static synchronized void initialize() {
        dispose();
        if (Config.SOUND_POOL_ENABLED) {
            // At most 4 streams play at once on the music stream; 0 is the sample-rate converter
            // quality argument.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means success; only successful loads enter loadedIds, which
                    // updateAll requires before playing.
                    if (status == 0) markLoaded(sampleId);
                }
            });
            for (SoundConfig.SoundName name : SoundConfig.SoundName.values()) {
                // Preloads every named sound; NO_SOUND gives a null file name and is skipped.
                getSoundId(name.getFileName());
            }
        }
    }

    private static synchronized void markLoaded(int sampleId) {
        loadedIds.add(sampleId);
    }

    /** Loads the file on first use; null when there is no pool or no such file. */
    private static Integer getSoundId(String fileName) {
        if (soundPool == null || fileName == null) return null;
        if (!soundIds.containsKey(fileName)) {
            Integer id = null;
            // The libGDX existence check lets a missing file be cached as null without going
            // through the exception path.
            if (Gdx.files.internal(fileName).exists()) {
                try {
                    AssetFileDescriptor fd = ((Context) KiwiGame.deviceApp.getContextObject()).getAssets().openFd(fileName);
                    // Priority 1; the returned id cannot play until the load-complete callback
                    // marks it loaded.
                    id = soundPool.load(fd, 1);
                } catch (Exception e) {
                    Gdx.app.log("SoundManager", "Cannot load " + fileName + ": " + e);
                }
            }
            soundIds.put(fileName, id);
        }
        return soundIds.get(fileName);
    }

    public static void play(SoundConfig.SoundName name) {
        if (name != null) queue(name.getFileName());
    }

    public static void resolveAndPlaySound(String categoryId, String activityId) {
        queue(SoundConfig.getActivitySoundFile(categoryId, activityId));
    }

    private static synchronized void queue(String fileName) {
        if (paused || !UserGameSettings.getSound()) return;
        Integer id = getSoundId(fileName);
        if (id != null) pending.add(id);
    }

    /** Plays the queued sounds whose samples have loaded; the others keep waiting. */
    public static synchronized void updateAll() {
        // Walks backwards so removing an entry does not shift the entries still to be visited.
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (loadedIds.contains(pending.get(i))) {
                // Full volume on both channels, priority 1, no loop, normal playback rate.
                soundPool.play(pending.remove(i), 1f, 1f, 1, 0, 1f);
            }
        }
    }

    public static synchronized void pauseAll() {
        paused = true;
        // Sounds queued before the pause are dropped, so they are not played after resume.
        pending.clear();
        if (soundPool != null) soundPool.autoPause();
    }

    public static synchronized void resumeAll() {
        paused = false;
        if (soundPool != null) soundPool.autoResume();
    }

    public static synchronized void dispose() {
        if (soundPool != null) soundPool.release();
        soundPool = null;
        soundIds.clear();
        loadedIds.clear();
        pending.clear();
    }
}
