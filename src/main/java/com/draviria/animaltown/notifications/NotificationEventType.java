package com.draviria.animaltown.notifications;

/**
 * What a game-play notification tells: an activity has finished, or an asset reached its next state.
 */
public enum NotificationEventType {
    ASSET_ACTIVITY, ASSET_STATE
}
