/*
 * Maps a row of categories through ORMLite and resolves its string columns on demand: the actor
 * class by reflection, the main and sped resources through DbResource and the market textures by
 * id. getCategory finds a row from a Config.AssetCategoryName by its lower-cased name, the same
 * rule equals uses, so ids must be the lower-case enum names.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Utility;

import java.util.Arrays;

/**
 * One row of asset_categories: a market category, the actor class its assets are placed as, and
 * the currencies it earns and is sped up with.
 */
@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> {

    /**
     * Primary key, also the suffix of both market texture paths.
     */
    @DatabaseField(columnName = "asset_category_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "display_order")
    public int displayOrder;

    @DatabaseField(columnName = "hidden_in_market")
    private boolean hiddenInMarket;

    @DatabaseField
    private boolean walkable;

    /** Class name below com.draviria.animaltown, e.g. "actors.SinkActor". */
    @DatabaseField(columnName = "actor_class", defaultValue = "actors.PlaceableActor")
    private String actorClass;

    @DatabaseField(columnName = "main_resource_id")
    private String mainResourceId;

    @DatabaseField(columnName = "sped_resource_id")
    private String spedResourceId;

    /** Comma-separated lower-case location names; empty means every location. */
    @DatabaseField
    private String locations;

    public AssetCategory() {
    }

    /**
     * A constant NAME is looked up as id "name" through AssetHelper.
     */
    public static AssetCategory getCategory(Config.AssetCategoryName name) {
        return AssetHelper.getAssetCategory(Utility.toLowerCase(name.name()));
    }

    public Class<? extends PlaceableActor> getActorClass() {
        try {
            // The default "actors.PlaceableActor" loads
            // com.draviria.animaltown.actors.PlaceableActor; a class that is not a PlaceableActor
            // makes asSubclass throw ClassCastException.
            return Class.forName("com.draviria.animaltown." + actorClass).asSubclass(PlaceableActor.class);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked IllegalStateException naming the class and the
            // category, so callers need no catch.
            throw new IllegalStateException("No actor class " + actorClass + " for category " + id, e);
        }
    }

    public DbResource.Resource getMainResource() {
        return DbResource.findByResourceId(mainResourceId);
    }

    public DbResource.Resource getSpedResource() {
        return DbResource.findByResourceId(spedResourceId);
    }

    /**
     * Both market textures are 128 by 128 regions at the origin of ui/market/category_<id>.png,
     * the second file adding _h to the name.
     */
    public TextureAsset getMarketCategoryAsset() {
        return TextureAsset.get("ui/market/category_" + id + ".png", 0, 0, 128, 128, false);
    }

    public TextureAsset getMarketCategoryAsset_H() {
        return TextureAsset.get("ui/market/category_" + id + "_h.png", 0, 0, 128, 128, false);
    }

    public boolean isHiddenInMarket() {
        return hiddenInMarket;
    }

    public boolean isWalkable() {
        return walkable;
    }

    /**
     * A null or empty list allows every location; otherwise the lower-cased location name must
     * equal one comma-separated entry exactly, so spaces around commas become part of an entry.
     */
    public boolean isSupportedAt(GameLocation location) {
        return locations == null || locations.equals("")
                || Arrays.asList(locations.split(",")).contains(Utility.toLowerCase(location.name()));
    }

    /** Equal to the category with the same id, and to the category name whose lower case is the id. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Config.AssetCategoryName)
            return Utility.toLowerCase(((Config.AssetCategoryName) o).name()).equals(id);
        return o instanceof AssetCategory && id != null && id.equals(((AssetCategory) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals between categories; 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }
}
