/*
 * A status widget that sits above a placeable actor and switches between two child containers: a
 * callout button showing an activity icon, and a countdown timer with a progress bar. The callout
 * can also show how many regenerations remain. initializeTimer sets the total duration and shows
 * the timer, and updateTimer then moves the bar on every call but refreshes the hour, minute and
 * second labels at most once per second of elapsed time. showCallout picks the icon asset and
 * caches it in a static map that all instances share, then shows the callout, and layout copies
 * that asset onto the callout image.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {

    public OverlayContainer progressBarContainer;
    public Container calloutContainer;
    private ProgressBar progressBar;
    private Label countDownHourLabel;
    private Label countDownMinLabel;
    private Label countDownSecLabel;
    float totalDurationInMillis = 0;
    private static String DEFAULT_ACTIVITY_NAME = "default";
    private TextureAssetImage calloutImg;
    /**
     * Static, so every instance shares it. Keys are the custom image path followed by the activity
     * id, and each value is the texture asset resolved for that pair.
     */
    private static Map<String, GameAssetManager.TextureAsset> calloutButtonStyleMap = new HashMap<String, GameAssetManager.TextureAsset>();
    private Label regenerateCountLabel;
    private Label textLabel;
    /**
     * The elapsed time in milliseconds at which the countdown labels were last refreshed.
     * initializeTimer resets it to 0.
     */
    int lastTimerUpdateTime = 0;
    private static int TIMER_UPDATE_INTERVAL = 1000;
    private GameAssetManager.TextureAsset currentCalloutAsset = null;

    public ActivityStatus(Skin skin, PlaceableActor actor) {
        super(WidgetId.ACTIVITY_STATUS);
        calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON);
        // The count label is created only in this branch, so regenerateCountLabel stays null for
        // assets without regenerations. setCountVisibility and setRegenerateCount are therefore
        // only usable on such actors.
        if (actor.userAsset.getAsset().maxRegenerateCount > 0) {
            Group calloutGroup = new Group();
            calloutImg = new TextureAssetImage(UiAsset.CALLOUT_DEFAULT);
            calloutImg.scaleY = 0.55f;
            calloutImg.scaleX = 0.55f;
            calloutImg.x = 8;
            calloutImg.y = 20;
            // The label shows the regenerations left; for example, a maximum of 5 with 2 used
            // shows "3".
            regenerateCountLabel = new Label("" + (actor.userAsset.getAsset().maxRegenerateCount - actor.userAsset.regenerateCount), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
            regenerateCountLabel.x = calloutContainer.width / 2 - 20;
            regenerateCountLabel.y = 30;
            calloutGroup.width = calloutContainer.width;
            calloutGroup.height = calloutContainer.height;
            calloutGroup.addActor(calloutImg);
            calloutGroup.addActor(regenerateCountLabel);
            calloutContainer.add(calloutGroup).center().padTop(2);
        } else {
            calloutImg = new TextureAssetImage(UiAsset.CALLOUT_DEFAULT);
            calloutImg.scaleY = 0.55f;
            calloutImg.scaleX = 0.55f;
            calloutImg.x = 8;
            calloutImg.y = 20;
            calloutContainer.addActor(calloutImg);
        }

        calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT.getAsset());
        calloutContainer.setTapListener(actor);
        progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG, WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);

        Label.LabelStyle countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL);

        textLabel = new Label("READY IN:", countDownLabelStyle);
        progressBarContainer.add(textLabel, 10, UiAsset.TIMER_BG.getHeight() - 4);
        progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT);
        progressBarContainer.add(progressBar, 0, 0);
        progressBar.addTopPad(3);
        Container countDownContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());

        countDownHourLabel = new Label("00", countDownLabelStyle);
        countDownContainer.add(countDownHourLabel);
        countDownContainer.add(new Label(":", countDownLabelStyle));
        countDownMinLabel = new Label("00", countDownLabelStyle);
        countDownContainer.add(countDownMinLabel);
        countDownContainer.add(new Label(":", countDownLabelStyle));
        countDownSecLabel = new Label("00", countDownLabelStyle);
        countDownContainer.add(countDownSecLabel);
        countDownContainer.padBottom(22).padRight(3);
        progressBarContainer.add(countDownContainer, x, y + 2);
        progressBarContainer.setTapListener(actor);
    }

    /**
     * Replaces this widget's content with one container and copies its size. It activates that
     * container, deactivates the other, and invalidates the hierarchy so parents lay out again at
     * the new size.
     */
    private void shuffle(Container toShowContainer, Container toHideContainer) {
        clear();
        add(toShowContainer);
        width = toShowContainer.width;
        height = toShowContainer.height;
        toShowContainer.activate();
        toHideContainer.deactivate();
        invalidateHierarchy();
    }

    public void initializeTimer(float totalDurationInMillis) {
        this.totalDurationInMillis = totalDurationInMillis;
        lastTimerUpdateTime = 0;
        // The labels start at the full duration in whole seconds; for example, 90500 ms shows 90
        // s.
        Utility.updateTimer((long) (totalDurationInMillis / 1000), countDownHourLabel, countDownMinLabel, countDownSecLabel);
        // The bar's range is 0 to the total duration in milliseconds, so updateTimer must pass
        // elapsed time in the same units.
        progressBar.initialize(0, (int) totalDurationInMillis);
        shuffle(progressBarContainer, calloutContainer);
    }

    public void updateTimer(int elapsedTimeInMillis) {
        // While the widget is hidden, neither the bar nor lastTimerUpdateTime changes.
        if (visible == true) {
            progressBar.updateProgress(elapsedTimeInMillis);
            // With lastTimerUpdateTime at 0, an elapsed time of 999 skips the refresh and 1000
            // triggers it.
            if (((elapsedTimeInMillis - lastTimerUpdateTime) >= TIMER_UPDATE_INTERVAL)) {
                lastTimerUpdateTime = elapsedTimeInMillis;
                int secIntervals = elapsedTimeInMillis / 1000;
                // Elapsed time is truncated to whole seconds before subtracting. For example, a
                // total of 90000 and an elapsed time of 2500 give secIntervals 2, so (90000 -
                // 2000) / 1000 = 88 seconds left.
                Utility.updateTimer((long) (totalDurationInMillis - secIntervals * 1000) / 1000, countDownHourLabel,  countDownMinLabel, countDownSecLabel);
            }
        }
    }

    public void setCountVisibility(boolean visible) {
        regenerateCountLabel.visible = visible;
    }

    public void setRegenerateCount(int count) {
        regenerateCountLabel.setText("" + count);
    }

    /**
     * The previous asset is released before the next one is chosen. On a cache miss the activity
     * supplies the icon for the custom path, and the result is stored under path plus id so later
     * calls reuse it.
     */
    public void showCallout(Activity activity, String customImagePath) {
        unsetRequiredAsset(currentCalloutAsset);
        currentCalloutAsset = calloutButtonStyleMap.get(customImagePath + activity.id);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = activity.getActionIconTextureAsset(customImagePath);
            calloutButtonStyleMap.put(customImagePath + activity.id, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset);
        shuffle(calloutContainer, progressBarContainer);
    }

    @Override
    public void layout() {
        // The callout image is set from the chosen asset on every layout pass, so a new
        // showCallout takes effect once shuffle invalidates the layout.
        calloutImg.setAsset(currentCalloutAsset);
        super.layout();
    }

    public void attach(PlaceableActor actor) {
        // Centres the widget horizontally on the actor; for example, actor x 100, width 80 and
        // widget width 40 give x = 120. Vertically it sits at the actor's top, but never higher
        // than Config.CONTAINER_ATTACH_MAX_HEIGHT above actor.y.
        x = actor.x + (actor.width - width) / 2;
        y = actor.y + (actor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.height);
    }

    public Container getProgressBarContainer() {
        return progressBarContainer;
    }

    /**
     * Overrides the 8, 20 offset that the constructor gives the callout image.
     */
    public void setImageCoordinates(int x, int y) {
        calloutImg.x = x;
        calloutImg.y = y;
    }
}
