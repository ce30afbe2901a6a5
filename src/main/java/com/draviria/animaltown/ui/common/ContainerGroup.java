/*
 * Keeps a set of FriendContainer tabs so that selecting one first resets every unlocked tab to its
 * normal look and then gives the chosen tab the selected look; each member learns its group when
 * the group is built.
 */
package com.draviria.animaltown.ui.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A radio group of tabs: at most one shows the selected look.
 */
public class ContainerGroup {
    public List<FriendContainer> containerList;

    public ContainerGroup(FriendContainer... members) {
        this(Arrays.asList(members));
    }

    public ContainerGroup(List<FriendContainer> members) {
        containerList = new ArrayList<FriendContainer>(members);
        for (FriendContainer member : containerList) member.group = this;
    }

    public void initializeAllContainers() {
        for (FriendContainer member : containerList) {
            if (!member.locked) member.activateContainer();
        }
    }

    void select(FriendContainer selected) {
        // The reset must come first, or it would overwrite the selected look just given to the
        // chosen tab.
        initializeAllContainers();
        selected.deactivateContainer();
    }
}
