/*
 * Static, mutable settings for news-feed posts and the share button; APP_KEY and the default link
 * URL stay null until assigned elsewhere.
 */
package com.draviria.animaltown.social;

/**
 * News-feed texts; "{0}" and "{1}" are filled by Utility.PlaceholderMessage.
 */
public class SocialConfig {
    public static class FacebookConfig {
        public static String APP_KEY;
    }

    public static String NEWS_FEED_DEFAULT_LINK_URL;
    public static String NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I just completed the quest \"{0}\"!";
    public static String NEWS_FEED_MESSAGE_XP_LEVELUP = "I just reached level {0}!";
    public static String NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "My town just reached happiness level {0}!";
    public static float SHARE_BUTTON_ICON_SCALE = 0.5f;
}
