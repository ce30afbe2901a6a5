/*
 * Draws a progress bar over a background: a left cap, a middle image stretched to the filled share
 * of the inner width, and a right cap that follows the fill's end. Every setter stores its value
 * and recomputes the layout through refresh.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A background with a fill whose length is (value - min) / (max - min) of the inner width, drawn
 * as a left cap, a stretched middle and a right cap.
 */
public class ProgressBar extends Group {
    private final TextureAssetImage leftCap;
    private final TextureAssetImage fill;
    private final TextureAssetImage rightCap;
    /**
     * Defaults of 0 to 1 with value 0 make a freshly built bar empty.
     */
    private int min = 0;
    private int max = 1;
    private int value = 0;
    private int topPad = 0;

    public ProgressBar(UiAsset bg, UiAsset fillAsset, UiAsset fillLeftCap, UiAsset fillRightCap) {
        TextureAssetImage bgImage = new TextureAssetImage(bg);
        width = bgImage.width;
        height = bgImage.height;
        addActor(bgImage);
        leftCap = new TextureAssetImage(fillLeftCap);
        fill = new TextureAssetImage(fillAsset);
        rightCap = new TextureAssetImage(fillRightCap);
        addActor(leftCap);
        addActor(fill);
        addActor(rightCap);
        refresh();
    }

    public ProgressBar(UiAsset bg, UiAsset fillAsset, UiAsset fillLeftCap, UiAsset fillRightCap, int min, int max, int value) {
        this(bg, fillAsset, fillLeftCap, fillRightCap);
        // initialize resets value to min, so the value must be set after it.
        initialize(min, max);
        updateProgress(value);
    }

    public void initialize(int min, int max) {
        this.min = min;
        this.max = max;
        value = min;
        refresh();
    }

    public void updateProgress(int value) {
        this.value = value;
        refresh();
    }

    public void addTopPad(int pad) {
        topPad = pad;
        refresh();
    }

    private void refresh() {
        // An empty or inverted range counts as full. The clamp below keeps values outside min and
        // max within the bar.
        float fraction = max > min ? (float) (value - min) / (max - min) : 1f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        float inner = Math.max(0f, width - leftCap.width - rightCap.width);
        // With width 200, caps 10 wide each, min 0, max 50 and value 20: inner is 180, fraction is
        // 0.4, fill is 72 and the right cap sits at x 82.
        float fillWidth = inner * fraction;
        // At zero progress all three fill pieces are hidden, so no stray caps show.
        leftCap.visible = fill.visible = rightCap.visible = fraction > 0;
        leftCap.x = 0;
        fill.x = leftCap.width;
        // The fill is stretched by scale rather than resized, so its texture spans fillWidth.
        fill.scaleX = fill.width > 0 ? fillWidth / fill.width : 0;
        rightCap.x = leftCap.width + fillWidth;
        // Aligns the fill pieces' tops with the bar's top, lowered by topPad.
        leftCap.y = fill.y = rightCap.y = height - fill.height - topPad;
    }
}
