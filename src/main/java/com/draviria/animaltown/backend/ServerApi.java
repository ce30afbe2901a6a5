/*
 * Keeps one shared sync manager and, on each takeAction call, builds an ordered parameter map from
 * the user id and the variable arguments, then hands the action, URL, parameters and notifier to
 * that manager. setSyncManager must run before any action can be sent; until then every action is
 * dropped. The URL comes from getUrl, and resource maps are flattened to text by encodeResources.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns each game action into its ServerConfig URL and parameters and queues it on the sync
 * manager. The first argument that is a GameServerNotifier hears the answer. Nothing is sent
 * while the server is not up (ServerConfig.isServerUp()).
 */
public class ServerApi {
    /**
     * Static and shared by every caller; null until setSyncManager is called.
     */
    private static ServerSyncManager syncManager;

    public static void setSyncManager(ServerSyncManager manager) {
        syncManager = manager;
    }

    public static void takeAction(ServerAction action, Object... args) {
        // A dropped action is not retried or reported: nothing is queued and no notifier is
        // called.
        if (!ServerConfig.isServerUp() || syncManager == null) {
            return;
        }
        String url = getUrl(action);
        // Actions without a case in getUrl land here, are logged and dropped.
        if (url == null) {
            EventLogger.KIWI_GAME.error("No server URL for " + action, null);
            return;
        }
        // LinkedHashMap keeps insertion order, so user_id is always the first parameter and the
        // rest follow the argument order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", String.valueOf(User.getUserId()));
        GameServerNotifier notifier = null;
        // Keys carry the argument's index i, so two assets in one call stay apart:
        // takeAction(FLIP, actor) with the actor at index 0 sends user_id, user_asset_id0,
        // asset_id0 and position0 as "xpos,ypos,flipStatus".
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (notifier == null && arg instanceof GameServerNotifier) {
                notifier = (GameServerNotifier) arg;
            }
            // An actor is replaced by its user asset, so the UserAsset branch below encodes it.
            if (arg instanceof PlaceableActor) {
                arg = ((PlaceableActor) arg).userAsset;
            }
            if (arg instanceof UserAsset) {
                UserAsset userAsset = (UserAsset) arg;
                params.put("user_asset_id" + i, String.valueOf(userAsset.id));
                params.put("asset_id" + i, userAsset.getAsset().id);
                params.put("position" + i, userAsset.xpos + "," + userAsset.ypos + "," + userAsset.flipStatus);
            } else if (arg instanceof Plan) {
                params.put("plan_id", String.valueOf(((Plan) arg).id));
            } else if (arg instanceof Map) {
                params.put("resources_diff", encodeResources((Map<?, ?>) arg));
            } else if (arg != null) {
                params.put("arg" + i, String.valueOf(arg));
            }
        }
        // Adds the user's current count of every Resource constant, in enum order, as resources
        // alongside any resources_diff.
        if (action == ServerAction.SEND_RESOURCES_TO_SERVER) {
            Map<DbResource.Resource, Integer> counts = new LinkedHashMap<DbResource.Resource, Integer>();
            for (DbResource.Resource resource : DbResource.Resource.values()) {
                counts.put(resource, User.getResourceCount(resource));
            }
            params.put("resources", encodeResources(counts));
        }
        syncManager.queueAction(action, url, params, notifier);
    }

    /** "gold:-5|xp:10|" */
    private static String encodeResources(Map<?, ?> resources) {
        // Each entry becomes the lower-cased key, a colon, the value and a closing bar, the last
        // entry included; an empty map gives an empty string.
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<?, ?> entry : resources.entrySet()) {
            encoded.append(Utility.toLowerCase(String.valueOf(entry.getKey()))).append(':').append(entry.getValue()).append('|');
        }
        return encoded.toString();
    }

    private static String getUrl(ServerAction action) {
        // Returns null for any action not listed, which takeAction logs and drops.
        switch (action) {
            case FLIP: return ServerConfig.FLIP_ASSET_URL;
            case ACTIVITY_START: return ServerConfig.UPDATE_ASSET_ACTIVITY_URL;
            case HELPER_ACT: return ServerConfig.ACT_ANIMAL_HELPER_URL;
            case CHANGE_ASSET_STATE: return ServerConfig.UPDATE_ASSET_URL;
            case HARVEST_AND_REMOVE: return ServerConfig.DELETE_ASSET_URL;
            case ACTIVITY_CANCEL: return ServerConfig.CANCEL_ASSET_ACTIVITY_URL;
            case ADD_HAPPINESS: return ServerConfig.ADD_HAPPINESS_ASSET_URL;
            case SPEED_UP: return ServerConfig.SPEED_UP_ASSET_URL;
            case INVENTORY: return ServerConfig.INVENTORY_ASSET_URL;
            case QUEST_SKIP: return ServerConfig.QUEST_SKIP_URL;
            case PURCHASE_PLAN: return ServerConfig.PURCHASE_PLAN_URL;
            case PURCHASE_PLAN_FAILURE: return ServerConfig.PURCHASE_PLAN_FAILURE_URL;
            case COLLECTABLE_UPDATE: return ServerConfig.COLLECTABLE_UPDATE_URL;
            case UPDATE_MAX_REGENERATE_COUNT: return ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL;
            case SEND_RESOURCES_TO_SERVER: return ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL;
            case XPROMO_SOURCE_UPDATE: return ServerConfig.SERVER_BASE_URL + "/xpromo/update_source?";
            case DRAG_ASSET: return ServerConfig.DRAG_ASSET_URL;
            case EXPANSION: return ServerConfig.EXPANSION_URL;
            case PURCHASE_ASSET: return ServerConfig.PURCHASE_ASSET_URL;
            default: return null;
        }
    }
}
