/*
 * Draws a loading splash from three textures that the constructor loads at once. render moves the
 * screen from LOGO to LOADING by adding up frame time, and after that draws a progress bar fed by
 * KiwiGame.getProgress(). hide, also reached through dispose, ends the screen and unloads its art.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;

/**
 * Shows the logo for LOGO_SECONDS, then the logo with the loading progress of
 * KiwiGame.getProgress() until KiwiGame hides it. Its art is loaded synchronously, because it is
 * drawn before any other loading starts.
 */
public class LoadingScreen implements Screen {
    public enum ScreenState {
        LOGO, LOADING, SWITCHING, INACTIVE
    }

    private static final float LOGO_SECONDS = 1.5f;
    private static final String LOGO_FILE = "ui/loading/logo.png";
    private static final String BAR_FILE = "ui/loading/progress_bg.png";
    private static final String FILL_FILE = "ui/loading/progress_fill.png";
    private static final String LOADING_DESC = "Updating game data, please wait...";

    public ScreenState currentState = ScreenState.LOGO;
    private final SpriteBatch batch;
    private TextureAsset logo, bar, fill;
    private BitmapFont font;
    private float logoTime = 0;
    private int shownProgress = 0;
    private boolean showDesc = false;

    public LoadingScreen(SpriteBatch batch) {
        this.batch = batch;
        logo = load(LOGO_FILE);
        bar = load(BAR_FILE);
        fill = load(FILL_FILE);
    }

    /**
     * Loading here rather than lazily lets the very first render draw the logo.
     */
    private static TextureAsset load(String file) {
        TextureAsset asset = TextureAsset.get(file, false);
        asset.setAsInDisposableAsset();
        asset.load();
        return asset;
    }

    @Override
    public void render(float delta) {
        if (currentState == ScreenState.INACTIVE) return;
        if (currentState == ScreenState.LOGO) {
            logoTime += delta;
            // Time adds up across frames, so at 60 fps the switch comes on about the 90th frame
            // (90 × 1/60 = 1.5 s).
            if (logoTime >= LOGO_SECONDS) {
                currentState = ScreenState.LOADING;
            }
        } else {
            // The value is clamped to 100 and never shrinks, so a reported 40 after 55 still shows
            // 55, and 130 shows 100.
            shownProgress = Math.max(shownProgress, Math.min(100, KiwiGame.getProgress()));
        }
        int screenW = Config.UI_VIEWPORT_WIDTH, screenH = Config.UI_VIEWPORT_HEIGHT;
        batch.begin();
        float logoY = screenH / 2f;
        draw(logo, (screenW - logo.getWidth()) / 2f, logoY, logo.getWidth());
        if (currentState != ScreenState.LOGO) {
            // The bar is centred horizontally, and its top sits 20 pixels below the logo's bottom
            // edge at mid-screen.
            float barX = (screenW - bar.getWidth()) / 2f, barY = logoY - bar.getHeight() - 20;
            draw(bar, barX, barY, bar.getWidth());
            // The fill stretches over a share of the bar's width: at 40 percent of a 300-pixel bar
            // it is 120 pixels wide, and at 0 the draw helper skips it.
            draw(fill, barX, barY, bar.getWidth() * shownProgress / 100f);
            if (showDesc) {
                // The font is created on first need and is disposed in hide.
                if (font == null) font = new BitmapFont();
                font.draw(batch, LOADING_DESC, barX, barY - 10);
            }
        }
        batch.end();
        // Once the game is initialized, popups shown during the load (the update prompt, the
        // connection error) act and are drawn over the loading screen.
        if (KiwiGame.isGameInitialized) {
            KiwiGame.uiStage.act(delta);
            KiwiGame.uiStage.draw();
        }
    }

    private void draw(TextureAsset asset, float x, float y, float width) {
        TextureRegion region = asset.getTextureRegion();
        // Height always comes from the asset; only the width is scaled.
        if (region != null && width > 0) {
            batch.draw(region, x, y, width, asset.getHeight());
        }
    }

    /**
     * True once the shown bar has reached the full progress.
     */
    public boolean isProgressComplete() {
        return shownProgress >= 100;
    }

    public boolean isSwitchingLocation() {
        return currentState == ScreenState.SWITCHING;
    }

    public void showLoadingDesc() {
        showDesc = true;
    }

    @Override
    public void hide() {
        // Returning early once inactive keeps dispose after hide from unloading the art a second
        // time.
        if (currentState == ScreenState.INACTIVE) return;
        currentState = ScreenState.INACTIVE;
        logo.unload();
        bar.unload();
        fill.unload();
        if (font != null) {
            font.dispose();
            font = null;
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        hide();
    }
}
