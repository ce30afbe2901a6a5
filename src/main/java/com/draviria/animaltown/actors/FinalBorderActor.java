/*
 * Builds and removes the strip of sea tiles along the map's outer edge out of FinalBorderActor
 * instances. Each row holds a block at column Config.FINAL_BORDER_START_ISOX, and child actors
 * fill the columns to its left down to -2; a fog column sits at -3. Images load lazily into static
 * caches that all instances share until disposeOnFinish clears them. createSea lays the first
 * strip with fog above and below it. checkAndExpandSea grows the strip by two rows when a border
 * actor at the border start column sits diagonally next to fog.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.user.User;

public class FinalBorderActor extends PlaceableActor {

	/**
	 * Cache of beach images, one slot per position index from finalBorderActorPositionModel, sized
	 * Config.SECOND_BORDER_IMAGE_COUNT on first use.
	 */
	private static PackedAsset[] secondFinalBorderAssets;
	/**
	 * Shared sea and fog images, loaded on first request and reset by disposeOnFinish.
	 */
	private static TiledAsset waterTile;
	private static TiledAsset fogWaterTile;
	public enum TileCategory {
		BEACH_TILE,
		SEA_TILE,
		FOG_TILE
	}
	/**
	 * Category this actor was built with; createChildrenAlongX uses it to choose the category of
	 * its children.
	 */
	private TileCategory type;

	public FinalBorderActor(String name, TiledAsset defaultTiledAsset,
			TiledAsset fallbackTiledAsset, TileActor baseTile, boolean isFlipped, TileCategory tileType) {
		super(name, defaultTiledAsset, fallbackTiledAsset, baseTile, isFlipped);
		this.type = tileType; 
	}

	/**
	 * Returns the border actor on the given tile and builds one if the tile is empty. Any category
	 * other than BEACH_TILE and SEA_TILE is treated as fog and also gets FINAL_BORDER_FOG_NAME. An
	 * existing FinalBorderActor is returned as it is, even if its category differs. Any other
	 * occupant raises IllegalStateException.
	 */
	public static FinalBorderActor create(int baseTileIsoX, int baseTileIsoY, TileCategory type)
	{
		TileActor tActor = TileActor.getTileActorAt(baseTileIsoX, baseTileIsoY, true, TiledAsset.WATER_BORDER_TILE);

		String name = Config.FINAL_BORDER_NAME;
		TiledAsset tAsset = null;
		if(type == TileCategory.BEACH_TILE)
		{
			if(secondFinalBorderAssets == null)
			{
				secondFinalBorderAssets = new PackedAsset[Config.SECOND_BORDER_IMAGE_COUNT];
			}
			int index = User.finalBorderActorPositionModel.getIndexForPosition(baseTileIsoX, baseTileIsoY);
			if(secondFinalBorderAssets[index] == null)
			{
				String filePath = "bgs/" + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
				// Beach image names are FINAL_BORDER_NAME plus "000" plus the 1-based index, so
				// index 2 asks for the suffix "0003".
				secondFinalBorderAssets[index] = PackedAsset.getTiledAsset(filePath, Config.FINAL_BORDER_NAME + "000" + (index+1), 1, 1);
			}
			tAsset = secondFinalBorderAssets[index];
		}
		else if(type == TileCategory.SEA_TILE)
		{
			if(waterTile == null)
			{
				String filePath = "bgs/" + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
				waterTile = PackedAsset.getTiledAsset(filePath, Config.FINAL_WATER_TILE_NAME, 1, 1);
			}
			tAsset = waterTile;
		}
		else
		{
			if(fogWaterTile == null)
			{
				String filePath = "bgs/" + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
				fogWaterTile = PackedAsset.getTiledAsset(filePath, Config.FINAL_WATER_TILE_NAME + "-fog", 1, 1);
			}
			tAsset = fogWaterTile;
			name = Config.FINAL_BORDER_FOG_NAME;
		}

		FinalBorderActor actor = null;
		if (tActor.placedActor == null)
		{
			actor = FinalBorderActor.get(name, tActor, tAsset, type);
			// Names containing FINAL_BORDER_NAME are registered as placeable actors on the stage;
			// any other name goes only into the overlay group.
			if(name.contains(Config.FINAL_BORDER_NAME))
			{
				KiwiGame.gameStage.addPlaceableActor(actor, false);	
			}
			else
			{
				KiwiGame.gameStage.overlayGroup.addActor(actor);
			}
		}
		else if (tActor.placedActor instanceof FinalBorderActor)
		{
			actor = (FinalBorderActor) tActor.placedActor;
		}
		else
		{
			throw new IllegalStateException("FinalBorderActor needs to be present at location : " + baseTileIsoX + "-" + baseTileIsoY);
		}

		return actor;
	}

	/**
	 * Fills the columns left of this actor, from isoX-1 down to -2 inclusive. Beach and sea
	 * parents get sea children and fog parents get fog children. From isoX 1 that means columns 0,
	 * -1 and -2; from -2 or lower nothing is added. Because create reuses existing border actors,
	 * a second call adds nothing.
	 */
	public  void createChildrenAlongX()
	{
		TileCategory childType = TileCategory.SEA_TILE;
		switch (type)
		{
			case BEACH_TILE:
			{
				childType = TileCategory.SEA_TILE;
			}
			break;

			case FOG_TILE:
			{
				childType = TileCategory.FOG_TILE;
			}
			break;

			default:
				break;
		}

		for(int isoX = getBasePrimaryTile().isoX - 1; isoX >= -2; isoX--)
		{
			FinalBorderActor.create(isoX,getBasePrimaryTile().isoY, childType );
		}
	}

	/**
	 * Removes whatever sits on the columns that createChildrenAlongX fills and clears each tile's
	 * reference; tiles that do not exist are skipped.
	 */
	public void clearChildrenAlongX()
	{
		for(int isoX = getBasePrimaryTile().isoX - 1; isoX >= -2; isoX--)
		{
			TileActor tActor = TileActor.getTileActorAt(isoX, getBasePrimaryTile().isoY, false);
			if (tActor != null)
			{
				KiwiGame.gameStage.removeActor(tActor.placedActor);
				tActor.placedActor = null;
			}
		}
	}

	/**
	 * Drops the image caches so the next location reloads them with its own path prefix.
	 */
	public static void disposeOnFinish()
	{
		secondFinalBorderAssets = null;
		waterTile = null;
		fogWaterTile = null;
	}

	private static FinalBorderActor get (String name, TileActor baseTile, TiledAsset tAsset, TileCategory type)
	{
		return new FinalBorderActor(name, tAsset, tAsset, baseTile, false, type);
	}

	/**
	 * tActor must be non-null; only the name of the placed actor is checked.
	 */
	public static boolean isFinalBorderExist(TileActor tActor)
	{
		return (tActor.placedActor != null && tActor.getPlaceableActor().name.contains(Config.FINAL_BORDER_NAME));
	}

	public static void addFogBorder(int isoX, int isoY)
	{
		addSeaBlock(isoX, isoY, TileCategory.FOG_TILE, false);
	}

	public static void checkAndExpandSea(BorderActor bActor)
	{
		/**
		 * We will ensure that second border(sea) only gets expanded if it will be the part first border
		 */
		if(bActor.getBasePrimaryTile().isoX == Config.BORDER_START_ISOX)
		{
			int isoX = bActor.getBasePrimaryTile().isoX;
			int isoY = bActor.getBasePrimaryTile().isoY;
				
			TileActor topActor = TileActor.getTileActorAt(isoX - 1, isoY + 1, false);
			TileActor bottomActor = TileActor.getTileActorAt(isoX - 1, isoY - 1, false);
			
			// If the diagonal neighbour one column left and one row up holds fog, the next two
			// rows become beach and the fog moves two rows further. For example, base isoY 5 with
			// fog at row 6 gives beach at rows 6 and 7 and fog at rows 8 and 9. The check below
			// does the same downward.
			if(topActor != null && topActor.placedActor != null && topActor.placedActor.name.contains(Config.FINAL_BORDER_FOG_NAME))
			{
				addSeaBlock(isoX - 1, isoY + 1, TileCategory.BEACH_TILE, true);
				addSeaBlock(isoX - 1, isoY + 2, TileCategory.BEACH_TILE, true);
				addFogBorder(Config.FINAL_BORDER_START_ISOX, isoY + 3);
				addFogBorder(Config.FINAL_BORDER_START_ISOX, isoY + 4);
			}
			if(bottomActor!= null && bottomActor.placedActor != null && bottomActor.placedActor.name.contains(Config.FINAL_BORDER_FOG_NAME))
			{
				addSeaBlock(isoX - 1, isoY - 1, TileCategory.BEACH_TILE, true);
				addSeaBlock(isoX - 1, isoY - 2, TileCategory.BEACH_TILE, true);
				addFogBorder(Config.FINAL_BORDER_START_ISOX, isoY - 3);
				addFogBorder(Config.FINAL_BORDER_START_ISOX, isoY - 4);

			}
		}
	}

	/**
	 * Lays beach from topIsoY down to bottomIsoY inclusive, replacing anything already there, then
	 * frames it with fog. Top 5 and bottom 2 give beach at rows 5 to 2, fog in column -3 at rows 6
	 * to 1, and fog blocks at rows 6 and 1.
	 */
	public static void createSea(int topIsoY, int bottomIsoY)
	{
		for(int y = topIsoY; y >= bottomIsoY; y--)
		{
			addSeaBlock(Config.FINAL_BORDER_START_ISOX, y, TileCategory.BEACH_TILE, true);
		}
		FinalBorderActor.createSeaFog(topIsoY, bottomIsoY);
	}

	/**
	 * isoX only has to be at most FINAL_BORDER_START_ISOX; the block always goes in that column at
	 * isoY. With forceWrite, an occupant there must be a FinalBorderActor and is removed together
	 * with its children. Without it, an existing actor is kept. In both cases the actor left there
	 * then builds its children along X.
	 */
	public static void addSeaBlock( int isoX, int isoY, TileCategory type, boolean forceWrite)
	{
		if(isoX <= Config.FINAL_BORDER_START_ISOX)
		{
			int x = Config.FINAL_BORDER_START_ISOX;
			TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(x, isoY, true, TiledAsset.WATER_BORDER_TILE);
			if(forceWrite && tileActor.placedActor != null)
			{
				/*
				 * Ensure that there is no Actor placed on same position
				 */
				FinalBorderActor fActor = (FinalBorderActor) tileActor.placedActor;
				// Old children are cleared first because create would otherwise reuse them and
				// keep the old category instead of the replacement's.
				fActor.clearChildrenAlongX();
				KiwiGame.gameStage.removeActor(tileActor.placedActor);
				tileActor.placedActor = null;
			}
			if(tileActor.placedActor == null)
			{
				FinalBorderActor.create(x, isoY,type);
			}
			if(tileActor.placedActor instanceof FinalBorderActor)
			{
				FinalBorderActor fActor = (FinalBorderActor) tileActor.placedActor;
				fActor.createChildrenAlongX();
			}
		}
	}

	/**
	 * Puts fog in column -3 from one row above topIsoY to one row below bottomIsoY. The two outer
	 * rows then get fog blocks without forceWrite, so any border already on them stays.
	 */
	public static void createSeaFog (int topIsoY, int bottomIsoY)
	{
		for(int i= topIsoY+1 ; i >= bottomIsoY-1 ; i--)
		{
			FinalBorderActor.create(-3, i, TileCategory.FOG_TILE);
		}
		addSeaBlock(Config.FINAL_BORDER_START_ISOX, topIsoY +1, TileCategory.FOG_TILE, false);
		addSeaBlock(Config.FINAL_BORDER_START_ISOX, bottomIsoY -1, TileCategory.FOG_TILE, false);
	}
}
