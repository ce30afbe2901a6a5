/*
 * Lists the entity classes of the game database and creates a table for each one that is absent;
 * clearTable deletes a table's rows.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.*;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;

/**
 * The schema of the game database: one table per entity class below, created when missing.
 */
public class GenericDbHelper {
    /**
     * updateSchema creates tables in this order; an entity class gets a table only if it is listed
     * here.
     */
    public static final Class<?>[] ENTITIES = {
            GameParameter.class, DbResource.class, Level.class, AssetCategory.class, Asset.class, Activity.class,
            AssetState.class, AssetCost.class, AssetStateCost.class, AssetStateCollectable.class,
            AssetStateReward.class, AssetStateRewardCollectable.class, AssetProperty.class, AssetStateProperty.class,
            Collectable.class, Craftitem.class, AssetCraftitem.class, FeaturedAsset.class, Helper.class,
            SpriteAnimation.class, Citizen.class, PopupDefinition.class, Plan.class, PlanItem.class, Quest.class,
            QuestTask.class, QuestReward.class, QuestSpecialReward.class, CrossPromoGame.class, MarketVersion.class,
            PersistentUserPreference.class, PendingDownload.class, PlanPurchaseTransaction.class };

    public static void createSchema(ConnectionSource cs) throws SQLException {
        // Same as updateSchema, so it also works on a database that already has some tables.
        updateSchema(cs);
    }

    public static void updateSchema(ConnectionSource cs) throws SQLException {
        for (Class<?> entity : ENTITIES) {
            // An existing table is left unchanged, so a field added to an entity class gets no new
            // column in it.
            TableUtils.createTableIfNotExists(cs, entity);
        }
    }

    public static void clearTable(ConnectionSource cs, Class<?> entity) throws SQLException {
        // Removes every row but keeps the table.
        TableUtils.clearTable(cs, entity);
    }
}
