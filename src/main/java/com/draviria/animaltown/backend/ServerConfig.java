/*
 * Holds the client's backend settings as mutable static fields: the deployment to target, the base
 * address chosen for it, switches for local database loading and server syncing, and the endpoint
 * addresses. At class load, field initializers run in textual order. The static block then picks
 * SERVER_BASE_URL from usedServer, may adjust Config logging and DM flags, and rebuilds
 * EVENTS_SERVER_URL. The per-action endpoint fields stay null until updateServerUrls is called,
 * which derives each one from the base address current at that moment.
 */
package com.draviria.animaltown.backend;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.util.Utility;

@SuppressWarnings("all")
public class ServerConfig {
	public static final boolean DEBUG_MODE = true;
	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;

	 /**
	  * Names the backend deployments the client can point at; getValue maps a configured name to
	  * one of them.
	  */
	 public enum IntegratedServer{
		QA,DEV,CMS,LOCAL, PROD_NO_BI, STAGE, STAGE_NO_BI, PROD;
		
		// Falls back to QA when the name matches no server
		public static IntegratedServer getValue(String serverName){
			IntegratedServer server = IntegratedServer.QA;
			try {
				// valueOf matches constant names exactly, so the name is passed through
				// Utility.toUpperCase first, e.g. "stage_no_bi" resolves to STAGE_NO_BI.
				server = IntegratedServer.valueOf(Utility.toUpperCase(serverName));
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			return server;
		}
	}
	
	/**
	 * Declared above the static block, so it is already set when the block's switch reads it;
	 * assigning it later does not rerun that block or change SERVER_BASE_URL.
	 */
	public static IntegratedServer usedServer = IntegratedServer.CMS;
	/**
	 * Only PROD counts as production; PROD_NO_BI returns false here.
	 */
	public static boolean isProduction(){
		return (usedServer == IntegratedServer.PROD);
	}

	public static final String BACKEND_TAG = "AT_BACKEND";

	/**
	 * Every enum constant has its own case in the static block, so this initial value is always
	 * replaced during class load.
	 */
	public static String SERVER_BASE_URL = "http://qa.studio-backend.example/sw/index.php/";
	
	/**
	 * Built from the initial base during field initialization, then rebuilt at the end of the
	 * static block once the base has been chosen.
	 */
	public static String EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?";
	public static String ASSET_SERVER_URL = "http://assets.cdn-host.example/assets/";
	
	static {		
		// Only QA, DEV and LOCAL lower Config.common_app_code_log_lvl to LOG_LVL1, and only LOCAL
		// sets Config.DISABLE_DM to false; the other cases change just the base address.
		switch (ServerConfig.usedServer) {
		case QA:
			SERVER_BASE_URL = "http://qa.studio-backend.example/sw/";//QA Server
			Config.common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
			break;
		case DEV:
			SERVER_BASE_URL = "http://qa.studio-backend.example/sw-dev/";//Dev Server
			Config.common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
			break;
		case CMS:
			SERVER_BASE_URL = "http://qa.studio-backend.example/sw-cms/";//CMS Server
			break;
		case LOCAL:
			SERVER_BASE_URL = "http://dev.local-server.example/sw-infra/index.php/";//Local Server
			Config.common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
			Config.DISABLE_DM = false;
			break;
		case STAGE:
			SERVER_BASE_URL = "http://stage.studio-backend.example/at/";
			break;
		case STAGE_NO_BI:
			SERVER_BASE_URL = "http://stage.studio-backend.example:82/at/";
			break;
		case PROD:
			SERVER_BASE_URL = "https://live.studio-backend.example/g15/";
			break;
		case PROD_NO_BI:
			SERVER_BASE_URL = "https://web03.studio-backend.example:81/at/";
			break;
		default:
			SERVER_BASE_URL = "http://live-default.studio-backend.example/at/";
		}
		// Must come after the switch, because the field initializer above built this value from
		// the base as it was before the switch.
		EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?";
	}

	public static boolean COPY_DATABASE_TO_SDCARD = false;

	public static boolean LOAD_DB_LOCAL = true;
	public static boolean LOAD_DB_AS_MP3 = true;
	public static boolean LOAD_DB_FROM_JSON = true;
	public static String LOCAL_JSON_FILE = "data/db_070212.json";
	public static boolean SAVE_DIFF_DATA_LOCAL = true;


	public static boolean UPDATE_MARKET = true;
	/**
	 * Copies UPDATE_MARKET's value once at class load; later writes to UPDATE_MARKET do not reach
	 * this field.
	 */
	public static boolean SEND_ACTION_TO_SERVER = UPDATE_MARKET;

	public static boolean CHECK_INCONSTENT_DATA = true;

	public static boolean BATCHING_ENABLED = true;
	
	/**
	 * Both flags must be true, e.g. setting SEND_ACTION_TO_SERVER to false reports the server as
	 * down even while UPDATE_MARKET stays true.
	 */
	public static boolean isServerUp() {
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}

	/**
	 * Replaces ASSET_SERVER_URL with the HTTPS form of the same asset path; updateServerUrls never
	 * touches ASSET_SERVER_URL, so this change persists.
	 */
	public static void updateAssetURLForProd() {
		ASSET_SERVER_URL = "https://assets.cdn-host.example/assets/";
	}

	/**
	 * This and every endpoint field below stay null until updateServerUrls runs.
	 */
	public static String MARKET_UPDATE_URL;
	public static String RESOURCE_UPDATE_URL;
	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String NEW_USER_ID_URL;
	public static String BATCH_REQUESTS_URL;

