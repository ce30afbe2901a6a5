/*
 * Joins the six built-in Resource constants to rows of the resources table. Each constant derives
 * its row id by lowercasing its name, looks its row up through AssetHelper for a display name and
 * gold rate, and falls back to built-in values when the row is missing. The constants also build
 * their icon, HUD, shop and market asset paths from that same lowercase id. A DbResource row, as a
 * game item, does not change the user directly: crediting and debiting only add to a caller's
 * difference map keyed by constant, which the caller then applies.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.Map;

/**
 * One row of resources: a currency or counter the user holds. The Resource enum names the six
 * resources in code; the row gives the display name and the gold price of one unit.
 */
@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem {

    public enum Resource {
        GOLD("Gold", "Gold"), SILVER("Silver", "Silver"), CHEER("Cheer", "Cheer"), AXE("Axe", "Axes"),
        XP("XP", "XP"), HAPPINESS("Happiness", "Happiness");

        private final String camelName;
        private final String camelNamePlural;

        /**
         * camelName is the singular label and the fallback display name; the plural differs only
         * for AXE ("Axes").
         */
        Resource(String camelName, String camelNamePlural) {
            this.camelName = camelName;
            this.camelNamePlural = camelNamePlural;
        }

        /** The row id, e.g. "cheer". */
        public String getAbsoluteName() {
            // The same lowercase form is the stem of every asset path and of the plan name below.
            return Utility.toLowerCase(name());
        }

        public String getName() {
            DbResource row = findById(getAbsoluteName());
            // Prefers the row's name; with no row or a null name it falls back to camelName, e.g.
            // "Gold".
            return row != null && row.name != null ? row.name : camelName;
        }

        public String getCamelName() {
            return camelName;
        }

        public String getCamelNamePlural() {
            return camelNamePlural;
        }

        public String getPlanName() {
            // E.g. CHEER gives "exclusive_cheer".
            return "exclusive_" + getAbsoluteName();
        }

        /** Every location uses the same six resources. */
        public Resource getLocationResource() {
            return this;
        }

        public Resource getBaseResource() {
            return this;
        }

        public double getGoldExchangeRate() {
            DbResource row = findById(getAbsoluteName());
            // With no row the rate falls back to 1.
            return row != null ? row.goldExchangeRate : 1;
        }

        public IconDimensions getIconDimensions() {
            // Fixed at 50 wide by 55 high for every resource, as a new object on each call.
            return new IconDimensions(50, 55);
        }

        public TextureAsset getDooberTextureAsset() {
            // Doobers take the _doober suffix in the doobers folder, unlike the icons below, which
            // come from the resources folder.
            return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + getAbsoluteName() + "_doober.png", 0, 0, 64, 64, false);
        }

        public TextureAsset getInventoryTextureAsset() {
            // The three icons differ only in suffix and square size: _inventory 64, _small 32,
            // _large 128.
            return resourceIcon("_inventory", 64);
        }

        public TextureAsset getMarketRewardIcon() {
            return resourceIcon("_small", 32);
        }

        public TextureAsset getLargeResourceIcon() {
            return resourceIcon("_large", 128);
        }

        public UiAsset getShopHeaderAsset() {
            return new UiAsset(Config.ASSET_FOLDER_RESOURCES + "/" + getAbsoluteName() + "_header.png", 0, 0, 64, 64, false);
        }

        public UiAsset getHudAsset(UiAsset.UiAssetType type) {
            // HUD art takes the state suffix from suffix(), e.g. GOLD highlighted gives
            // ui/hud/gold_h.png.
            return new UiAsset("ui/hud/" + getAbsoluteName() + suffix(type) + ".png", 0, 0, 64, 64, false);
        }

        public TextureAsset getMarketTabAsset(UiAsset.UiAssetType type) {
            // Market tabs are 128 by 64, e.g. ui/market/silver_tab_d.png when deactivated.
            return TextureAsset.get("ui/market/" + getAbsoluteName() + "_tab" + suffix(type) + ".png", 0, 0, 128, 64, false);
        }

        private TextureAsset resourceIcon(String suffix, int size) {
            return TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + getAbsoluteName() + suffix + ".png", 0, 0, size, size, false);
        }

        private static String suffix(UiAsset.UiAssetType type) {
            // HIGHLIGHTED maps to "_h" and DEACTIVATED to "_d"; any other type, null included,
            // gets no suffix.
            return type == UiAsset.UiAssetType.HIGHLIGHTED ? "_h" : type == UiAsset.UiAssetType.DEACTIVATED ? "_d" : "";
        }
    }

    public static class IconDimensions {
        public final int width, height;

        IconDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    @DatabaseField(columnName = "resource_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "gold_exchange_rate")
    public double goldExchangeRate;

    public DbResource() {
    }

    public static DbResource findById(String id) {
        // Callers in this file null-check the result, treating an unknown id as no row.
        return AssetHelper.getInstance(DbResource.class, id);
    }

    /** The enum constant for an id such as "axe", or null for an unknown id. */
    public static Resource findByResourceId(String id) {
        // Linear scan over the six constants comparing lowercase names, so matching is
        // case-sensitive: "AXE" or a null id yields null.
        for (Resource resource : Resource.values()) {
            if (resource.getAbsoluteName().equals(id))
                return resource;
        }
        return null;
    }

    public Resource getResource() {
        // Null when the row's id matches no constant.
        return findByResourceId(id);
    }

    @Override
    public GameItemType getGameItemType() {
        return GameItemType.RESOURCE;
    }

    @Override
    public void addToUserGameItem(int count, Map<Resource, Integer> resourcesDifference,
            Map<String, Integer> collectablesDifference, Boolean notifyServer) {
        // Adds count to any amount already tallied for this resource, e.g. 10 then -4 leaves 6.
        // collectablesDifference and notifyServer are ignored, and resourcesDifference must not be
        // null.
        Integer current = resourcesDifference.get(getResource());
        resourcesDifference.put(getResource(), (current != null ? current : 0) + count);
    }

    @Override
    public void reduceFromUserGameItem(int count, Map<Resource, Integer> resourcesDifference, boolean notifyServer) {
        // Debiting is crediting the negated count into the same map.
        addToUserGameItem(-count, resourcesDifference, null, notifyServer);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash below use only the id.
        return o instanceof DbResource && id != null && id.equals(((DbResource) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
