/*
 * Asks the player to confirm exploring a sink actor, showing one cost tile per resource in the
 * given cost map. Each tile holds the resource icon, scaled per resource, and a "Cost: N names"
 * label. On YES the actor's checkAndShowJamPopUp decides whether the popup closes and costs are
 * deducted to start the state transition. The static get reuses the registered popup only when it
 * was built for the same actor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScalableBgGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExploreSinkerPopUp extends GenericSmallPopUp {

    /**
     * These scales shrink the purchase option background for each cost tile.
     */
    public static float PURCHASE_BG_SCALEX = 0.645f;
    public static float PURCHASE_BG_SCALEY = 0.65f;

    /**
     * Icon scale per resource; SILVER uses 0.9 and the other three listed resources use 0.73.
     */
    private Map<Resource, Float> resIconsScale = Collections.unmodifiableMap(new HashMap<Resource, Float>() {{
        put(Resource.SILVER, 0.9f);
        put(Resource.AXE, 0.73f);
        put(Resource.GOLD, 0.73f);
        put(Resource.CHEER, 0.73f);
    }});
    private SinkActor backedActor;
    private HashMap<Resource, Integer> resCosts;

    public ExploreSinkerPopUp(SinkActor actor, Map<Resource, Integer> resourceCostMap) {
        super(WidgetId.EXPLORE_SINKER_POPUP, "EXPLORE THE " + actor.userAsset.getAsset().id.toUpperCase(),
                UiAsset.JAM_POPUP_ANNOUNCER, "OKAY");
        this.backedActor = actor;
        // The close button cell is looked up by name here and its padding is set before the
        // content is built.
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(18).padTop(12);
        this.resCosts = (HashMap<Resource, Integer>) resourceCostMap;
        initializeContent();
        // The announcer character is scaled to 80% and moved after the base constructor has
        // created it.
        character.scaleY = 0.8f;
        character.scaleX = 0.8f;
        character.x = 13;
        character.y = 29;
    }

    @Override
    public void initializeContent() {
        int i = 0;
        // Tiles are added in the key iteration order of the cost map, one per resource; only the
        // first tile gets the extra top padding.
        for(Resource res : resCosts.keySet()) {
            ScalableBgGroup costTile = new ScalableBgGroup(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND,
                    WidgetId.getValue(res.getAbsoluteName()), PURCHASE_BG_SCALEX, PURCHASE_BG_SCALEY);

            Cell<ScalableBgGroup> cell = announcement.add(costTile);
            if(i == 0) {
                cell.top().padTop(17);   //Place the first tile at the top
            }
            i++;

            cell.padBottom(7).center().expandX();
            populateCostContent(costTile.getContainer(), res, resCosts.get(res));
        }
    }

    private void populateCostContent(Container costTile, Resource res, Integer quantity) {

        TextureAssetImage resIcon = new TextureAssetImage(res.getLargeResourceIcon());
        resIcon.scaleX = resIcon.scaleY = resIconsScale.get(res);
        // The icon is vertically centred by its scaled height and raised 2; for example, a tile
        // height of 60 and an icon height of 40 at 0.73 give (60 - 29.2) / 2 + 2 = 17.4.
        resIcon.y = (costTile.height - resIcon.height*resIcon.scaleY)/2 + 2;    //2 is icon bottom from surrounding at 100% scale
        resIcon.x = 10;
        costTile.addActor(resIcon);

        String cost = "Cost: " + quantity + " " + res.getCamelNamePlural();

        Label costLabel = new Label(cost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        // With the icon at x 10, the label's left padding is 10 + 58 = 68.
        costTile.add(costLabel).padBottom(12).left().padLeft((int)resIcon.x + 58).expandX();   //58 is total padding + width
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;

            case YES_BUTTON:
                // The popup is stashed and the costs deducted only when checkAndShowJamPopUp
                // returns true; otherwise the popup stays open.
                if (backedActor.checkAndShowJamPopUp()) {
                    stash(false);
                    backedActor.deductCostsAndStartStateTransition();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An existing popup for the same actor is reactivated as is; one built for another actor is
     * closed and a new one is built for this actor and its costs.
     */
    public static ExploreSinkerPopUp get(SinkActor actor, Map<DbResource.Resource, Integer> resourceCostMap) {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.EXPLORE_SINKER_POPUP);
        if (popUp != null && ((ExploreSinkerPopUp) popUp).backedActor != actor) {
            popUp.stash(false);
            popUp = null;
        }
        if (popUp != null) {
            popUp.activate();
        } else {
            popUp = new ExploreSinkerPopUp(actor, resourceCostMap);
            PopupGroup.addPopUp(popUp);
        }
        return (ExploreSinkerPopUp) popUp;
    }
}
