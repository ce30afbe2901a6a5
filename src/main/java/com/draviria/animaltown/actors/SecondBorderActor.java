/*
 * A border piece that stores a border tile group; when built on the border start column it also
 * creates a final-border fog tile at the same isoY. getOrientation() maps a scan side to an
 * orientation word.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;

public class SecondBorderActor extends PlaceableActorWithoutStatus {
	
	private BorderActor.TileGroup tileGroup;

    public SecondBorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
        // getBasePrimaryTile() must already be non-null here, since the check dereferences it
        // without a guard.
        checkAndWaterFogBorder();
    }
    
    //on the border start column, also create a fog tile of the final border at the same isoY.
    private void checkAndWaterFogBorder() {
    	if (getBasePrimaryTile().isoX == Config.BORDER_START_ISOX)
    		FinalBorderActor.create(Config.FINAL_BORDER_START_ISOX, getBasePrimaryTile().isoY, FinalBorderActor.TileCategory.FOG_TILE);
    }
    
    public void setTileGroup(BorderActor.TileGroup tileGroup) {
    	this.tileGroup = tileGroup;
    }
    public BorderActor.TileGroup getTileGroup() {
    	return this.tileGroup;
    }
    
    /**
     * Sides 0, 3, 4 and 5 give "top", 1 gives "right", and 2, 6 and 7 give "bottom"; any other
     * value, such as 8 or -1, keeps "default".
     */
    public static String getOrientation(int scanSide) {
    	String orientation = "default";
    	switch (scanSide) {
            case 0:
            case 3:
            case 4:
            case 5:
                orientation = "top";
                break;
            case 1:
                orientation = "right";
                break;
            case 2:
            case 6:
            case 7:
                orientation = "bottom";
                break;
    	}
    	return orientation;
    }
    
}
