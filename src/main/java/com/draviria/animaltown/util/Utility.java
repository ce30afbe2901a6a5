/*
 * Small static helpers used across the game: locale-fixed text and money formatting, epoch time,
 * decoding of "key:value|" strings, cost scaling, placeholder messages, and a file copy that puts
 * the game database on external storage. The nested ActorUtils finds the map tiles along a row or
 * column where an actor fits, and converts points between actor, stage and window coordinates. The
 * time methods get seconds from milliseconds by integer division, so 1999 ms gives 1.
 */
package com.draviria.animaltown.util;

import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utility {

    /**
     * Locale.US keeps case mapping the same on every device; under a Turkish locale, for instance,
     * the lowercase of "I" is a dotless i.
     */
    public static String toLowerCase(String s) {
        return s.toLowerCase(Locale.US);
    }

    public static String toUpperCase(String s) {
        return s.toUpperCase(Locale.US);
    }

    public static long getCurrentEpochTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentEpochTime() {
        return getCurrentEpochTimeMillis() / 1000;
    }

    /** The server keeps the device's clock, so server time is device time. */
    public static long getCurrentEpochTimeMillisOnServer() {
        return getCurrentEpochTimeMillis();
    }

    public static long getCurrentEpochTimeOnServer() {
        return getCurrentEpochTimeMillisOnServer() / 1000;
    }

    /** "coins:50|axe:1|" gives {coins=50, axe=1}. */
    public static Map<String, String> decodeString(String encoded) {
        // split takes a regex, so the pipe is escaped, and the empty piece after a trailing pipe
        // is dropped. Only the first colon splits, so "a:b:c" gives a="b:c". Pieces without a
        // colon or with an empty key are skipped, a repeated key keeps the later value, and
        // LinkedHashMap keeps the order in which keys first appear.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String pair : encoded.split("\\|")) {
            int colon = pair.indexOf(':');
            if (colon > 0) result.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        return result;
    }

    public static Map<DbResource.Resource, Integer> getResourceCostMap(Map<DbResource.Resource, Integer> costs, int multiplier) {
        // Builds a new map and leaves costs unchanged: {GOLD=3} with multiplier 2 gives {GOLD=6}.
        Map<DbResource.Resource, Integer> result = new HashMap<DbResource.Resource, Integer>();
        for (Map.Entry<DbResource.Resource, Integer> cost : costs.entrySet()) {
            result.put(cost.getKey(), cost.getValue() * multiplier);
        }
        return result;
    }

    /** "01:05:09" for 3909000 ms. */
    public static String getTimeTextFromDuration(long millis) {
        // Negative durations show as zero, and hours are not wrapped at a day. Trace for 3909000
        // ms: 3909 s; 3909 / 3600 = 1; 3909 / 60 = 65 and 65 % 60 = 5; 3909 % 60 = 9.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static void updateTimer(long seconds, Label hours, Label minutes, Label secs) {
        seconds = Math.max(0, seconds);
        hours.setText(String.format(Locale.US, "%02d", seconds / 3600));
        minutes.setText(String.format(Locale.US, "%02d", seconds / 60 % 60));
        secs.setText(String.format(Locale.US, "%02d", seconds % 60));
    }

    public static String getFormattedCurrency(double amount) {
        // The sign is a dollar and the decimal mark a point on every device, rounded to two
        // places: 2.5 gives "$2.50".
        return String.format(Locale.US, "$%.2f", amount);
    }

    public static void copyDataBaseAbsoluteToAbsolute(String from, String to) throws IOException {
        File target = new File(to);
        // Missing parent directories are created, and an existing target file is overwritten.
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }

    /** Copies the game database to the root of the external storage. */
    public static void copyDataBaseDBToSDCard() {
        try {
            copyDataBaseAbsoluteToAbsolute(KiwiGame.deviceApp.getDatabasePath(),
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + KiwiGame.deviceApp.getNewDatabaseName());
        } catch (IOException e) {
            // A failed copy is only logged; the caller gets no exception.
            Gdx.app.log("Utility", "Database copy to SD card failed", e);
        }
    }

    /** A message template whose "{0}", "{1}"... are replaced by the arguments. */
    public static class PlaceholderMessage {
        private String message;

        public PlaceholderMessage(String template, Object... args) {
            message = template;
            for (int i = 0; i < args.length; i++) {
                // Placeholders are replaced in argument order, so a "{1}" that arrives inside the
                // first argument's text is also replaced by the second argument. String.valueOf
                // writes a null argument as "null".
                message = message.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }

        @Override
        public String toString() {
            return message;
        }
    }

    public static class ActorUtils {
        /** Tiles of row y, from xFrom to xTo, where a tilesX by tilesY actor can stand. */
        public static List<TileActor> scanXForAvailableTile(int tilesX, int tilesY, int xFrom, int xTo, int y, boolean walkable, PlaceableActor actor) {
            List<TileActor> tiles = new ArrayList<TileActor>();
            // The step follows the order of the bounds, and the loop stops one step past xTo, so
            // both ends are included: 3 to 1 visits 3, 2, 1, and equal bounds visit one tile.
            for (int x = xFrom, step = xTo >= xFrom ? 1 : -1; x != xTo + step; x += step) {
                addIfAvailable(tiles, x, y, tilesX, tilesY, walkable, actor);
            }
            return tiles;
        }

        /** Tiles of column x, from yFrom to yTo, where a tilesX by tilesY actor can stand. */
        public static List<TileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int yFrom, int yTo, boolean walkable, PlaceableActor actor) {
            List<TileActor> tiles = new ArrayList<TileActor>();
            for (int y = yFrom, step = yTo >= yFrom ? 1 : -1; y != yTo + step; y += step) {
                addIfAvailable(tiles, x, y, tilesX, tilesY, walkable, actor);
            }
            return tiles;
        }

        /** With walkable set, a walkable tile (e.g. a path) counts as free too. */
        private static void addIfAvailable(List<TileActor> tiles, int x, int y, int tilesX, int tilesY, boolean walkable, PlaceableActor actor) {
            TileActor tile = TileActor.getTileActorAt(x, y);
            // Tiles off the map come back null and are skipped. A tile already holding this same
            // actor counts as free, so the actor does not block its own spot.
            if (tile != null && (tile.placedActor == actor || tile.isAvailable(tilesX, tilesY) || (walkable && tile.isWalkable()))) {
                tiles.add(tile);
            }
        }

        /** The actor's local point in the coordinates of its stage. */
        public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
            Vector2 point = new Vector2(x, y);
            // Walks from the actor up through its parents until the parent is null. At each level
            // the point is scaled and rotated about that actor's origin, with rotation in degrees
            // counterclockwise, and then moved by the actor's position.
            for (Actor a = actor; a != null; a = a.parent) {
                float px = (point.x - a.originX) * a.scaleX, py = (point.y - a.originY) * a.scaleY;
                if (a.rotation != 0) {
                    double rad = Math.toRadians(a.rotation);
                    float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
                    float rx = px * cos - py * sin;
                    py = px * sin + py * cos;
                    px = rx;
                }
                point.x = px + a.x + a.originX;
                point.y = py + a.y + a.originY;
            }
            return point;
        }

        /** A stage point in y-up window pixels: the inverse of Stage.toStageCoordinates. */
        public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
            int h = Gdx.graphics.getHeight();
            Vector2 origin = new Vector2(), unit = new Vector2();
            // Counted y-down, these two screen pixels are the bottom-left one and its diagonal
            // neighbour, one pixel apart on each axis. The result therefore counts pixels y-up
            // from the bottom-left corner.
            stage.toStageCoordinates(0, h - 1, origin);
            stage.toStageCoordinates(1, h - 2, unit);
            // Divides by the stage step per pixel on each axis, which only inverts a transform
            // without rotation. With origin 0 and 2 stage units per pixel, stage x 10 gives pixel
            // 5.
            return new Vector2((x - origin.x) / (unit.x - origin.x), (y - origin.y) / (unit.y - origin.y));
        }
    }
}
