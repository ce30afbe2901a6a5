package com.draviria.animaltown;

import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.UserAsset;

/**
 * Releases the static state the game keeps between create() and dispose(). The user data and the
 * pause times survive a location switch (KiwiGame keeps them).
 */
public class DisposeHandler {

    /** Clears what an earlier game in this process may have left behind. */
    public static void disposeBeforeCreate() {
        disposeStatics();
    }

    public static void disposeOnFinish(boolean isLocationSwitch) {
        if (KiwiGame.uiStage != null) {
            KiwiGame.uiStage.dispose();
        }
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.dispose();
        }
        GameAssetManager.TextureAsset.dispose();
        SoundManager.dispose();
        GuidedTaskGroup.hudGroup.clear();
        GuidedTaskGroup.popupGroup.clear();
        disposeStatics();
        if (!isLocationSwitch) FixedStage.newsShownAtGameStart = false;
    }

    private static void disposeStatics() {
        IsometricRenderer.clear();
        TileActor.disposeOnFinish();
        RelativeActor.disposeOnFinish();
        FinalBorderActor.disposeOnFinish();
        UserAssetRenderer.disposeOnFinish();
        UserAsset.disposeOnFinish();
        CustomSkin.disposeOnFinish();
        Shop.disposeOnFinish();
        InventoryCombinedPopup.disposeOnFinish();
        SaleSystem.disposeOnFinish();
    }
}
