/*
 * Offers to finish a placeable's current activity early by paying a resource. The constructor
 * prices the speed-up from the parent's elapsed time and picks the resource from the asset's
 * category. It then lays out the activity text and icon, a timer row, the asset image, an abandon
 * button and a composite pay button. An outside caller feeds the remaining time into
 * updateTimerValue, which closes the popup near the end. Paying checks the balance, then in order
 * calls the server, applies the deduction locally, notifies quests, completes the parent's state
 * transition and closes.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SpeedUpPopup extends PopUp implements IClickListener {

    /**
     * Fixed once from the elapsed time at construction. It is not recomputed as the timer counts
     * down.
     */
    private int speedCost;
    /**
     * CHEER is only the starting value; populateBackedResource replaces it with the category's
     * resource.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.CHEER;

    /**
     * Created in initializeLayout. updateTimerValue writes to it, so the timer can only be updated
     * after construction.
     */
    private Label timerLabel = null;
    private PlaceableActor placeableParent;

    public SpeedUpPopup(PlaceableActor pParent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
        this.placeableParent = pParent;

        // The title is placed 57 pixels below the popup's top edge.
        GameStack titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) this.height - 57,
                (int) this.width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(15).padRight(16);

        // Must run before initializeLayout, because the pay button's texture names and cost text
        // are built from speedupResource and speedCost.
        populateBackedResource(titleStack);
        initializeLayout();
    }

    private void populateBackedResource(GameStack titleStack){
        long elapsedTime = placeableParent.getElapsedTime();
        speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
        speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);
        // Only the gold case changes the title. It finds the title label by the POPUP_TITLE name
        // inside the title stack.
        if (speedupResource.equals(DbResource.Resource.GOLD)) {
            ((Label) titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
        }
    }

    private void initializeLayout() {

        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        add(announcement);

        Container leftContainer = new VerticalContainer();
        announcement.add(leftContainer).pad(5).padLeft(20).padBottom(10);

        Activity activity = placeableParent.userAsset.getState().getActivity();
        // Two lines: the activity description, then the asset's name.
        String labeltext = activity.description + "\n" + placeableParent.userAsset.getAsset().name;
        TextureAssetImage speedUpActionIcon = new TextureAssetImage(placeableParent.userAsset.getState().getActivity().getSpeedPopupActionIconTextureAsset());
        Label label = null;
        // Bound helpers get a fixed label. Every other asset, matching the first-border name or
        // not, gets the two-line text.
        if (this.placeableParent.userAsset.getAsset().isBoundHelper()) {
            label = new Label("Untangling\nHelper",KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
        } else if (Utility.toLowerCase(placeableParent.userAsset.getAsset().id).contains(Config.FIRST_BORDER_NAME)) {
            label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
        } else {
            label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
        }

        // centred horizontally and vertically
        label.setAlignment(1, 1);

        leftContainer.add(label);
        leftContainer.add(speedUpActionIcon).padTop(10);
        setRequiredImage(speedUpActionIcon);

        Container timerContainer = new Container();
        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SPEEDUP_POPUP_TIMER_ICON);
        timerContainer.add(timerIcon);
        setRequiredImage(timerIcon);
        timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER));
        // The minimum width and wrapping keep longer duration texts inside the timer row.
        timerContainer.add(timerLabel).expand().left().minWidth(120).padLeft(5).padTop(-3);
        timerLabel.setWrap(true);
        leftContainer.add(timerContainer);

        // The asset's popup image for its current level, with the default market asset passed as
        // the alternative image.
        TextureAssetImage marketImage = new TextureAssetImage(this.placeableParent.userAsset.getAsset().getPopupTextureAsset(placeableParent.userAsset.getLevel()), Asset.getDefaultMarketAsset(), true);
        announcement.add(marketImage).expand();
        setRequiredImage(marketImage);


        Container actionContainer = new Container();
        Cell<Button> abandonButtonCell = actionContainer.addTextButton(
                UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_D,
                WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON,
                UiText.SPEEDUP_POPUP_BUTTON1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_BUTTON)).left().padRight(20);
        ((TextButton) abandonButtonCell.getWidget()).getCells().get(0).padBottom(10);
        // Hides the abandon button for automatic activities and when the next activity is an
        // upgrade. Hiding it only turns visibility off, so its table cell keeps its space.
        if (placeableParent.isCurrentActivityAuto() || placeableParent.userAsset.getNextActivity().isUpgrade()) {
            abandonButtonCell.getWidget().visible = false;
        }

        // Texture names are derived from the resource name. For example, a resource whose absolute
        // name is cheer maps to CHEER_BUTTON and CHEER_BUTTON_H.
        UiAsset resButton = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
        UiAsset resButton_h = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON_H");

        // The cost is shown as text on the sub-button, and clicks come back to this popup.
        Cell<CompositeButton> compositeButtonCell = actionContainer.add(new CompositeButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H,
                LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON, resButton, resButton_h, TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,
                WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, "" + speedCost, UiText.SPEEDUP_POPUP_BUTTON2.getText(),
                SpeedUpPopup.this)).right();
        compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(17).padTop(4);

        Button button = (Button) compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget();
        button.getCells().get(0).center().padLeft(20).padTop(2);
        compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(11);

        add(actionContainer).bottom().expand().padBottom(15);
        actionContainer.setListener(this);
    }

    /**
     * Formats the remaining time into the label. The popup closes once less than 1.5 seconds
     * remain and it is still visible: 1499 ms closes it, 1500 ms does not.
     */
    public void updateTimerValue(long remainingTimeInMillis) {
        timerLabel.setText(Utility.getTimeTextFromDuration(remainingTimeInMillis));
        if (remainingTimeInMillis < 1500 && visible) {
              stash(false);
          }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SPEED_POPUP_ABANDON_TASK_BUTTON:
                // The abandon confirmation is pushed for the same parent before this popup is
                // stashed.
                PopupGroup.addPopUp(new AbandonTaskPopup(placeableParent));
                stash(false);
                break;
            case SPEED_POPUP_FINISH_BUTTON:
                // The check is strict, so a balance equal to the cost is enough to pay.
                if (User.getResourceCount(speedupResource) < speedCost) {
                    Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    // The shortage popup receives the asset, the resource, the cost, the speed-up
                    // source and the current activity name. This popup stays open.
                    JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost, JamPopup.JamPopupSource.SPEED_UP, ""
                            , placeableParent.userAsset.getAssetStateActivityName());
                } else {
                    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    // The cost is stored as a negative change, so a cost of 5 becomes -5 for the
                    // chosen resource.
                    resourcesDifference.put(speedupResource, -speedCost);
                    SoundManager.play(SoundConfig.SoundName.BUTTON_USE_CHEER);
                    // The server action is sent with this same difference map before the local
                    // balance is updated.
                    ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent, resourcesDifference, true);
                    User.updateResourceCount(resourcesDifference);
                    // The quest notification reads getNextActivity before completeStateTransition
                    // runs, so it sees the value from before the transition.
                    QuestTask.notifyAction(ActivityTaskType.SPEED_UP, this.placeableParent.userAsset.getAsset(), this.placeableParent.userAsset.getNextActivity());
                    placeableParent.completeStateTransition();
                    stash(false);
                }
                break;
        }
    }

    protected void pushRequiredTextureAssets() {
        // Requests the large button textures and the cheer button textures.
        setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(), UiAsset.BUTTON_LARGE_H.getAsset(),
        		UiAsset.CHEER_BUTTON.getAsset(), UiAsset.CHEER_BUTTON_H.getAsset());
    }

}
