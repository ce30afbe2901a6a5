/*
 * Builds the edit-mode HUD with a single confirm button, anchored bottom-right with 10 pixels of
 * padding, at the configured HUD base position. The HUD listens to its own clicks and ends edit
 * mode on the game stage when the confirm button is tapped.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The bottom bar shown in edit mode; its button leaves edit mode.
 */
public class EditModeHud extends HudBase implements IClickListener {

    public EditModeHud(int w, int h, Skin skin) {
        super(w, h);
        addImageButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_H, WidgetId.EDIT_COMPLETE_BUTTON)
                .expand().right().bottom().padRight(10).padBottom(10);
        x = Config.HUD_BASE_X;
        y = Config.HUD_BASE_Y;
        setListener(this);
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.EDIT_COMPLETE_BUTTON) KiwiGame.gameStage.stopEditMode();
    }

    /**
     * Focus changes need no handling for this HUD.
     */
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
