/*
 * An abstract base for small confirmation popups. The constructor lays out a medium background
 * with a title and close button, an empty brown VerticalContainer for subclass text, a character
 * image, and a confirm button with the given text. Subclasses fill announcement in
 * initializeContent, which this constructor does not call. The static get reuses a registered
 * popup by widget id or builds one by reflection, then activates it. click stashes the popup for
 * both the confirm and close ids.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class GenericSmallPopUp extends PopUp {

    /**
     * Protected so subclasses can add their rows; the base constructor leaves it empty.
     */
    protected VerticalContainer announcement;
    protected TextureAssetImage character;

    public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);

        initTitleAndCloseButton(title, (int)height - 63, (int)width, 
                                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);

        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = 193;
        announcement.y = 80;
        addActor(announcement);

        character = new TextureAssetImage(announcer);
        character.x = -2;
        character.y = 10;
        addActor(character);

        Cell nextButtonCell = addTextButton(UiAsset.BUTTON_MID,
                                            UiAsset.BUTTON_MID_H,
                                            WidgetId.YES_BUTTON,
                                            confirmButtonText,
                                            KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON))
                                            .expand().bottom().padBottom(23).right().padRight(120);
        // The cast depends on addTextButton putting a TextButton in the returned cell; bottom
        // padding is then cleared on that button's first inner cell.
        TextButton button = (TextButton) nextButtonCell.getWidget();
        List<Cell> childCells = button.getCells();
        childCells.get(0).padBottom(0);

    }

    public abstract void initializeContent();
    /**
     * Child popups call this function and create a singleton of these popups
     * @param clazz - Class of the Popup
     * @param widgetId - Widget id of the popup
     * @return the activated popup, or null if it could not be created
     */
    public static <T> T get(Class<T> clazz, WidgetId widgetId) {
        // An existing popup with this id is reused as is, so clazz must match its class; the
        // returned cast is unchecked.
        PopUp popUp = PopupGroup.findPopUp(widgetId);
        if (popUp == null) {
            Constructor<T> ct;
            try {
                // Requires a public no-argument constructor. A missing one, a constructor that
                // throws, or a class that is not a PopUp all land in the catch and return null.
                ct = clazz.getConstructor();
                T obj = ct.newInstance();
                popUp = (PopUp)obj;
                PopupGroup.addPopUp(popUp);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } 
        }
        popUp.activate();
        return (T) popUp;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
        case YES_BUTTON:
        case CLOSE_BUTTON:
            stash(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        
    }

}
