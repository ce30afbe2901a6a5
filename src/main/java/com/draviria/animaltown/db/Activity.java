package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * One row of activities: what the user (or a helper) does to move an asset to its next state.
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {

    public enum HelperPosition { DEFAULT }

    @DatabaseField(columnName = "activity_id", id = true)
    public String id;

    @DatabaseField
    public String description;

    /** Suffix of the helper's animation while doing it. */
    @DatabaseField(columnName = "helper_action")
    public String helperAction;

    /** Starts by itself, without a tap or a helper. */
    @DatabaseField
    private boolean auto;

    @DatabaseField
    private boolean harvest;

    /** Counted against the asset's regenerate count. */
    @DatabaseField(columnName = "limited_harvest")
    private boolean limitedHarvest;

    @DatabaseField(columnName = "post_contract")
    private boolean postContract;

    @DatabaseField
    private boolean upgrade;

    public Activity() {
    }

    public static Activity findActivity(Config.ActivityName activityName) {
        return AssetHelper.getActivity(Utility.toLowerCase(activityName.name()));
    }

    public boolean isNextActivity(AssetState state) {
        return equals(state.getActivity());
    }

    public HelperPosition getHelperPosition() {
        return HelperPosition.DEFAULT;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isHarvest() {
        return harvest;
    }

    public boolean isLimitedHarvest() {
        return limitedHarvest;
    }

    public boolean isPostContract() {
        return postContract;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    /** The callout icon: the given image, or the activity's own when the path is empty. */
    public TextureAsset getActionIconTextureAsset(String customImagePath) {
        String path = customImagePath == null || customImagePath.equals("") ? "ui/activities/" + id + ".png" : customImagePath;
        return TextureAsset.get(path, 0, 0, 64, 64, false);
    }

    public TextureAsset getSpeedPopupActionIconTextureAsset() {
        return TextureAsset.get("ui/activities/" + id + ".png", 0, 0, 64, 64, false);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Activity && id != null && id.equals(((Activity) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
