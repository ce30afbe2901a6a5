/*
 * Keeps one content version in the market_version table under the fixed row id 1, so reads and
 * writes address the same row; reads go through a DAO for a given connection source, writes create
 * or replace that row.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.sql.SQLException;

/**
 * The single row of market_version: the version of the content the server last sent.
 */
@DatabaseTable(tableName = "market_version")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, Integer> {
    /**
     * Every instance starts with this id, so createOrUpdate replaces the one row instead of adding
     * rows.
     */
    private static final int ROW_ID = 1;

    @DatabaseField(columnName = "market_version_id", id = true)
    public int id = ROW_ID;

    @DatabaseField
    public int version;

    public MarketVersion() {
    }

    /** 0 when no version is stored. */
    public static int getMarketVersion(ConnectionSource cs) {
        try {
            Dao<MarketVersion, Integer> dao = AssetHelper.getDao(cs, MarketVersion.class);
            MarketVersion row = dao.queryForId(ROW_ID);
            return row != null ? row.version : 0;
        } catch (SQLException e) {
            // A query failure also yields 0, so callers see it the same as a missing row.
            return 0;
        }
    }

    public static void updateMarketVersion(int version) {
        MarketVersion row = new MarketVersion();
        row.version = version;
        try {
            AssetHelper.<Dao<MarketVersion, Integer>, MarketVersion>dao(MarketVersion.class).createOrUpdate(row);
        } catch (SQLException e) {
            // Write failures are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