	public static String ADD_ASSET_URL;
	public static String ADD_SALE_ASSET;
	public static String PURCHASE_ASSET_URL;
	public static String UPDATE_ASSET_URL;
	public static String UPDATE_ASSET_ACTIVITY_URL;
	public static String CANCEL_ASSET_ACTIVITY_URL;
	public static String DRAG_ASSET_URL;
	public static String SELL_ASSET_URL;
	public static String FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String UPGRADE_LEVEL_URL;

	public static String PURCHASE_PLAN_URL;
	public static String PURCHASE_PLAN_FAILURE_URL;

	public static String DAILY_BONUS_UPDATE_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;

	public static String QUEST_TASK_UPDATE_URL;
	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL;
	public static String QUEST_UPDATE_STATE_URL;
	public static String QUEST_SKIP_URL;
	public static String QUEST_FORCE_UPDATE_STATE_URL;
	public static String QUEST_SET_ACTUAL_EXPIRY_URL;
	public static String QUEST_PRE_ACTIVATE_URL;
	public static String QUEST_EXPRIY_RESTORE_URL;
	
	public static String UPDATE_LEVEL_URL;
	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	public static String COLLECTABLE_ADD_URL;
	public static String JAM_POPUP_URL;
	public static String EXPANSION_URL;
	public static String INVENTORY_ASSET_URL;
	public static String UPDATE_MAX_REGENERATE_COUNT_URL;
	public static String DIFF_LOGGER_URL;
	public static String ACRA_LOGGER_URL;
	public static String SESSION_LENGTH;

	// Rebuilds every endpoint URL from the current SERVER_BASE_URL
	public static void updateServerUrls() {
		// Each path is appended to SERVER_BASE_URL as it stands now, so changing the base after
		// this call leaves these values stale until the method is called again.
		EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?";
		MARKET_UPDATE_URL = SERVER_BASE_URL + "/diff?";
		RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/diff/resources?";
		SEND_ABS_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/set_resources?";
		NEW_USER_ID_URL = SERVER_BASE_URL + "/users/new?";
		BATCH_REQUESTS_URL = SERVER_BASE_URL + "/batch/process?";

		ADD_ASSET_URL = SERVER_BASE_URL + "/assets/add?";
		// Uses the same add-asset path as ADD_ASSET_URL.
		ADD_SALE_ASSET = SERVER_BASE_URL + "/assets/add?";
		PURCHASE_ASSET_URL = SERVER_BASE_URL + "/assets/purchase?";
		UPDATE_ASSET_URL = SERVER_BASE_URL + "/assets/update?";
		UPDATE_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/update_activity?";
		CANCEL_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/cancel_activity?";
		DRAG_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_drag?";
		SELL_ASSET_URL = SERVER_BASE_URL + "/assets/sell?";
		FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/flip?";
		DELETE_ASSET_URL = SERVER_BASE_URL + "/assets/delete?";
		ADD_HAPPINESS_ASSET_URL = SERVER_BASE_URL + "/assets/add_happiness?";
		SPEED_UP_ASSET_URL = SERVER_BASE_URL + "/assets/speed_up?";
		UPGRADE_LEVEL_URL = SERVER_BASE_URL + "/assets/upgrade_level?";

		PURCHASE_PLAN_URL = SERVER_BASE_URL + "/plans/purchase?";
		PURCHASE_PLAN_FAILURE_URL = SERVER_BASE_URL + "/plans/failure?";

		QUEST_TASK_UPDATE_URL = SERVER_BASE_URL + "/questtasks/progress?";
		QUEST_TASK_SKIP_URL = SERVER_BASE_URL + "/questtasks/skip?";
		QUEST_UPDATE_URL = SERVER_BASE_URL + "/quests/progress_complete?";
		QUEST_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/update_state?";
		QUEST_SKIP_URL = SERVER_BASE_URL + "/quests/skip?";
		QUEST_FORCE_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/force_update_state?";
		QUEST_SET_ACTUAL_EXPIRY_URL = SERVER_BASE_URL + "/quests/set_actual_expiry?";
		QUEST_PRE_ACTIVATE_URL = SERVER_BASE_URL +"/quests/pre_activate?";
		QUEST_EXPRIY_RESTORE_URL = SERVER_BASE_URL +"/quests/restore?";
		
		DAILY_BONUS_UPDATE_URL = SERVER_BASE_URL + "/dailybonuses/update?";
		PURCHASE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase?";
		ADD_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/add?";
		MOVE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/move?";
		ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/act?";
		FINISH_ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/finish_act?";

		UPDATE_LEVEL_URL = SERVER_BASE_URL + "/levels/update_level_string?";
		UNLOCKED_CITIZEN_URL = SERVER_BASE_URL + "/animalcitizens/unlocked?";
		COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/collectables/update?";
		JAM_POPUP_URL = SERVER_BASE_URL + "/jam/popup?";
		EXPANSION_URL = SERVER_BASE_URL + "/assets/expansion?";
		INVENTORY_ASSET_URL = SERVER_BASE_URL + "/assets/inventory?";
		UPDATE_MAX_REGENERATE_COUNT_URL = SERVER_BASE_URL + "/assets/updateregeneratecount?";
		// The two logger endpoints, unlike the others, end without a trailing '?'.
		DIFF_LOGGER_URL = SERVER_BASE_URL + "/logger/difflog";
		COLLECTABLE_ADD_URL = SERVER_BASE_URL + "/collectables/createusercollectable?";
		ACRA_LOGGER_URL = SERVER_BASE_URL + "/logger/log";
		SESSION_LENGTH = SERVER_BASE_URL + "/assets/session_length_primitive?";
	}
}
