/*
 * Static helpers that open popups. Each one looks up an existing popup in PopupGroup by its
 * WidgetId and reactivates it; if there is none, it builds a new one and adds it to the group. The
 * bonus popup is the exception to the immediate flow: it is created hidden, then activated by a
 * one-shot task on the shared KiwiGame timer five seconds later. The methods marked @Deprecated
 * build their popups from fixed sample data, such as hard-coded asset, quest, level and game ids.
 * Most of them print and swallow construction exceptions, so a failure simply leaves nothing on
 * screen.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestPopUp;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntro;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.ui.xpromo.XpromoThanksPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.util.CrossPromoGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class PopUpCallOuts {

    /**
     * Creates the bonus popup right away in a hidden state, then schedules a task that calls
     * showBonus after 5000 ms. By then the popup is already registered, so it only has to be
     * activated.
     */
    public static void initializeBonusPopUpTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    PopUpCallOuts.showBonus();
                    // cancel() marks this task as finished, and purge() then removes cancelled
                    // tasks from the shared timer's queue. Any exception is printed and does not
                    // escape run().
                    cancel();
                    KiwiGame.getTimerObject().purge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The popup must exist before the timer fires, so that showBonus finds it under
        // BONUS_POPUP instead of building a second instance.
        PopUpCallOuts.createBonusPopUp();
        KiwiGame.getTimerObject().schedule(task, 5000);
    }

    private static void createBonusPopUp() {
        BonusPopUp bonusPopUp = new BonusPopUp();
        PopupGroup.addPopUp(bonusPopUp);
        // The popup is registered with the group first and then deactivated, so it stays hidden
        // until showBonus activates it.
        bonusPopUp.deactivate();
    }

    public static void showBonus() {
        // findPopUp returns null when no popup is registered under this id. The cast requires that
        // a popup registered under BONUS_POPUP is a BonusPopUp, otherwise a ClassCastException is
        // thrown.
        BonusPopUp bonusPopUp = (BonusPopUp) PopupGroup.findPopUp(WidgetId.BONUS_POPUP);
        if (bonusPopUp != null) {
            bonusPopUp.activate();
        } else {
            // Fallback for when showBonus finds no registered instance. Unlike createBonusPopUp,
            // the new popup is added without being deactivated.
            BonusPopUp newBonusPopUp = new BonusPopUp();
            PopupGroup.addPopUp(newBonusPopUp);
        }
    }

    public static void showNews() {
        NewsPopUp newsPopUp = (NewsPopUp) PopupGroup.findPopUp(WidgetId.NEWS_POPUP);
        if (newsPopUp != null) {
            newsPopUp.activate();
        } else {
            try {
                // The news items come from User.userDailyNews at the moment of creation. If
                // reading them or building the popup throws, the exception is printed and no popup
                // is added.
                NewsPopUp newNewsPopUp = new NewsPopUp(User.userDailyNews.getNewsItems());
                PopupGroup.addPopUp(newNewsPopUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void showSettings() {
        SettingsPopUp settingsPopUp = (SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
        if (settingsPopUp != null) {
            settingsPopUp.activate();
        } else {
            SettingsPopUp newSettingsPopUp = new SettingsPopUp();
            PopupGroup.addPopUp(newSettingsPopUp);
        }
    }

    @Deprecated
    public static void showHappy() {
        HappinessPopUp popUp = (HappinessPopUp) PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP);
        if (popUp != null) {
            popUp.activate();
        } else {
            try {
                // Fixed sample rewards of 10 CHEER and 10 SILVER, handed to the popup as its
                // reward map.
                Map<DbResource.Resource,Integer> levelUpRewards = new HashMap<DbResource.Resource, Integer>();
                levelUpRewards.put(DbResource.Resource.CHEER,10);
                levelUpRewards.put(DbResource.Resource.SILVER,10);
                PopupGroup.addPopUp(new HappinessPopUp(levelUpRewards));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showXpPopUp() {
        XpPopUp popUp = (XpPopUp)PopupGroup.findPopUp(WidgetId.XP_POPUP);
        if(popUp != null) {
            popUp.activate();
        } else {
            try {
                Map<DbResource.Resource,Integer> levelUpRewards = new HashMap<DbResource.Resource, Integer>();
                levelUpRewards.put(DbResource.Resource.GOLD,10);
                levelUpRewards.put(DbResource.Resource.CHEER,10);
                levelUpRewards.put(DbResource.Resource.SILVER,10);

                // Sample data: every asset in the "crops" category plus the level looked up by id
                // 1001. Either lookup throwing ends in the catch block with nothing shown.
                List<Asset> assets = AssetHelper.getAssetsForCategory("crops");
                Level level = AssetHelper.getLevel(1001);
                // The second constructor argument is passed as null.
                PopupGroup.addPopUp(new XpPopUp(levelUpRewards,null,assets,level));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Deprecated
    public static void showLionPopUp() {
        InspectableAssetPopup popUp = (InspectableAssetPopup)PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP);
        if(popUp != null) {
            popUp.activate();
        } else {
            try {
                Asset asset = AssetHelper.getAsset("lion_statue");
                PopupGroup.addPopUp(new InspectableAssetPopup(asset));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showQuestCompletePopUp(){
        QuestComplete popUp = (QuestComplete)PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP);
        if(popUp != null) {
            popUp.activate();
        } else {
            try{
                // Quest looked up by a fixed id. A failure in the lookup or the constructor is
                // printed and skipped.
                Quest quest = AssetHelper.getInstance(Quest.class, "003_welcome_wagon");
                PopupGroup.addPopUp(new QuestComplete(quest));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showQuestIntroPopUp(){
        QuestIntro popUp = (QuestIntro)PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
        if(popUp != null) {
            popUp.activate();
        } else {
            try{
                Quest quest = AssetHelper.getInstance(Quest.class, "008_lighting_the_spot");
                // The true flag and the shared skin are passed straight through to the QuestIntro
                // constructor.
                PopupGroup.addPopUp(new QuestIntro(quest, true, KiwiGame.getSkin()));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showFueIntroPopUp() {
        FUEIntroPopUp popUp = (FUEIntroPopUp) PopupGroup.findPopUp(WidgetId.FUE_INTRO_POPUP);
        if (popUp != null) {
            popUp.activate();
        } else {
            PopupGroup.addPopUp(new FUEIntroPopUp());
        }
    }

    @Deprecated
    public static void showCitizenPopUp() {
        NewCitizenPopup popUp = (NewCitizenPopup) PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
        if(popUp!=null)
            popUp.activate();
        else
            PopupGroup.addPopUp(new NewCitizenPopup(AssetHelper.getInstance(Citizen.class,"mouse")));
    }

    @Deprecated
    public static void showGameUpdateOptionalPopup() {
        GameUpdateOptionalPopup popUp = (GameUpdateOptionalPopup) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        if(popUp!=null)
            popUp.activate();
        else
            PopupGroup.addPopUp(new GameUpdateOptionalPopup());
    }
    
    @Deprecated
    public static void NotEnoughHappinessPopup(){
        NotEnoughHappinessPopup popUp = (NotEnoughHappinessPopup)PopupGroup.findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
        if(popUp!=null)
            popUp.activate();
        else
            PopupGroup.addPopUp(new NotEnoughHappinessPopup());
    }
    
    /**
     * Generic form of the find-or-create pattern. If no popup is registered under widgetId, clazz
     * is instantiated through Class.newInstance, which needs an accessible no-argument
     * constructor. If instantiation fails, the stack trace is printed and the method returns
     * without adding anything.
     */
    @Deprecated
    public static <T extends PopUp> void showGenericPopup(Class<T> clazz,WidgetId widgetId) {
        T popUp = (T)PopupGroup.findPopUp(widgetId);
        if(popUp!=null)
            popUp.activate();
        else {
            try {
                popUp = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            PopupGroup.addPopUp(popUp);
        }
    }

    @Deprecated
    public static void NewHelperPopUp() {
        NewAnimalHelperPopup popUp = (NewAnimalHelperPopup)PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_HELPER_POPUP);
        if (popUp != null)
            popUp.activate();
        else {
            // Helper looked up by the fixed id "cow" and passed directly to the popup.
            Helper helper = AssetHelper.getHelper("cow");
            PopupGroup.addPopUp(new NewAnimalHelperPopup(helper));
        }
    }

    @Deprecated
    public static void NewXpromoPopUp() {
        LaunchXpromoPopUp popUp = (LaunchXpromoPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP);
        if (popUp != null)
            popUp.activate();
        else {
            // Cross-promo game looked up by the fixed id 4.
            CrossPromoGame game = AssetHelper.getInstance(CrossPromoGame.class, 4);
            PopupGroup.addPopUp(new LaunchXpromoPopUp(game));
        }
    }

    @Deprecated
    public static void XpromoThanksPopUp() {
        XpromoThanksPopUp popUp = (XpromoThanksPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_THANKS_POPUP);
        if (popUp != null)
            popUp.activate();
        else {
            CrossPromoGame game = AssetHelper.getInstance(CrossPromoGame.class, 4);
            // A null lookup result means no popup is created or added.
            if(game != null) {
                PopupGroup.addPopUp(new XpromoThanksPopUp(game, 3));
            }
        }
    }
    
    @Deprecated
    public static void limitedQuestPopUp() {
        LimitedTimeQuestPopUp popUp = (LimitedTimeQuestPopUp)PopupGroup.findPopUp(WidgetId.LIMITED_TIME_QUEST_POPUP);
        if(popUp != null)
            popUp.activate();
        else {
            // Quest looked up by a fixed id. If no such quest exists, nothing is shown.
            Quest quest = AssetHelper.getInstance(Quest.class, "260_first_things");
            if(quest != null)
                PopupGroup.addPopUp(new LimitedTimeQuestPopUp(quest));
        }
    }

    @Deprecated
    public static void expiredQuestPopUp() {
        ExpiredQuestPopUp popUp = (ExpiredQuestPopUp)PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
        if(popUp != null)
            popUp.activate();
        else {
            Quest quest = AssetHelper.getInstance(Quest.class, "260_first_things");
            if(quest != null)
                PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, new QuestIcon(quest,KiwiGame.getSkin())));
        }
    }
}
