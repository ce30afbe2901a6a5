package com.draviria.animaltown.db.quests;

/**
 * A quest's progress for the user. Limited-time quests run out (EXPIRED) unless FORCE_ACTIVATED,
 * which has no countdown.
 */
public enum QuestStatus {
    INACTIVE, ACTIVATED, FORCE_ACTIVATED, COMPLETED, EXPIRED
}
