/*
 * Builds a full-screen first-run welcome popup from hand-placed actors: a character picture, a
 * scaled logo, a title label, and a right-hand brown panel with three icon-and-text entries above
 * an OKAY button. The no-argument constructor runs the three init methods in a set order. Child
 * actors are drawn in the order they are added, so the background images sit beneath the title and
 * the panel. The panel's button reports to click, which stashes the popup on FUE_OKAY_BUTTON and
 * ignores every other id.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class FUEIntroPopUp extends PopUp {

    /**
     * Folder prefix joined to each icon file name in initializeContents. It is public, static and
     * non-final, so reassigning it changes the paths for every later construction.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";
    
    /**
     * Only forwards to PopUp; unlike the no-argument constructor, it adds no images, title,
     * entries or button.
     */
    public FUEIntroPopUp(int width, int height, WidgetId widgetId) {
        super(width, height, widgetId);
    }

    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_INTRO_POPUP);
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        VerticalContainer contents = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
        // Right-aligns the panel with a 28-unit margin: a popup 800 wide and a panel 400 wide give
        // x = 372.
        contents.x = width - contents.width - 28;
        contents.y = 18;
        addActor(contents);
        // Routes clicks from the OKAY button, added at the end of this method, to this popup's
        // click.
        contents.setListener(this);
        
        FUEContentEntry axe = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX+"axetaskicon.png", 0, 0, 64, 64, false),
                                                     new Label("Explore", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)),
                                                     new Label(" the Lost Island",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE)));
        // Cells 0 and 1 are the two labels, because the icon is added with addActor and takes no
        // cell. Padding both by the same amount keeps the two labels level.
        axe.getCells().get(0).padBottom(15);
        axe.getCells().get(1).padBottom(15);
        FUEContentEntry magnify = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX+"magnifyingglasstaskicon.png", 0, 0, 64, 64, false),
                                                         new Label("Discover", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)),
                                                         new Label(" Magical Secrets",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE)));
        magnify.getCells().get(0).padBottom(15);
        magnify.getCells().get(1).padBottom(15);
        FUEContentEntry hammer = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX+"hammertaskicon.png", 0, 0, 64, 64, false),
                                                        new Label("Build", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)),
                                                        new Label(" an Epic Civilization",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE)));
        
        // The last entry gets 12 below its labels instead of 15, and each entry's padBottom in the
        // panel differs too (7, 11, 8), so row gaps are set one by one.
        hammer.getCells().get(0).padBottom(12);
        hammer.getCells().get(1).padBottom(12);
        contents.add(axe).left().padBottom(7).padLeft(20).padTop(20);
        contents.add(magnify).left().padBottom(11).padLeft(20);
        contents.add(hammer).left().padBottom(8).padLeft(20);
        contents.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OKAY_BUTTON, "OKAY",
                               KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).center().expand().padBottom(20);
    }    

    private void initTitle() {
        Label welcome = new Label(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE));
        welcome.x = 33; welcome.y = 377;
        addActor(welcome);
    }
    private void initializeBackGround() {
        TextureAssetImage characters = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        characters.x = 18; characters.y = 15;
        addActor(characters);
        
        TextureAssetImage logo = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
        logo.scaleX = 0.85f;
        logo.scaleY = 0.85f;
        // Placed from the image's unscaled size: at full size its right edge would stand 25 units
        // past the popup's right edge, and its top would sit 5 below the popup's top.
        logo.x = width - logo.width + 25;
        logo.y = height - logo.height - 5;
        addActor(logo);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case FUE_OKAY_BUTTON:
            stash(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.BUTTON_SMALL.getAsset(),
                UiAsset.BUTTON_SMALL_H.getAsset());
    }
    
    /**
     * Lays out one icon-and-text row. The icon is a free actor at the row's origin, and
     * padLeft(70) on the first label moves the text clear of it; both labels get the same
     * alignment pair.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(GameAssetManager.TextureAsset taskSymbol, Label task, Label taskTail) {
            addActor(new TextureAssetImage(taskSymbol));
            task.setAlignment(1, 8);
            taskTail.setAlignment(1, 8);
            add(task).padLeft(70);
            add(taskTail);
        }
    }

}
