/*
 * Static settings read across the game, most of them written as it runs. initialize() copies the
 * real screen size into VIEWPORT_WIDTH/HEIGHT and resets the cached map height. The first
 * getInitialMapSizeY() call after that fixes the height from the MAP_* bounds as they stand at
 * that moment. So the bounds must be set before anything lays out tiles, and later changes to them
 * have no effect until the next initialize(). disableSoundPoolForUnsupportedDevices() sets
 * SOUND_POOL_ENABLED from the platform API level, and getDefaultGameCenterCoords() averages the
 * map bounds.
 */
package com.draviria.animaltown;

import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.location.GameLocation;

/**
 * The game's settings. Fields marked (w) are written while the game runs.
 */
public class Config {
    public enum StateAction { CREATE, PAUSE, RESUME, SWITCH_LOCATION, DISPOSE }

    public enum ActivityName { HAPPYHARVEST, ZCONTRACT, POSTCONTRACT }

    /** The lower-cased names are the category ids. */
    public enum AssetCategoryName { BOUNDHELPERS, FEATUREDS, RESOURCES }

    /**
     * EventLogger.debug writes to the log only while this is true; its info and error calls ignore
     * it.
     */
    public static boolean DEBUG = false;
    public static boolean SHOW_STATS = false;
    public static boolean START_METHOD_PROFILING = false;
    public static boolean ENABLE_LOCAL_STORE_USER_DATA = true;
    public static boolean INVENTORY_STORAGE_ENABLED = true;
    public static boolean MARKET_PURCHASE_ENABLED = true;
    public static LOG_LEVEL common_app_code_log_lvl = LOG_LEVEL.LOG_LVL0; // (w)
    public static boolean DISABLE_DM = true; // (w)
    /** False on devices whose SoundPool does not work; SoundManager plays nothing there. */
    public static boolean SOUND_POOL_ENABLED = true;

    /**
     * AssetStorage's constructor joins this into the storage path, so it must be set before
     * ASSET_STORAGE is built; if it is still null, Java string concatenation puts the text "null"
     * into the path.
     */
    public static String APP_PACKAGE_NAME; // (w)
    public static String GAME_NAME; // (w)
    public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT; // (w)
    public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT; // (w)

    // Screen: the UI and the world are laid out for 800x480; VIEWPORT_WIDTH/HEIGHT are the real pixels.
    public static int UI_VIEWPORT_WIDTH = 800;
    public static int UI_VIEWPORT_HEIGHT = 480;
    public static int VIEWPORT_DEFAULT_WIDTH = 800;
    public static int VIEWPORT_DEFAULT_HEIGHT = 480;
    /**
     * Overwritten by initialize() with the real screen size; until then it holds the same value as
     * the layout size.
     */
    public static int VIEWPORT_WIDTH = 800;
    public static int VIEWPORT_HEIGHT = 480;
    public static boolean UPSCALED = false;

    public static long PERIODIC_MAINTANANCE_TIME = 60000;
    public static long MAXIMUM_ACCEPTABLE_LOADING_TIME = 60;

    // Assets
    public static String DATA_PATH = "data/";
    public static String SKIN_FILE = "skin/uiskin.json";
    public static String SKIN_IMAGE_FILE = "skin/uiskin.png";
    public static String SKIN_HUD_RESOURCE = "hud_resource";
    public static String SKIN_POPUP_TITLE = "popup_title";
    public static String SKIN_POPUP_DESCRIPTION = "popup_description";
    public static String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "market_item_locked_level_name";
    public static String SKIN_POPUP_SELL_BUTTON = "popup_sell_button";
    public static String SETTINGS_BUTTON = "settings_button";
    public static String SHOP_BUY_BUTTON = "shop_buy_button";
    public static Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;
    public static TextureFilter DEFAULT_MIN_TEXTURE_FILTER = TextureFilter.Linear;
    public static TextureFilter DEFAULT_MAG_TEXTURE_FILTER = TextureFilter.Linear;
    public static String DEFAULT_RESOLUTION_SUFFIX = "mdpi";
    /**
     * Built once during class initialisation, so changing DEFAULT_RESOLUTION_SUFFIX later does not
     * change this entry. The values are passed to libGDX's Resolution as portrait width 480 and
     * portrait height 800.
     */
    public static Resolution[] SUPPORTED_RESOLUTIONS = { new Resolution(480, 800, DEFAULT_RESOLUTION_SUFFIX) };
    /**
     * AssetStorage keeps its asset root in a static field, so each new AssetStorage also changes
     * how the static getRelativeAssetPath trims names for every caller.
     */
    public static AssetStorage ASSET_STORAGE; // (w)
    public static String[] ASSET_DIRECTORIES = { "ui", "packs", "bgs", "doobers", "tiles", "market" };
    /**
     * 20 * 1024 * 1024 = 20,971,520. The L suffix makes the product a long.
     */
    public static long MIN_SIZE_FOR_DOWNLOADS = 20L * 1024 * 1024;
    public static int DOWNLOAD_BATCH_SIZE = 5;
    public static String ASSET_FOLDER_DOOBERS = "doobers";
    /**
     * Some of these folder paths end in a slash and some do not, so code that appends a file name
     * must use the form each one has.
     */
    public static String ASSET_FOLDER_QUEST_TASKS = "ui/questtasks/";
    public static String ASSET_FOLDER_QUEST_COMPLETE = "ui/questcomplete";
    public static String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
    public static String ASSET_FOLDER_RESOURCES = "ui/resources";
    public static String QUEST_COMPLETE_ICON_FOLDER = "ui/questcomplete/icons/";
    public static String QUEST_REWARD_DEFAULT_ICON = "ui/questcomplete/icons/default_xlarge.png";
    public static String HELPER_LOADING_IMAGE_LARGE = "ui/questtasks/helper_loading.png";
    public static String ANNOUNCERS_PATH = "ui/announcers/";
    public static String XPROMO_PATH = "ui/xpromo/";
    public static String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "bear";
    public static int GUIDED_TASK_NARRATOR_ASSET_WIDTH = 128;
    public static int GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 128;

