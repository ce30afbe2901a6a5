/*
 * Shows a guided-task narration panel: a narrator portrait beside a wrapped, centered text label
 * on a background, placed near the top-right of the UI viewport. Narrator portraits are looked up
 * by name and cached in a static map that all instances share. Setting the text also controls
 * visibility: null or blank text deactivates the panel, any other text activates it, and a
 * close-button click deactivates it. The constructor runs initializeLayout first, so the label and
 * image exist before setNarrator or setNarrationText can use them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Map;

public class GuidedTaskNarrationContainer extends Container implements IClickListener {
    /**
     * Static cache keyed by narrator name, so the TextureAsset for each name is built only once,
     * however many containers ask for it.
     */
    private static Map<String, GameAssetManager.TextureAsset> narratorAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();

    Cell<Label> narrationLabelCell;
    private Label narrationLabel = null;
    private TextureAssetImage narratorImage = null;
    private CustomSkin skin;

    public GuidedTaskNarrationContainer(CustomSkin skin) {
        super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG);
        this.skin = skin;
        initializeLayout();
        setListener(this);
    }

    protected void initializeLayout() {
        GameAssetManager.TextureAsset narratorAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
        narratorImage = new TextureAssetImage(narratorAsset);
        // The negative x lets the portrait hang past the panel's left edge.
        narratorImage.x = -32;
        narratorImage.y = 17;
        addActor(narratorImage);


        Container narrationTextContainer = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
        narrationLabel = new Label("", skin.getLabelStyle(18, CustomSkin.FontWeight.NORMAL, CustomSkin.FontColor.CUSTOMBROWN));
        narrationLabel.setWrap(true);
        // centered horizontally and vertically
        narrationLabel.setAlignment(1, 1);
        // The label's width is the text background's width minus 50, which leaves a margin when
        // wrapping; a 300-wide background gives 250-wide text.
        narrationLabelCell = narrationTextContainer.add(narrationLabel).width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - 50).center().expand().padBottom(10).padLeft(5);

        narrationTextContainer.x = 111;
        narrationTextContainer.y = 27;
        addActor(narrationTextContainer);

        setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());

        // Right-aligns the panel against the viewport, then places it 10 below the top using the
        // taller of the panel and the narrator asset; with height 100, asset 120 and viewport 480,
        // y = 480 - 120 - 10 = 350.
        x = Config.UI_VIEWPORT_WIDTH - this.width;
        y = Config.UI_VIEWPORT_HEIGHT - (this.height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT ? this.height : Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) - 10;
    }

    public void setNarrator(String narratorName) {
        GameAssetManager.TextureAsset narratorAsset = getNarratorAsset(narratorName);
        narratorImage.setAsset(narratorAsset);
    }

    public void setNarrationText(String narrationText) {
        narrationLabel.setText(narrationText);

        // The null check comes before trim, and whitespace-only text such as "  " counts as empty,
        // so either one hides the panel.
        if(narrationText == null || narrationText.trim().equals("")) {
            deactivate();
        } else {
            activate();
        }
    }

    private GameAssetManager.TextureAsset getNarratorAsset(String narratorName) {
        // On a cache miss, the asset gets both the requested narrator's path and the default
        // narrator's path; the name "owl" gives ".../narrator_owl.png".
        if(!narratorAssetMap.containsKey(narratorName)) {
            String actualImagePath = Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + narratorName + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME + ".png";
            GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(actualImagePath, defaultImagePath, 0, 0, Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH, Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT, true);
            narratorAssetMap.put(narratorName, tAsset);
        }

        return narratorAssetMap.get(narratorName);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                deactivate();
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
}
