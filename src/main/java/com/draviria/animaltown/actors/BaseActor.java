package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

/**
 * World actor drawn from a texture asset. The fallback art is shown until the asset is loaded;
 * each time the shown art changes, loadAsset() takes over its size and region.
 */
public abstract class BaseActor extends Actor {
    private static final long DOUBLE_TAP_MILLIS = 300;
    private static final float FADED_ALPHA = 0.5f;

    private TextureAsset asset;
    private TextureAsset fallbackAsset;
    private TextureAsset shownAsset;
    private TextureRegion region;
    protected boolean isFlipped = false;
    private long lastTapTime = 0;
    private int tapCount = 0;

    public BaseActor(String name, TextureAsset asset, TextureAsset fallbackAsset) {
        super(name);
        this.fallbackAsset = fallbackAsset;
        this.asset = asset;
        // Preset sizes are taken without loading, so placement can centre the actor at once.
        if (asset != null && asset.width > 0) {
            width = asset.width;
            height = asset.height;
        }
    }

    public TextureAsset getAsset() {
        return asset;
    }

    public void setAsset(TextureAsset asset) {
        if (this.asset != asset) {
            this.asset = asset;
            shownAsset = null;
            refreshAsset();
        }
    }

    /**
     * Shows the main asset once it is loaded, the fallback until then. Checking isLoaded() every
     * frame also keeps the texture marked as in use.
     */
    protected void refreshAsset() {
        TextureAsset show = null;
        if (asset != null && asset.isLoaded()) {
            show = asset;
        } else if (fallbackAsset != null && fallbackAsset.isLoaded()) {
            show = fallbackAsset;
        }
        if (show != null && show != shownAsset) {
            shownAsset = show;
            loadAsset();
        }
    }

    /**
     * Called when the shown art changes: takes over its size and region.
     */
    public void loadAsset() {
        if (shownAsset != null) {
            region = shownAsset.getTextureRegion();
            width = shownAsset.getWidth();
            height = shownAsset.getHeight();
        }
    }

    public boolean isFallbackShown() {
        return shownAsset == null || shownAsset != asset;
    }

    @Override
    public void act(float delta) {
        if (shownAsset != asset) {
            refreshAsset();
        }
        super.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        refreshAsset();
        if (region != null) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(region, x, y, originX, originY, width, height, isFlipped ? -scaleX : scaleX, scaleY, rotation);
        }
    }

    /**
     * Inside the bounds and not on a transparent pixel of the shown art.
     */
    @Override
    public Actor hit(float x, float y) {
        if (!visible || !touchable || x < 0 || y < 0 || x >= width || y >= height) return null;
        return isTransparent((int) x, (int) y) ? null : this;
    }

    public boolean isTransparent(int x, int y) {
        if (shownAsset == null) return false;
        return shownAsset.isTransparent(isFlipped ? (int) width - 1 - x : x, y);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return true;
    }

    /**
     * A release that follows the previous one within DOUBLE_TAP_MILLIS counts as the next tap.
     * The stage calls this only when the touch was not a drag.
     */
    @Override
    public void touchUp(float x, float y, int pointer) {
        long now = KiwiGame.deviceApp.getElapsedTime();
        tapCount = (now - lastTapTime <= DOUBLE_TAP_MILLIS) ? tapCount + 1 : 1;
        lastTapTime = now;
        tap(tapCount);
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
    }

    public void fade() {
        color.a = FADED_ALPHA;
    }

    public void fadeIn() {
        color.a = 1f;
    }

    public void flip() {
        isFlipped = !isFlipped;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void delete() {
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.removeActor(this);
        } else {
            remove();
        }
    }

    /**
     * Point in the parent's (world) space to y-up window pixels through the world camera.
     */
    public Vector2 toScreenCoordinates(float x, float y) {
        return KiwiGame.gameStage.worldToScreen(x, y);
    }

    public Vector2 toScreenCoordinates(RelativePosition position) {
        switch (position) {
            case RIGHTCENTER:
                return toScreenCoordinates(x + width, y + height / 2);
            case LEFTCENTER:
                return toScreenCoordinates(x, y + height / 2);
            default:
                return toScreenCoordinates(x + width / 2, y + height);
        }
    }

    public abstract void tap(int count);

    public abstract float distanceFrom(TileActor tile);

    public abstract void doHelperAction(HelperActor helper);

    public abstract void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference);
}
