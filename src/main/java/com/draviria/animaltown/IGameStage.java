package com.draviria.animaltown;

/**
 * The life cycle KiwiGame drives on both stages. afterInitialize runs one loading step per call
 * and returns true once the stage is ready.
 */
public interface IGameStage {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void beforeInitialize();

    boolean afterInitialize(int loadCount);

    void firstRender();

    void secondRender();

    void startEditMode();

    void stopEditMode();

    void startInventoryMode();

    void stopInventoryMode();

    void startPurchaseMode();

    void stopPurchaseMode();
}
