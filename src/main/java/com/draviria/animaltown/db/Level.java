package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row of levels: the count of a resource (XP or happiness) at which a level begins, what
 * reaching it gives, and, for happiness levels, how many houses the town supports.
 */
@DatabaseTable(tableName = "levels")
public class Level extends BaseDaoEnabled<Level, Integer> {

    @DatabaseField(columnName = "level_id", id = true)
    public int id;

    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    @DatabaseField
    public int level;

    @DatabaseField(columnName = "min_quantity")
    public int minQuantity;

    @DatabaseField(columnName = "level_announcer", defaultValue = "")
    public String levelAnnouncer;

    @DatabaseField(columnName = "max_house_count")
    public int maxHouseCount;

    /** Resources given on reaching the level, as "gold:5|cheer:2". */
    @DatabaseField(defaultValue = "")
    private String rewards;

    public Level() {
    }

    /** The levels of the resource, lowest first. */
    public static List<Level> getLevels(DbResource.Resource resource) {
        List<Level> levels = new ArrayList<Level>(AssetHelper.query(Level.class, "resource_id", resource.getAbsoluteName()));
        java.util.Collections.sort(levels, new java.util.Comparator<Level>() {
            @Override
            public int compare(Level a, Level b) {
                return a.minQuantity - b.minQuantity;
            }
        });
        return levels;
    }

    /** A new map of the level-up rewards. */
    public HashMap<DbResource.Resource, Integer> getRewards() {
        HashMap<DbResource.Resource, Integer> map = new HashMap<DbResource.Resource, Integer>();
        for (String pair : rewards.split("\\|")) {
            String[] parts = pair.split(":");
            if (parts.length == 2 && DbResource.findByResourceId(parts[0].trim()) != null)
                map.put(DbResource.findByResourceId(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        }
        return map;
    }
}
