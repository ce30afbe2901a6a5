package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * One row of sprite_animations: the frames of a helper doing one action, regions
 * "<id>-<frame>" of the helpers pack. The id is "<helper id>-<action type>[-<suffix>]", e.g.
 * "cow-idle" or "cow-activity-work".
 */
@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, String> {

    @DatabaseField(columnName = "sprite_animation_id", id = true)
    public String id;

    @DatabaseField(columnName = "frame_count", defaultValue = "1")
    public int frameCount;

    /** Seconds per frame. */
    @DatabaseField(columnName = "frame_duration", defaultValue = "0.1")
    public float frameDuration;

    private SpriteAsset spriteAsset;
    private Helper helper;

    public SpriteAnimation() {
    }

    /** The helper's animation for the action, or null when it has none. */
    public static SpriteAnimation getAnimation(Helper helper, ActionActor.ActionType type) {
        String id = helper.id + "-" + Utility.toLowerCase(type.name());
        if (!type.getSuffix().equals(""))
            id += "-" + type.getSuffix();
        SpriteAnimation animation = AssetHelper.getInstance(SpriteAnimation.class, id);
        if (animation != null)
            animation.helper = helper;
        return animation;
    }

    public SpriteAsset getSpriteAsset() {
        if (spriteAsset == null)
            spriteAsset = new SpriteAsset("packs/helpers/pack", id, frameCount, frameDuration, helper.numTilesX, helper.numTilesY);
        return spriteAsset;
    }
}
