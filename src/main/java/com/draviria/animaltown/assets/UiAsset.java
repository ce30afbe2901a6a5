/*
 * Declares each UI image as a public static constant built with only a preset width and height.
 * Reflection over the class's own fields then gives each constant its file path from its field
 * name, and marks groups of constants as blocking by name prefix. Java runs static initializers in
 * textual order, so all constants exist before the static block reads them, and getAssetByName
 * uses the same reflection to map a name back to its constant. Renaming a constant therefore
 * changes which image file it loads and which blocking group it falls into.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The UI art. The image of each constant is "ui/<lower-cased name>.png"; its preset size lays
 * popups out before the image loads. "_H" is the pressed look, "_D" the disabled one.
 */
public class UiAsset extends GameAssetManager.TextureAsset {

    public enum UiAssetType {
        ACTIVATED, DEACTIVATED, HIGHLIGHTED
    }

    /**
     * Each ui call makes a separate instance with origin 0,0 and a null file name, which the
     * static block below replaces; the size is what layout sees until the image loads.
     */
    public static final UiAsset ABANDON_TASK_ANNOUNCER = ui(200, 250);
    public static final UiAsset AMOUNT_DISPLAY_BOX = ui(120, 40);
    public static final UiAsset AXE_IMAGE = ui(64, 64);
    public static final UiAsset AXE_REFILL_COST_BUTTON = ui(140, 50);
    /**
     * The BACKGROUND_ prefix puts these nine constants into the set that initialize marks as
     * blocking.
     */
    public static final UiAsset BACKGROUND_FULLSCREEN = ui(800, 480);
    public static final UiAsset BACKGROUND_FULLSCREEN_WINDOW = ui(780, 460);
    public static final UiAsset BACKGROUND_LARGE = ui(640, 420);
    public static final UiAsset BACKGROUND_MEDIUM = ui(480, 320);
    public static final UiAsset BACKGROUND_WINDOW_BROWN = ui(520, 300);
    public static final UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM = ui(440, 260);
    public static final UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_3 = ui(400, 220);
    public static final UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_4 = ui(360, 200);
    public static final UiAsset BACKGROUND_WINDOW_BROWN_SMALL = ui(280, 160);
    /**
     * Constants sharing a line are still distinct instances with their own files, for example
     * BUTTON_LARGE_D gets ui/button_large_d.png; every BUTTON_ name here becomes blocking through
     * initialize.
     */
    public static final UiAsset BUTTON_LARGE = ui(180, 60), BUTTON_LARGE_D = ui(180, 60), BUTTON_LARGE_H = ui(180, 60);
    public static final UiAsset BUTTON_MID = ui(140, 50), BUTTON_MID_H = ui(140, 50);
    public static final UiAsset BUTTON_SMALL = ui(100, 40), BUTTON_SMALL_H = ui(100, 40);
    public static final UiAsset BUTTON_XLARGE = ui(240, 70), BUTTON_XLARGE_D = ui(240, 70), BUTTON_XLARGE_H = ui(240, 70);
    public static final UiAsset CALLOUT_BG = ui(80, 80);
    public static final UiAsset CALLOUT_DEFAULT = ui(64, 64);
    /**
     * CHEER_BUTTON and GOLD_BUTTON do not start with BUTTON_, so prefix matching leaves them out
     * of the blocking set.
     */
    public static final UiAsset CHEER_BUTTON = ui(140, 50), CHEER_BUTTON_H = ui(140, 50);
    public static final UiAsset GOLD_BUTTON = ui(140, 50), GOLD_BUTTON_H = ui(140, 50);
    /**
     * The prefix CLOSE_BUTTON has no trailing underscore, so it matches all four of these
     * constants, the SMALL pair included.
     */
    public static final UiAsset CLOSE_BUTTON = ui(50, 50), CLOSE_BUTTON_H = ui(50, 50);
    public static final UiAsset CLOSE_BUTTON_SMALL = ui(36, 36), CLOSE_BUTTON_SMALL_H = ui(36, 36);
    public static final UiAsset CONTEXT_MENU_BG_2 = ui(200, 80);
    public static final UiAsset CONTEXT_MENU_BG_3 = ui(280, 80);
    public static final UiAsset COST_DISPLAY_GOLD = ui(120, 44), COST_DISPLAY_GOLD_H = ui(120, 44);
    public static final UiAsset CRAFT_LOCKED_TAB = ui(100, 100);
    public static final UiAsset CRAFT_TAB_LOCK = ui(40, 48);
    public static final UiAsset CUB_DIALOG_BOX = ui(300, 120);
    public static final UiAsset EDIT_CANCEL_BUTTON = ui(64, 64), EDIT_CANCEL_BUTTON_H = ui(64, 64);
    public static final UiAsset EDIT_CONFIRM_BUTTON = ui(64, 64), EDIT_CONFIRM_BUTTON_H = ui(64, 64), EDIT_CONFIRM_BUTTON_D = ui(64, 64);
    public static final UiAsset EDIT_FLIP_BUTTON = ui(64, 64), EDIT_FLIP_BUTTON_H = ui(64, 64);
    public static final UiAsset EDIT_SELL_BUTTON = ui(64, 64), EDIT_SELL_BUTTON_H = ui(64, 64);
    public static final UiAsset EDIT_STORE_BUTTON = ui(64, 64), EDIT_STORE_BUTTON_H = ui(64, 64);
    public static final UiAsset EVERYONE_IS_BUSY_ANNOUNCER = ui(200, 250);
    public static final UiAsset FACEBOOK_ICON = ui(40, 40);
    public static final UiAsset FUE_INTRO_CHARACTERS = ui(300, 200);
    public static final UiAsset FUE_OUTTRO_ANNOUNCER = ui(200, 250);
    public static final UiAsset FUE_OUTTRO_CITIZEN_ICON = ui(80, 80);
    public static final UiAsset FUE_OUTTRO_HAPPINESS_ICON = ui(80, 80);
    public static final UiAsset FUE_OUTTRO_MARKET_ICON = ui(80, 80);
    public static final UiAsset FUE_OUTTRO_SAMPLE_TOWN = ui(240, 160);
    public static final UiAsset GENERATOR_ITEM_TILE = ui(120, 140), GENERATOR_ITEM_TILE_LOCKED = ui(120, 140);
    public static final UiAsset GOLD_ICON_SINGLE_BAR = ui(40, 40);
    public static final UiAsset GOLD_MID = ui(48, 48);
    public static final UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG = ui(360, 140);
    public static final UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = ui(240, 100);
    public static final UiAsset HAPPY_ICONS = ui(48, 48);
    public static final UiAsset HAPPY_LEVEL_UP_CUB = ui(200, 250);
    public static final UiAsset HAPPY_LEVEL_UP_PANDA = ui(200, 250);
    public static final UiAsset HAPPY_LEVEL_UP_REWARDS_BG = ui(400, 120);
    public static final UiAsset HAPPY_LEVEL_UP_SCROLL_WINDOW = ui(420, 140);
    /**
     * Every constant from here through HUD_XPLEVEL_BG starts with HUD_ and is made blocking by
     * bootInitialize; HUD_MENU_CLOSE_BUTTON is caught by HUD_, not by the CLOSE_BUTTON prefix,
     * because matching is on the start of the name.
     */
    public static final UiAsset HUD_HAPPINESS_H = ui(48, 48);
    public static final UiAsset HUD_HAPPINESS_N = ui(48, 48);
    public static final UiAsset HUD_HAPPINESS_S = ui(48, 48);
    public static final UiAsset HUD_MENU_CLOSE_BUTTON = ui(60, 40), HUD_MENU_CLOSE_BUTTON_H = ui(60, 40);
    public static final UiAsset HUD_MENU_OPEN_BUTTON = ui(60, 40), HUD_MENU_OPEN_BUTTON_H = ui(60, 40);
    public static final UiAsset HUD_NAME_PLATE = ui(220, 70);
    public static final UiAsset HUD_SHOP_BUTTON = ui(80, 80), HUD_SHOP_BUTTON_H = ui(80, 80);
    public static final UiAsset HUD_XPLEVEL_BG = ui(60, 60);
    public static final UiAsset INVENTORY_EMPTY_SLOT = ui(100, 110);
    public static final UiAsset INVENTORY_PLACE_BUTTON = ui(90, 40), INVENTORY_PLACE_BUTTON_D = ui(90, 40), INVENTORY_PLACE_BUTTON_H = ui(90, 40);
    public static final UiAsset INVENTORY_SELL_BUTTON = ui(90, 40), INVENTORY_SELL_BUTTON_D = ui(90, 40), INVENTORY_SELL_BUTTON_H = ui(90, 40);
    public static final UiAsset JAM_POPUP_ANNOUNCER = ui(200, 250);
    public static final UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND = ui(180, 220);
    public static final UiAsset LEVEL_UP_UNLOCKED_BG = ui(400, 140);
    public static final UiAsset LIMITED_TIME_ICON = ui(48, 48);
    /**
     * The MENU_ prefix makes all ten of these constants blocking at boot.
     */
    public static final UiAsset MENU_EDIT_DATA = ui(64, 64), MENU_EDIT_DATA_H = ui(64, 64);
    public static final UiAsset MENU_SETTINGS_DATA = ui(64, 64), MENU_SETTINGS_DATA_H = ui(64, 64);
    public static final UiAsset MENU_SOCIAL_DATA = ui(64, 64), MENU_SOCIAL_DATA_H = ui(64, 64);
    public static final UiAsset MENU_STORAGE_DATA = ui(64, 64), MENU_STORAGE_DATA_H = ui(64, 64);
    public static final UiAsset MENU_SWITCH_LOCATION = ui(64, 64), MENU_SWITCH_LOCATION_H = ui(64, 64);
    public static final UiAsset MOVE_ITEM_ITEMBG = ui(160, 160);
    public static final UiAsset NEWS_TIME_COUNTER = ui(120, 36);
    public static final UiAsset PANDA_DIALOG_BOX = ui(300, 120);
    /**
     * These PROGRESSBAR_ACTIVITY_ names miss the PROGRESSBAR_HUD_ prefix, so neither method here
     * marks them as blocking.
     */
    public static final UiAsset PROGRESSBAR_ACTIVITY_VALUE = ui(8, 12);
    public static final UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = ui(6, 12);
    public static final UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = ui(6, 12);
    /**
     * These four match PROGRESSBAR_HUD_ and are marked blocking at boot.
     */
    public static final UiAsset PROGRESSBAR_HUD_BACKGROUND = ui(120, 20);
    public static final UiAsset PROGRESSBAR_HUD_VALUE = ui(8, 16);
    public static final UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT = ui(6, 16);
    public static final UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = ui(6, 16);
    public static final UiAsset QUEST_COMPLETE_FLARE = ui(300, 300);
    public static final UiAsset QUEST_COMPLETE_REWARD_BG = ui(120, 120);
    public static final UiAsset QUEST_COMPLETE_TILE = ui(360, 100);
    public static final UiAsset QUEST_ICON_BG = ui(64, 64);
    public static final UiAsset QUEST_SCROLL_DOWN_BUTTON = ui(64, 32);
    public static final UiAsset QUEST_SCROLL_UP_BUTTON = ui(64, 32);
    public static final UiAsset QUEST_TASKS_BG_SUB = ui(440, 80);
    public static final UiAsset QUEST_TASKS_GO_BUTTON = ui(80, 40);
    public static final UiAsset QUEST_TASKS_SKIP_BG = ui(80, 40), QUEST_TASKS_SKIP_BG_H = ui(80, 40);
    public static final UiAsset QUEST_TASKS_TILE_BG = ui(440, 80);
    public static final UiAsset RATE_APP_ANNOUNCER = ui(200, 250);
    public static final UiAsset RESOURCE_BUY_BUTTON = ui(140, 50);
    public static final UiAsset RESOURCE_SCROLL_WINDOW = ui(720, 300);
    public static final UiAsset SALE_BANNER = ui(200, 60);
    public static final UiAsset SALE_CROSS_MARK = ui(40, 20);
    public static final UiAsset SALE_ICON = ui(64, 64);
    public static final UiAsset SETTINGS_BUTTON_LARGE = ui(200, 56), SETTINGS_BUTTON_LARGE_H = ui(200, 56);
    public static final UiAsset SETTINGS_BUTTON_MIDDLE = ui(120, 48), SETTINGS_BUTTON_MIDDLE_H = ui(120, 48);
    public static final UiAsset SETTINGS_BUTTON_SMALL = ui(80, 40), SETTINGS_BUTTON_SMALL_D = ui(80, 40);
    public static final UiAsset SETTINGS_ROW = ui(420, 56);
    public static final UiAsset SHOP_COIN_COST = ui(140, 44);
    public static final UiAsset SHOP_GOLD_COST = ui(140, 44);
    public static final UiAsset SHOP_GREAT_VALUE_ICON = ui(64, 64);
    public static final UiAsset SHOP_ITEM_TILE = ui(160, 200), SHOP_ITEM_TILE_LOCKED = ui(160, 200);
    public static final UiAsset SHOP_RETURN_BUTTON = ui(60, 50), SHOP_RETURN_BUTTON_H = ui(60, 50);
    public static final UiAsset SHOP_SCROLL_WINDOW = ui(720, 300);
    /**
     * The path follows the field name exactly, so SHOP_TAB_RESOURES_D gets
     * ui/shop_tab_resoures_d.png.
     */
    public static final UiAsset SHOP_TAB_RESOURES = ui(128, 64), SHOP_TAB_RESOURES_D = ui(128, 64), SHOP_TAB_RESOURES_H = ui(128, 64);
    public static final UiAsset SOCIAL_ICON_FRIENDS = ui(64, 64), SOCIAL_ICON_FRIENDS_D = ui(64, 64);
    public static final UiAsset SOCIAL_ICON_GIFTS = ui(64, 64), SOCIAL_ICON_GIFTS_D = ui(64, 64);
    public static final UiAsset SOCIAL_ICON_INBOX = ui(64, 64), SOCIAL_ICON_INBOX_D = ui(64, 64);
    public static final UiAsset SOCIAL_ICON_INVITE = ui(64, 64), SOCIAL_ICON_INVITE_D = ui(64, 64);
    public static final UiAsset SOCIAL_SELECT_BUTTON = ui(180, 56), SOCIAL_SELECT_BUTTON_H = ui(180, 56);
    public static final UiAsset SPECIAL_ITEM_BG = ui(120, 120);
    public static final UiAsset SPECIAL_ITEM_TILE = ui(120, 140);
    public static final UiAsset SPEEDUP_POPUP_TIMER_ICON = ui(40, 40);
    public static final UiAsset TIMER_BG = ui(120, 36);
    public static final UiAsset WOODLAND_LOGO = ui(200, 100);
    public static final UiAsset XP_LEVEL_UP_SCROLL = ui(420, 140);

