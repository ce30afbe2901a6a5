package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.DbResource;

import java.util.Map;

/**
 * Something the user holds a count of: a resource (counted through the difference map the caller
 * applies) or a collectable (counted in User's collectables).
 */
public interface IGameItem {
    enum GameItemType { COLLECTABLE, RESOURCE }

    GameItemType getGameItemType();

    /**
     * Gives count back to the user. Collectables also record the change in collectablesDifference
     * when one is passed, and tell the server when notifyServer is TRUE.
     */
    void addToUserGameItem(int count, Map<DbResource.Resource, Integer> resourcesDifference,
            Map<String, Integer> collectablesDifference, Boolean notifyServer);

    void reduceFromUserGameItem(int count, Map<DbResource.Resource, Integer> resourcesDifference, boolean notifyServer);
}
