// The maker's shared library: a game to promote (a table in the game database) and the check
// that picks the one due, at most once per interval once the player reaches the set level.
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "cross_promo_games")
public class CrossPromoGame {
    public enum XpromoGameState {
        INSTALLED, UNINSTALLED
    }

    private static final String LAST_PROMO_TIME = "xpromo_last_time";
    private static final String LAST_PROMO_ID = "xpromo_last_id";
    private static Dao<CrossPromoGame, ?> dao;
    private static int minLevel;
    private static long intervalSeconds;
    private static ICrossPromo listener;

    @DatabaseField(columnName = "cross_promo_game_id", id = true)
    public int id;
    @DatabaseField(columnName = "game_name")
    public String gameName;
    @DatabaseField(columnName = "package_name")
    public String packageName;
    @DatabaseField(columnName = "install_link")
    public String installLink;
    @DatabaseField(columnName = "game_name_image")
    public String gameNameImage;
    @DatabaseField(columnName = "announcer_image")
    public String announcerImage;
    @DatabaseField(columnName = "encoded_rewards")
    public String encodedRewards;
    @DatabaseField(columnName = "action")
    public String action;
    public XpromoGameState gameState;

    public CrossPromoGame() {
    }

    public static void initialize(Dao<CrossPromoGame, ?> gameDao, int minimumLevel, int interval, ICrossPromo promoListener) {
        dao = gameDao;
        minLevel = minimumLevel;
        intervalSeconds = interval;
        listener = promoListener;
    }

    // At minLevel or above, once intervalSeconds have passed since the last promotion, takes the
    // game after the last one promoted (by id, wrapping round), marks whether it is installed and
    // hands it to the listener when notify is set.
    public static CrossPromoGame checkAndgetXPromoGame(int level, long now, UserPreference prefs, Object context, boolean notify) {
        if (dao == null || prefs == null || level < minLevel) {
            return null;
        }
        try {
            if (now - Long.parseLong(prefs.getString(LAST_PROMO_TIME, "0")) < intervalSeconds) {
                return null;
            }
            List<CrossPromoGame> games = dao.queryBuilder().orderBy("cross_promo_game_id", true).query();
            if (games.isEmpty()) {
                return null;
            }
            int lastId = Integer.parseInt(prefs.getString(LAST_PROMO_ID, "" + Integer.MIN_VALUE));
            CrossPromoGame game = games.get(0);
            for (CrossPromoGame g : games) {
                if (g.id > lastId) {
                    game = g;
                    break;
                }
            }
            game.gameState = isInstalled((Context) context, game.packageName) ? XpromoGameState.INSTALLED
                    : XpromoGameState.UNINSTALLED;
            prefs.put(LAST_PROMO_TIME, "" + now);
            prefs.put(LAST_PROMO_ID, "" + game.id);
            if (notify && listener != null) {
                listener.checkAndShowXpromoPopUp(game);
            }
            return game;
        } catch (Exception e) {
            Log.e("CrossPromoGame", "Cross-promotion check failed", e);
            return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