    // HUD and popups
    public static int HUD_BOTTOM_WIDTH = 800;
    public static int HUD_BOTTOM_HEIGHT = 90;
    public static int EDIT_HUD_HEIGHT = 70;
    public static int HUD_LEFT_HEIGHT = 400;
    public static int HUD_BASE_X = 0;
    public static int HUD_BASE_Y = 0;
    public static float HUD_HIDE_DURATION = 0.3f;
    public static int VERTICAL_HUD_WIDTH = 80;
    public static int VERTICAL_HUD_HEIGHT = 300;
    public static int BUNDLE_SALE_HUD_X = 800;
    public static int BUNDLE_SALE_HUD_Y = 400;
    public static int CONTEXT_MENU_TOP_PADDING = 10;
    public static int CONTEXT_MENU_SIDE_PADDING = 10;
    public static int CONTAINER_ATTACH_MAX_HEIGHT = 150;
    public static float STEP_SCROLL_TIMER = 0.3f;
    public static int XP_POPUP_LEVEL_TOP_PADDING = 60;
    /**
     * One shared, mutable Color instance; changing its fields changes it for every holder.
     */
    public static Color DEACTIVATED_COLOR = new Color(0.5f, 0.5f, 0.5f, 1f);

    // Content
    public static int MARKET_ASSET_VISIBILITY_LEVEL = 2; // (w)
    public static String DECORATIONS_CATEGORY_ID = "decorations";
    public static String DEFAULT_SINK_ACTIVITY = "explore";
    public static String COLLECTABLE_SUFFIX = "collectable";
    /** Cost strings read "id:qty|id:qty". */
    public static String C_SEPERATOR = ":";
    public static String P_SEPERATOR = "|";
    /**
     * P_SEPERATOR is the literal used to join entries; this escaped form is for String.split,
     * where a bare "|" is regex alternation. For example, "a:1|b:2".split(P_DELIMITER) gives "a:1"
     * and "b:2", and each of those splits on C_SEPERATOR into an id and a quantity.
     */
    public static String P_DELIMITER = "\\|";
    public static long AUTO_ACTIVITY_STATUS_SHOW_TIME = 5000;
    public static int DOOBER_WIDTH = 40;
    public static float DOOBER_SCALE_TIME = 0.3f;
    public static float DOOBER_SCALE = 1f;
    public static float DOOBER_JERK_SCALE = 1.2f;
    public static float DOOBER_FALL_SCALE_X = 0.8f;
    public static float DOOBER_FALL_SCALE_Y = 1.2f;

    // Map: along the sea the first border runs in column BORDER_START_ISOX; the beach lies in
    // column FINAL_BORDER_START_ISOX, the sea beyond it down to -2 and the fog at -3.
    public static int MAP_START_X = 0; // (w)
    public static int MAP_START_Y = 0; // (w)
    public static int MAP_END_X = 20; // (w)
    public static int MAP_END_Y = 20; // (w)
    public static int BASETILE_ISO_SIZE = 1;
    public static int BORDER_START_ISOX = 1;
    public static int FINAL_BORDER_START_ISOX = 0;
    public static String BORDER_SPRITE_ASSET_NAME = "borders";
    public static String FIRST_BORDER_NAME = "thicket";
    public static String FINAL_BORDER_NAME = "beach";
    public static String FINAL_BORDER_FOG_NAME = "seafog";
    public static String FINAL_WATER_TILE_NAME = "water";
    public static String SECOND_BORDER_NAME = "forest";
    public static String SECOND_BORDER_FOG_NAME = "landfog";
    public static int SECOND_BORDER_IMAGE_COUNT = 2;
    /**
     * Zero means not yet computed; initialize() puts it back to zero.
     */
    private static int initialMapSizeY;

    /** Reads the screen size; runs at each create. */
    public static void initialize() {
        // This reads Gdx.graphics, so it may only run once the libGDX application has its graphics
        // set up.
        VIEWPORT_WIDTH = Gdx.graphics.getWidth();
        VIEWPORT_HEIGHT = Gdx.graphics.getHeight();
        // Forces the next getInitialMapSizeY() to recompute, so a create() after a location switch
        // picks up that location's map bounds.
        initialMapSizeY = 0;
    }

    public static void disableSoundPoolForUnsupportedDevices() {
        // FROYO is API level 8; any lower level turns the sound pool off.
        SOUND_POOL_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** The map height when first asked, kept for the session as the origin of every tile. */
    public static int getInitialMapSizeY() {
        if (initialMapSizeY <= 0) {
            // With MAP_START_Y 0 and MAP_END_Y 20 this gives 21. If END is below START, Math.max
            // yields 1, so the cached value is always positive and the zero check recomputes only
            // after a reset.
            initialMapSizeY = Math.max(1, MAP_END_Y - MAP_START_Y + 1);
        }
        return initialMapSizeY;
    }

    public static int[] getDefaultGameCenterCoords() {
        // Java integer division truncates toward zero: bounds 0 and 20 give 10, 0 and 21 give 10,
        // and -3 and 0 give -1.
        return new int[] {(MAP_START_X + MAP_END_X) / 2, (MAP_START_Y + MAP_END_Y) / 2};
    }
}
