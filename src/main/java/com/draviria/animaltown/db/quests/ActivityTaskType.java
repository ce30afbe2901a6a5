package com.draviria.animaltown.db.quests;

/**
 * What a quest task counts: activities or states reached, of one asset or of a category.
 */
public enum ActivityTaskType {
    ASSET_ACTIVITY, ASSET_STATE, CATEGORY_ACTIVITY, CATEGORY_STATE, SINK_ACTIVITY, SPEED_UP
}