    static {
        // getFields lists only public fields, inherited ones included; the type and static checks
        // limit the loop to the constants above.
        for (Field field : UiAsset.class.getFields()) {
            if (field.getType() == UiAsset.class && Modifier.isStatic(field.getModifiers())) {
                // The path is written into the shared constant itself, for example WOODLAND_LOGO
                // gets ui/woodland_logo.png; this block must stay after all constants, or
                // getAssetByName would return null here and the assignment would throw.
                getAssetByName(field.getName()).fileName = "ui/" + Utility.toLowerCase(field.getName()) + ".png";
            }
        }
    }

    public UiAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
        super(fileName, originX, originY, width, height, checkTransparent);
    }

    /**
     * Copies path, origin and size from the given asset into a new instance, always with
     * transparency checking off.
     */
    public UiAsset(GameAssetManager.TextureAsset asset) {
        this(asset.fileName, asset.originX, asset.originY, asset.width, asset.height, false);
    }

    private static UiAsset ui(int width, int height) {
        // Only the size is known at declaration, and false is passed for transparency checking.
        return new UiAsset(null, 0, 0, width, height, false);
    }

    /**
     * Returns this same instance, not a copy.
     */
    public GameAssetManager.TextureAsset getAsset() {
        return this;
    }

    /** The constant of that name, or null. */
    public static UiAsset getAssetByName(String name) {
        // getField is case-sensitive and public-only, so "BUTTON_MID" finds the constant and
        // "button_mid" does not; a missing name, a field of another type or a non-static field all
        // end in the catch.
        try {
            return (UiAsset) UiAsset.class.getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs with each new asset manager: the HUD art loads with the first blocking assets. */
    public static void bootInitialize() {
        // For example HUD_SHOP_BUTTON_H, MENU_EDIT_DATA and PROGRESSBAR_HUD_BACKGROUND match, and
        // PROGRESSBAR_ACTIVITY_VALUE does not.
        setBlocking("HUD_", "MENU_", "PROGRESSBAR_HUD_");
    }

    /** The common popup art loads with the blocking assets too. */
    public static void initialize() {
        // Matches, for example, BACKGROUND_LARGE, BUTTON_SMALL_H and CLOSE_BUTTON_SMALL, but not
        // CHEER_BUTTON or EDIT_CANCEL_BUTTON.
        setBlocking("BACKGROUND_", "BUTTON_", "CLOSE_BUTTON");
    }

    private static void setBlocking(String... prefixes) {
        // Every field is tested against every prefix, so a field that matched more than one prefix
        // would be marked once per match; unlike the static block there is no static check, which
        // the all-static constants here do not need.
        for (Field field : UiAsset.class.getFields()) {
            for (String prefix : prefixes) {
                if (field.getType() == UiAsset.class && field.getName().startsWith(prefix)) {
                    getAssetByName(field.getName()).setAsBlockingAsset();
                }
            }
        }
    }
}
