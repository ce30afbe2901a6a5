/*
 * Maps a collectables row to an in-game item that can be looked up by id, drawn as an inventory
 * icon and credited to or debited from the user's counts through User.changeCollectableCount.
 * Crediting can also tally the change into a caller's difference map keyed by id, so a caller
 * batching several items sees collectables beside resources. Debiting skips that map. Equality and
 * hashing rest on the id alone.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.user.User;

import java.util.Map;

/**
 * One row of collectables: an item the user gathers and spends, counted in User's collectables.
 * Ids end with "collectable"; "inventorycollectable" counts the storage slots.
 */
@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {

    @DatabaseField(columnName = "collectable_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField(columnName = "max_count")
    public int maxCount;

    public Collectable() {
    }

    public static Collectable findById(String id) {
        return AssetHelper.getCollectableById(id);
    }

    public static boolean isCollectable(String id) {
        // A null id is never a collectable, and the test is only the suffix, so
        // "inventorycollectable" passes too.
        return id != null && id.endsWith("collectable");
    }

    public TextureAsset getDooberTextureAsset() {
        // Both icon getters build the same path, <doobers folder>/<id>_inventory.png, as a 64 by
        // 64 region from the origin.
        return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + id + "_inventory.png", 0, 0, 64, 64, false);
    }

    public TextureAsset getSpecialItemAsset() {
        return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + id + "_inventory.png", 0, 0, 64, 64, false);
    }

    /** Credits quantity to the user, here and on the server, and pops a doober from base. */
    public Doober throwAround(TileActor base, int quantity) {
        // Passes no difference maps, so only User's own count changes, and Boolean.TRUE asks for
        // the server to be told.
        addToUserGameItem(quantity, null, null, Boolean.TRUE);
        return Doober.getDoober(getDooberTextureAsset(), null, quantity);
    }

    @Override
    public GameItemType getGameItemType() {
        return GameItemType.COLLECTABLE;
    }

    @Override
    public void addToUserGameItem(int count, Map<DbResource.Resource, Integer> resourcesDifference,
            Map<String, Integer> collectablesDifference, Boolean notifyServer) {
        if (collectablesDifference != null) {
            Integer current = collectablesDifference.get(id);
            // Accumulates rather than overwrites: if the map already holds 3 for this id and count
            // is 2, it becomes 5.
            collectablesDifference.put(id, (current != null ? current : 0) + count);
        }
        // A null notifyServer counts as false here, since only Boolean.TRUE equals TRUE.
        User.changeCollectableCount(this, count, Boolean.TRUE.equals(notifyServer));
    }

    @Override
    public void reduceFromUserGameItem(int count, Map<DbResource.Resource, Integer> resourcesDifference, boolean notifyServer) {
        // Debits by passing the negated count to the same User call used for crediting; the
        // resources map is not touched.
        User.changeCollectableCount(this, -count, notifyServer);
    }

    @Override
    public boolean equals(Object o) {
        // Only the id decides equality, and a null id never matches.
        return o instanceof Collectable && id != null && id.equals(((Collectable) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
