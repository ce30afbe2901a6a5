/*
 * Fills the database from the bundled content file, then asks the server for a user id if none is
 * stored, for the user's state and for any content newer than the stored market version. Both
 * content sources go through loadTables, which writes every row in one transaction and then
 * empties the AssetHelper cache. progress moves through 10 and 40 in the local load and 50 to 100
 * in updateMarket; it is volatile, so another thread polling getProgress sees each step.
 */
package com.draviria.animaltown.db.support;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.util.UserPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads the game content into the database and the user's state from the server. Content, in the
 * shipped file and in a server diff, is an object of table name to rows, each row an object of
 * column name to value.
 */
public class DatabaseLoader {
    private static volatile int progress = 0;

    public static int getProgress() {
        return progress;
    }

    public static void loadDBFromLocalFile(UserPreference preferences) throws SQLException {
        progress = 10;
        try {
            Context context = (Context) KiwiGame.deviceApp.getContextObject();
            // IO and JSON failures are rethrown as SQLException, so callers handle a single
            // exception type.
            loadTables(new JSONObject(read(context.getAssets().open(ServerConfig.LOCAL_JSON_FILE))));
        } catch (IOException e) {
            throw new SQLException("Cannot read " + ServerConfig.LOCAL_JSON_FILE, e);
        } catch (JSONException e) {
            throw new SQLException("Bad content in " + ServerConfig.LOCAL_JSON_FILE, e);
        }
        progress = 40;
    }

    /**
     * Gets a user id when there is none, then the user's state and any content diff. Returns true
     * when it failed.
     */
    public static boolean updateMarket() {
        try {
            progress = 50;
            String userId = User.getUserId();
            // A missing or blank id triggers a request for a new one, which is stored before any
            // use.
            if (userId == null || userId.trim().equals("")) {
                String answer = request(ServerConfig.NEW_USER_ID_URL);
                // null means the server gave no answer and the device allowed no more retries.
                if (answer == null)
                    return true;
                userId = new JSONObject(answer).getString("user_id");
                User.userPreferences.put("kiwi_user_id_007", userId);
            }
            progress = 60;
            int marketVersion = MarketVersion.getMarketVersion(AssetHelper.getConnectionSource());
            // The stored market version is sent along with the user id.
            String diff = request(ServerConfig.MARKET_UPDATE_URL + "user_id=" + userId + "&market_version=" + marketVersion);
            if (diff == null)
                return true;
            progress = 75;
            JSONObject answer = new JSONObject(diff);
            // Content and a new version are optional in the answer; a missing user object makes
            // getJSONObject throw, which ends as a failure.
            if (answer.has("content"))
                loadTables(answer.getJSONObject("content"));
            if (answer.has("market_version"))
                MarketVersion.updateMarketVersion(answer.getInt("market_version"));
            GameParameter.init();
            User.jsonDiffData = diff;
            User.loadUserData(answer.getJSONObject("user"));
            progress = 90;
            LaunchXpromoPopUp.initializeCrossPromo();
            progress = 100;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /** Asks the server, waiting out a missing network while the device allows retries. */
    private static String request(String url) throws InterruptedException {
        while (true) {
            String answer = KiwiGame.serverSyncManager.sendRequest(url, null);
            // Tries again every second while the answer is null and the device allows retries; an
            // interrupt stops the loop.
            if (answer != null || !KiwiGame.deviceApp.retryOnFetchingMarketVersionError())
                return answer;
            Thread.sleep(1000);
        }
    }

    /** Writes every row, replacing rows with the same key, then drops the cached rows. */
    private static void loadTables(final JSONObject tables) throws SQLException {
        // The GameParameter DAO serves only to run raw SQL on the shared connection; the target
        // table comes from each name.
        final Dao<GameParameter, String> dao = AssetHelper.dao(GameParameter.class);
        // One transaction for every table: a row that fails rolls back all rows written in this
        // call.
        TransactionManager.callInTransaction(AssetHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
                    String table = names.next();
                    JSONArray rows = tables.getJSONArray(table);
                    for (int i = 0; i < rows.length(); i++) {
                        insert(dao, table, rows.getJSONObject(i));
                    }
                }
                return null;
            }
        });
        // Runs after the commit so cached rows are read anew from the rewritten tables.
        AssetHelper.clearCache();
    }

    private static void insert(Dao<?, ?> dao, String table, JSONObject row) throws SQLException, JSONException {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<String> values = new ArrayList<String>();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String column = keys.next();
            Object value = row.get(column);
            // A JSON null column is left out of the statement, so the column's default applies to
            // the replacing row.
            if (value == JSONObject.NULL)
                continue;
            if (value instanceof Boolean)
                value = ((Boolean) value) ? 1 : 0;
            columns.append(columns.length() > 0 ? "," : "").append('"').append(column).append('"');
            marks.append(marks.length() > 0 ? ",?" : "?");
            // All values are bound as strings; for example {"id":"a","level":3,"on":true,"x":null}
            // gives ("id","level","on") VALUES (?,?,?) with "a", "3", "1".
            values.add(String.valueOf(value));
        }
        // OR REPLACE makes a row with an existing key overwrite that row, so the same content can
        // be applied more than once.
        dao.executeRaw("INSERT OR REPLACE INTO \"" + table + "\" (" + columns + ") VALUES (" + marks + ")",
                values.toArray(new String[values.size()]));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Bytes are decoded only after the whole stream is read, so a UTF-8 character split across
        // buffers stays intact.
        return out.toString("UTF-8");
    }
}
