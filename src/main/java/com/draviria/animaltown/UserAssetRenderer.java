package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserAssetRenderer {
	/**
	 * Base tile coordinates grouped by the index that User.baseTilesPositionModel gives them.
	 * Filled by addToBaseTiles, handed to gameStage at the end of initialize and then cleared.
	 */
	public static HashMap<Integer, ArrayList<Integer[]>> baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();
	/**
	 * Maps each asset id to the copy that placeUserAsset actually placed, not to the source entry
	 * in User.userDataWrapper. A later asset with the same id replaces the earlier one.
	 */
	public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();

	private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	public static boolean initialRender = false;

	/**
	 * Scan limits for createTileActorsAndPlaceBorderAssets and placeStaticBackGround.
	 * updateMinMaxPosition only widens them from these starting values. addFirstBorder overwrites
	 * them from Config.
	 */
	private int minIsoX = 1;
	private int minIsoY = 0;
	private int maxIsoX = 0;
	private int maxIsoY = 0;

	/**
	 * Every actor returned by placeUserAsset, so checkInconsistentData can reseat them after a
	 * border is removed.
	 */
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();

	/**
	 * Non-border assets met during the border row scan; they are placed only after all borders and
	 * tiles exist.
	 */
	private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * At most one asset per packed tile key; the first asset seen at a tile keeps it.
	 */
	private Map<Long, UserAsset> userAssetPositionMap = new HashMap<Long, UserAsset>();
	/**
	 * Later assets whose tile key was already taken; afterAssetPlacement moves them to a free
	 * tile.
	 */
	private List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * Lazily filled cache of second border images per orientation. Each list is pre-sized to
	 * SECOND_BORDER_IMAGE_COUNT and filled by index.
	 */
	private static Map<String, ArrayList<TiledAsset>> secondBorderAssets;

	private boolean createTileActorsPositiveX = false; // flags to track whether to create tileActor's
	private boolean createTileActorsNegativeX = false;
	private boolean initTileActorsPositiveX = false;   // flag to avoid creating tile actors at the border near -1

	/**
	 * Replaces both static maps so that a repeated call starts empty. The branch order matters:
	 * populateUserAssetPositionMap must run first, because the bounds and every later lookup read
	 * the position map it fills.
	 */
	public void initialize() {
		baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();
		userAssetIdMap = new HashMap<Long, UserAsset>();
		initialRender = true;		
		if(ServerConfig.UPDATE_MARKET){
			populateUserAssetPositionMap();
			placeStaticBackGround();
			createTileActorsAndPlaceBorderAssets();
			placeFirstPriorityAssets();
			// The happiness image is refreshed only after the assets it depends on are on the map;
			// the HUD or its name plate may not exist yet.
			ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
			if(activeModeHud != null && activeModeHud.namePlate != null) {
					activeModeHud.namePlate.updateHappinessImage();
			}
		}else{
			addFirstBorder();
			createTileActors();
			createFirstAssets();
		}
		afterAssetPlacement();
		
		// The group takes the coordinates here, so the map is cleared right after to free them.
		KiwiGame.gameStage.addBaseTileCoords(baseTileCoords);
		//baseTileCoords read into baseTileGroup, so no use of keeping it in mem.
		baseTileCoords.clear();
	}
	
	@Deprecated
	private void createTileActors(){
		for (int k = maxIsoY - 2; k >= minIsoY + 2; k--) {
			for (int j = minIsoX + 2; j <= maxIsoX - 2; j++) {
                TileActor tileActor = TileActor.getTileActorAt(j, k, true);
                if(Config.BASETILE_ISO_SIZE == 1){
                	addToBaseTiles(new Integer[]{j, k});
                }else if ((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1)
                  && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1)) {
					addToBaseTiles(new Integer[]{j, k});
				}
			}
		}
	}

	// Hard coded starting assets for the old map layout
	@Deprecated
	public void createFirstAssets(){
		// Fixed ids and positions for the old layout. Each asset is placed and then has
		// initializeStateTransitions called, so its actor exists before its transitions start.
		UserAsset tent = null;
		UserAsset cafe = null;
		UserAsset rockdebris = null;
		UserAsset bunny = null;
		try {

			Asset bunnyAsset = AssetHelper.getAsset("bearcub");
			bunny = new UserAsset(233L, bunnyAsset.getFirstState(), 2, 2);
			Asset crop = AssetHelper.getAsset("pumpkin");
			UserAsset carrotUserAsset = new UserAsset(251L, crop.getLastState(), 3,5 ); 
			carrotUserAsset.place(); 
			carrotUserAsset.associatedActor.initializeStateTransitions();
			UserAsset carrotUserAsset1 = new UserAsset(252L, crop.getLastState(), 3,6 ); 
			carrotUserAsset1.place(); 
			carrotUserAsset1.associatedActor.initializeStateTransitions();
			
			// Picks the first "tent" state, in DAO order, whose next activity is HAPPYHARVEST. The
			// same rule picks the "cafe" state below.
			List<AssetState> states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent");
			for (AssetState state: states)
			{
				if(Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)) {
					tent = new UserAsset(237L, state, 7 ,4);
					break;
				}
			}
			states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe");
			for (AssetState state: states)
			{
				if(Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)) {
					cafe = new UserAsset(238L, state, 7 ,7);
					break;
				}
			}
			
			Asset rockdebrisAsset = AssetHelper.getAsset("rocks_large");
			rockdebris = new UserAsset(239L, rockdebrisAsset.getFirstState(), 6 ,6);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		bunny.place();
		bunny.associatedActor.initializeStateTransitions();
		tent.place();
		tent.associatedActor.initializeStateTransitions();
		cafe.place();
		cafe.associatedActor.initializeStateTransitions();
		rockdebris.place();
		rockdebris.associatedActor.initializeStateTransitions();
	}

	/**
	 * The second border is added first, so tiles it takes are no longer free when displaced assets
	 * look for room. Each displaced asset goes to the first tile in TileActor.freeTiles with
	 * enough room. Its new position is written back before placing, and the placed actor is synced
	 * as repositioned. An asset with no room is left unplaced.
	 */
	private void afterAssetPlacement(){
		addSecondBorderAssets_IncludingCorner();
		for(UserAsset userAsset : sameLocationAssets){
			TileActor availableTile = null;
			for(TileActor tileActor : TileActor.freeTiles){
				if(tileActor.isAvailable(userAsset.getNumTilesX(),userAsset.getNumTilesY())){
					availableTile = tileActor;
					break;
				}
			}
			if(availableTile != null){
				userAsset.xpos = availableTile.isoX;
				userAsset.ypos = availableTile.isoY;
				PlaceableActor placedActor = placeUserAsset(userAsset);
				if(placedActor != null){
					KiwiGame.gameStage.repositionedActors.add(placedActor);
				}
			}
			KiwiGame.gameStage.syncRepositionedActors();
		}
		
		for (UserAsset userAsset : leastPriorityAssets) {
			TileActor requiredTile = TileActor.getTileActorAt(userAsset.xpos, userAsset.ypos);
			if (requiredTile != null
					&& requiredTile.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY)) {
				placeUserAsset(userAsset);
			} else {
				Gdx.app.log(getClass().getSimpleName(), "Unable to place asset, ignoring : " + userAsset.id
						+ ", " + userAsset.getAsset().id);
			}
		}
		// Runs last so that every RelativeActor collected during placement is checked once all
		// placement is done.
		setRelativeActorsOrientation();
	}

	@Deprecated
	public void addFirstBorder(){		
		final int startY = 0;
		final int endY = Config.MAP_END_Y - 2;
		final int startX = 0;
		final int endX = Config.MAP_END_X - 2;
		for (int j = startX; j <= endX; j++) {
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, startY, true)));
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, endY, true)));
		}
		for (int j = startY + 1; j < endY; j++) {
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(startX, j, true)));
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(endX, j, true)));
		}
		this.minIsoX = Config.MAP_START_X;
		this.minIsoY = Config.MAP_START_Y;
		this.maxIsoX = Config.MAP_END_X;
		this.maxIsoY = Config.MAP_END_Y;		
	}
	
	private void setRelativeActorsOrientation() {
		for (RelativeActor actor : relativeActorList) {
			actor.checkForCorner();
		}
	}

	private boolean isLeastPriorityAsset(UserAsset uAsset) {
		return uAsset.getAsset().isAutoGeneratedAsset();
	}

	/**
	 * Sorts each saved asset into exactly one bucket, or skips it. An asset whose definition is
	 * missing is logged as inconsistent data and skipped. Assets not supported at the current
	 * location are recorded in otherLocationUserAssets; only inventory items among them continue.
	 */
	private void populateUserAssetPositionMap() {
		if(Config.ENABLE_LOCAL_STORE_USER_DATA){
			User.userData.otherLocationUserAssets.clear();
		}
		for (UserAsset userAsset : User.userDataWrapper.userAssets) {
			Asset asset = userAsset.getAsset();
			if(asset == null){
				KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString()); 
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
			}else{	
				
				if(!Config.CURRENT_LOCATION.isSupported(asset)){
					User.userData.otherLocationUserAssets.add(userAsset);
					if(!userAsset.isInventoryItem){
						continue;//not supported in this location
					}
				}
								
				// The key packs x and y into one long, so assets at the same tile share a key. For
				// example, (3,5) gives 3 * Integer.MAX_VALUE + 5 = 6442450946. getUserAssetAtPosition and
				// placeStaticBackGround must use the same formula.
				long coordinate = userAsset.xpos * (long) Integer.MAX_VALUE + userAsset.ypos;
				
				if (isLeastPriorityAsset(userAsset)) {
					leastPriorityAssets.add(userAsset);
				} else if(userAsset.isInventoryItem){
					UserAsset newAsset = new UserAsset(userAsset.id, userAsset.getState(), userAsset.xpos, userAsset.ypos, 
							userAsset.getStateStartTime(), userAsset. getActivityStartTime(), userAsset.flipStatus, userAsset.happiness, 
							userAsset.isInventoryItem, userAsset.regenerateCount, userAsset.maxRegenerateCount, userAsset.level, userAsset.craftitem, userAsset.contractLevel);								
					newAsset.remove();
					newAsset.addUserAssetToInventory();
				} else {
					UserAsset sameLocationAsset = userAssetPositionMap.get(coordinate);
					// A clash with a first border holder drops the newcomer entirely. Any other
					// clash queues it for relocation.
					if (sameLocationAsset != null) {
						if(!sameLocationAsset.getAsset().isFirstBorder()) { // ignore first border assets
							sameLocationAssets.add(userAsset);
						}
					} else {
						userAssetPositionMap.put(coordinate, userAsset);
						updateMinMaxPosition(userAsset);
					}
				}
			} 
		}
	}
	
	/**
	 * Called only for assets that take a position map slot. The result is copied to Config.MAP_*
	 * on every call. Example: starting from the defaults, assets at (4,2) and (-3,7) give minX -3,
	 * maxX 4, minY 0 and maxY 7.
	 */
	private void updateMinMaxPosition(UserAsset userAsset){
		if(userAsset.getAsset() != null){
			if (userAsset.xpos < minIsoX) {
				this.minIsoX = userAsset.xpos;
			}
			if (userAsset.xpos > maxIsoX) {
				this.maxIsoX = userAsset.xpos;
			}
			if (userAsset.ypos < minIsoY) {
				this.minIsoY = userAsset.ypos;
			}
			if (userAsset.ypos > maxIsoY) {
				this.maxIsoY = userAsset.ypos;
			}
			Config.MAP_START_X = minIsoX;
			Config.MAP_START_Y = minIsoY;
			Config.MAP_END_X = maxIsoX;
			Config.MAP_END_Y = maxIsoY;
		}
	}
	
	/**
	 * Uses the same key packing as populateUserAssetPositionMap, so a lookup matches only an asset
	 * stored at exactly (isoX, isoY).
	 */
	private UserAsset getUserAssetAtPosition(int isoX, int isoY){
		long coordinate = isoX * (long) Integer.MAX_VALUE + isoY;
		return userAssetPositionMap.get(coordinate);
	}
	
	// Traverse all tile actors and create them
	// Place border assets and set createTileActorsPositiveX = false | createTileActorsNegativeX = false
	// to avoid creation of tile actors for transition part - from positive X to -Xve
	// These transition part tiles will be created in case of secondary border assets neighbours
	private void createTileActorsAndPlaceBorderAssets(){
		// Two cursors start just outside each end of the row and step inward together. With
		// minIsoX 0 and maxIsoX 4, they visit the pairs (0,4), (1,3) and (2,2), then break at
		// (3,1).
		int positiveX = minIsoX - 1;
		int negativeX = maxIsoX + 1;
		for(int k = maxIsoY; k >= minIsoY; k--){
			boolean toggleAfterProcessing = false;
			// A first border in the BORDER_START_ISOX column switches the positive-side flag on
			// for the first such row. On each later such row, the flag stays on for that row only
			// and is switched off after it.
			UserAsset firstUserAsset = getUserAssetAtPosition(Config.BORDER_START_ISOX, k);
			if(firstUserAsset != null && firstUserAsset.getAsset().isFirstBorder()) {
				if(!initTileActorsPositiveX) {
					initTileActorsPositiveX = !initTileActorsPositiveX;
				} else {
					toggleAfterProcessing = true;
				}
			}
			createTileActorsPositiveX = initTileActorsPositiveX;
			for(int j = minIsoX; j <= maxIsoX; j++){
				positiveX++;
				negativeX--;
				
				if(positiveX > negativeX) {
					break;
				}
				// A side's tile is created before that side's flag is toggled below. Tiles appear
				// only between pairs of first borders met on that side.
				if(createTileActorsPositiveX) {
					TileActor tileActor = TileActor.getTileActorAt(positiveX, k, true);
					checkAddToBaseTiles(tileActor);
				}
			
				if(createTileActorsNegativeX) {
					TileActor tileActor = TileActor.getTileActorAt(negativeX, k, true);
					checkAddToBaseTiles(tileActor);
				}
												
				UserAsset userAssetPostiveX = getUserAssetAtPosition(positiveX, k);
				if(userAssetPostiveX != null){
					if(userAssetPostiveX.getAsset().isFirstBorder())
					{	
						createTileActorsPositiveX = !createTileActorsPositiveX;
						placeUserAsset(userAssetPostiveX);
					} else {
						firstPriorityAssets.add(userAssetPostiveX);
					}
				}
				
				UserAsset userAssetNegativeX = getUserAssetAtPosition(negativeX, k);
				// When the cursors meet on the middle tile, the negative side skips it so that its
				// asset is not placed or queued twice.
				if(positiveX != negativeX && userAssetNegativeX != null){
					if(userAssetNegativeX.getAsset().isFirstBorder())
					{
						createTileActorsNegativeX = !createTileActorsNegativeX;
						placeUserAsset(userAssetNegativeX);
					} else {
						firstPriorityAssets.add(userAssetNegativeX);
					}
				}				
			}
			if(toggleAfterProcessing) {
				initTileActorsPositiveX = false;
			}
			// The negative side always starts each row with tile creation off, and the cursors are
			// reset for the next row.
			createTileActorsNegativeX = false;
			positiveX = minIsoX - 1;
			negativeX = maxIsoX + 1;
		}
	}
	
	/**
	 * Walks the BORDER_START_ISOX column from top to bottom and pairs up rows holding first
	 * borders. Each pair gives one sea span. For example, borders at y 9, 4, 2 and -1 create seas
	 * (9,4) and (2,-1). A last border with no partner creates no sea.
	 */
	private void placeStaticBackGround(){
		int seaTopIsoY = 0;
		boolean placeSea = false;
		boolean postModify = false;
		for(int i = maxIsoY; i >= minIsoY; i--){
			long coordinate = Config.BORDER_START_ISOX * (long) Integer.MAX_VALUE + i;
			if(userAssetPositionMap.containsKey(coordinate)){
				boolean isFirstBorder = userAssetPositionMap.get(coordinate).getAsset().isFirstBorder();
				if(isFirstBorder) {
					if(placeSea) {
						postModify  = true;
					}else {
						placeSea = true;
						seaTopIsoY = i;
					}
				}
			}
			if(postModify) {
				placeSea = false;
				postModify = false;
				int seaBottomIsoY = i;
				FinalBorderActor.createSea(seaTopIsoY, seaBottomIsoY);
			}
		}
	}
	
	/**
	 * Places a fresh copy built from every field of the source asset, not the source itself. The
	 * returned actor is sorted into the border or relative list for the later passes in
	 * afterAssetPlacement.
	 */
	private PlaceableActor placeUserAsset(UserAsset uasset) {
			UserAsset newAsset = new UserAsset(uasset.id, uasset.getState(), uasset.xpos, uasset.ypos, 
												uasset.getStateStartTime(), uasset. getActivityStartTime(), uasset.flipStatus,uasset.happiness, 
												uasset.isInventoryItem, uasset.regenerateCount, uasset.maxRegenerateCount, uasset.level, uasset.craftitem, uasset.contractLevel);		
			EventLogger.INIT_USER_DATA.debug("Adding Asset : " + newAsset);
			userAssetIdMap.put(newAsset.id, newAsset);
			PlaceableActor actor = newAsset.place();
			tempPlaceableActors.add(actor);
			if(actor instanceof BorderActor){
				borderActorList.add((BorderActor) actor);
			}else if(actor instanceof RelativeActor){
				relativeActorList.add((RelativeActor) actor);
			}
			return actor;
	
	}
	
	private void placeFirstPriorityAssets() {
		// Placed in the order the row scan met the assets.
		for (UserAsset userAsset : firstPriorityAssets) {
			placeUserAsset(userAsset);
		}
	}
	
	// Avoid orphan trees by finding out Border actor without another adjacent border actor
	// If such border actor found, remove that actor and treat its associated neighbor tiles
	// Add the tiles between it and the next border actors to the base tiles
	private void checkInconsistentData() {
		if(ServerConfig.CHECK_INCONSTENT_DATA) {
			boolean foundInConsistency = false;
			Iterator<BorderActor> iterator = borderActorList.iterator();
			while(iterator.hasNext()) {
				PlaceableActor thicket = iterator.next();
				if(thicket == null || thicket.getBasePrimaryTile() == null) {
					continue;
				}
				int isoX = thicket.getBasePrimaryTile().isoX;
				int isoY = thicket.getBasePrimaryTile().isoY;
				if(checkSingleBorderActor(thicket)) {
					foundInConsistency = true;
					TileActor tileActor;
					// The base tile is saved before removal so that the rightward walk can start
					// again from the removed actor's tile.
					TileActor baseTileActor = thicket.getBasePrimaryTile();
					ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, thicket, null, true);
					List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);
					KiwiGame.gameStage.removeActor(thicket);
					for(TileActor targetTileActor : neighbourTileActors) {					
						if(targetTileActor != null && targetTileActor.getPlaceableActor() instanceof BorderActor
								&& checkSingleBorderActor(targetTileActor.placedActor)) {
							checkInconsistentData();
						}
					}
					// These walks stop at a BorderActor, creating tiles as they go, or at the map's
					// bounds when no other border lies further along the row on that side.
					isoX--;
					tileActor = TileActor.getTileActorAt(isoX, isoY, true);
					while( !(tileActor.placedActor instanceof BorderActor) && tileActor.isoX >= minIsoX ) {
						checkAddToBaseTiles(tileActor);
						tileActor = TileActor.getTileActorAt(tileActor.isoX - 1, isoY, true);
					}
					isoX = baseTileActor.isoX;
					isoY = baseTileActor.isoY;
					tileActor = TileActor.getTileActorAt(isoX + 1, isoY, true);
					while( !(tileActor.placedActor instanceof BorderActor) && tileActor.isoX <= maxIsoX ) {
						checkAddToBaseTiles(tileActor);
						tileActor = TileActor.getTileActorAt(tileActor.isoX + 1, isoY, true);
					}
				}
			}
			if(foundInConsistency) {
				List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
				Iterator<PlaceableActor> placeableIterator = tempPlaceableActors.iterator();
				while(placeableIterator.hasNext()) {
					PlaceableActor userActor = placeableIterator.next();
					// Only actors covering more than one tile in x or y are reseated.
					if(userActor == null || (userActor.getTilesX() <= 1 && userActor.getTilesY() <= 1)) {
						continue;
					}
					TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.xpos, userActor.userAsset.ypos, true);
					boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, true);
					if(!isPlaced) {
						misplacedActors.add(userActor);
						continue;
					}
					IsometricRenderer.updateDependencyMap(userActor, 2, true);
				}
				// Actors that failed to fit are handled only after all others are back in place,
				// so placeOnFreeTile sees the final layout.
				placeableIterator = misplacedActors.iterator();
				while(placeableIterator.hasNext()) {
					PlaceableActor userActor = placeableIterator.next();
					userActor.placeOnFreeTile();
					IsometricRenderer.updateDependencyMap(userActor, 2, true);
				}
			}
		}
	}
	
	/**
	 * Counts the four edge neighbours that hold a BorderActor or a final border. Example: a border
	 * with only one such neighbour gives 1 and returns true.
	 */
	private boolean checkSingleBorderActor(PlaceableActor thicket) {
		int numberOfBorderActorNeighbours = 0;
		for(TileActor tileActor : getNeighbourTiles(thicket)) {
			if(tileActor != null && (tileActor.getPlaceableActor() instanceof BorderActor || FinalBorderActor.isFinalBorderExist(tileActor))) {
				numberOfBorderActorNeighbours++;
			}
		}
		return numberOfBorderActorNeighbours < 2;
	}
	
	/**
	 * Returns the neighbours in the order right, top, left, bottom. Entries can be null, because
	 * false here does not create missing tiles.
	 */
	private List<TileActor> getNeighbourTiles(PlaceableActor thicket) {
		int isoX = thicket.getBasePrimaryTile().isoX;
		int isoY = thicket.getBasePrimaryTile().isoY;
		List<TileActor> neighbourTileActors = new ArrayList<TileActor>();
		neighbourTileActors.add(TileActor.getTileActorAt(isoX + 1, isoY, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY + 1, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX - 1, isoY, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY - 1, false));
		return neighbourTileActors;
	}
	
	private void addSecondBorderAssets_IncludingCorner(){
		// The repair runs first, so removed borders get no second border.
		if(ServerConfig.CHECK_INCONSTENT_DATA) {
			checkInconsistentData();
		}
		Iterator<BorderActor> iterator = borderActorList.iterator();
		while (iterator.hasNext()) {
			PlaceableActor borderActor = iterator.next();
			String pos = getBorderString(borderActor.getBasePrimaryTile());
			int i = getBorderSide(pos);
			// Only sides 0 to 7 grow a second border; 8 means the neighbour letters matched no
			// single side or corner.
			if(i != 8 && borderActor instanceof BorderActor) {
				UserAssetRenderer.addSecondBorderNeighbours(borderActor, i, true);
			}
		}
	}
	
	/**
	 * Uses the same rule as createTileActors: when BASETILE_ISO_SIZE is not 1, only tiles with
	 * both coordinates odd are recorded.
	 */
	private static void checkAddToBaseTiles(TileActor tileActor){
		if(Config.BASETILE_ISO_SIZE == 1){
        	addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
        }else if ((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1)
        		&& (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1)) {
			addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
		}
	}
	
	public static void addToBaseTiles(Integer[] baseTileCoord) {
		// Coordinates that get the same index share one list. The list is created on first use.
		int index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
		ArrayList<Integer[]> list = baseTileCoords.get(index);
		if(list == null) {
			list = new ArrayList<Integer[]>() ;
		}
		list.add(baseTileCoord);
		baseTileCoords.put(index, list);
	}
	
	/**
	 * Appends T, R, B or L for each neighbour that is missing or holds a second border. Letters
	 * always come in that order, so corners come out as TR, TL, RB or BL. A null tile gives null.
	 */
	public static String getBorderString(TileActor targetTileActor){
		if(targetTileActor == null)
			return null;
		
        StringBuffer borderString = new StringBuffer();
        TileActor tileActor;
        tileActor = targetTileActor.getNextTileActorOnYAxis();
		if (tileActor == null)
			borderString.append("T");
        else if (tileActor.isPlacedActorSecondBorder())
			borderString.append("T");
        
        tileActor = targetTileActor.getNextTileActorOnXAxis();
		if (tileActor == null)
			borderString.append("R");
        else if (tileActor.isPlacedActorSecondBorder())
			borderString.append("R");

        tileActor = targetTileActor.getPrevTileActorOnYAxis();
		if (tileActor == null)
			borderString.append("B");
        else if (tileActor.isPlacedActorSecondBorder())
			borderString.append("B");

        tileActor = targetTileActor.getPrevTileActorOnXAxis();
		if (tileActor == null)
			borderString.append("L");
        else if (tileActor.isPlacedActorSecondBorder())
			borderString.append("L");

		return borderString.toString();
	}
	
	// Convert strings into constant integers
	public static int getBorderSide(String borderString){
		// Both letter orders are accepted for each corner. Any other string, such as a null, three
		// letters or an opposite pair like TB, gives 8.
		int side = 8;
		if(borderString != null) {
			if (borderString.equals("T"))
				side = 0;
			else if (borderString.equals("R"))
				side = 1;
			else if (borderString.equals("B"))
				side = 2;
			else if (borderString.equals("L"))
				side = 3;
			else if (borderString.equals("LT") || borderString.equals("TL"))
				side = 4;
			else if (borderString.equals("RT") || borderString.equals("TR"))
				side = 5;
			else if (borderString.equals("RB") || borderString.equals("BR"))
				side = 6;
			else if (borderString.equals("LB") || borderString.equals("BL"))
				side = 7;
		}
		return side;
	}

	// Creates the second border forest and fog on the open side(s) of a border actor
	public static void addSecondBorderNeighbours(PlaceableActor borderActor, int scanSide, boolean updateBoundaries){
		// For one side, this adds a forest tile one step out and fog two steps out. Corners also
		// cover the diagonal and add two more fog tiles. Example: a border at (10,5) with side 5
		// can add forests at (10,6), (11,5) and (11,6), and fog up to (12,7), each subject to the
		// checks in the helpers.
		int isoX = borderActor.getBasePrimaryTile().isoX;
		int isoY = borderActor.getBasePrimaryTile().isoY;
		if(updateBoundaries) {
			updateMapBoundryCoordinates(borderActor);
		}
		
		switch(scanSide){
		case 0: /*Top*/ addSecondBorderAssets(isoX, isoY + 1, isoX, isoY + 2, scanSide );
						break;
		
		case 1: /*Right*/addSecondBorderAssets(isoX + 1, isoY, isoX + 2, isoY, scanSide);
						break;
		
		case 2: /*Bottom*/addSecondBorderAssets(isoX, isoY - 1, isoX, isoY - 2, scanSide );
						break;
		
	case 3: /*Left*/	addSecondBorderAssets(isoX - 1, isoY, isoX - 2, isoY, scanSide);
						break;
		
	case 4: /*Top-Left*/
				addSecondBorderAssets(isoX, isoY + 1, isoX, isoY + 2, scanSide );
				addSecondBorderAssets(isoX - 1, isoY, isoX - 2, isoY, scanSide);
				addSecondBorderAssets(isoX - 1, isoY + 1, isoX - 1, isoY + 2, scanSide );
				
			
				
				createSecondBorderFog(isoX - 2, isoY + 1 );
				createSecondBorderFog(isoX - 2, isoY + 2 );
			break;
					
		case 5: /*Top-Right*/
				addSecondBorderAssets(isoX, isoY + 1, isoX, isoY + 2, scanSide );
				addSecondBorderAssets(isoX + 1, isoY, isoX + 2, isoY, scanSide);
				addSecondBorderAssets(isoX + 1, isoY + 1, isoX + 1, isoY + 2, scanSide );
			
				
				createSecondBorderFog(isoX + 2, isoY + 1 );
				createSecondBorderFog(isoX + 2, isoY + 2 );
			
			break;
					
		case 6: /*Bottom-Right*/
				addSecondBorderAssets(isoX, isoY - 1, isoX, isoY - 2, scanSide );
				addSecondBorderAssets(isoX + 1, isoY, isoX + 2, isoY, scanSide);
				addSecondBorderAssets(isoX + 1, isoY - 1, isoX + 1, isoY - 2, scanSide );
			
				
				createSecondBorderFog(isoX + 2, isoY - 1 );
				createSecondBorderFog(isoX + 2, isoY - 2 );	
			break;
					
		case 7: /*Bottom-Left*/
				addSecondBorderAssets(isoX, isoY - 1, isoX, isoY - 2, scanSide );
				addSecondBorderAssets(isoX - 1, isoY, isoX - 2, isoY, scanSide);
				addSecondBorderAssets(isoX - 1, isoY - 1, isoX - 1, isoY - 2, scanSide );
			
				
				createSecondBorderFog(isoX - 2, isoY - 1 );
				createSecondBorderFog(isoX - 2, isoY - 2 );		
			break;
		}
	}
	
	// Grows the map bounds by 3 tiles on each side the border actor gets close to
	public static void updateMapBoundryCoordinates(PlaceableActor borderActor){
		// Each edge is checked on its own and grows by exactly 3 per call, however far the border
		// lies beyond it. Example: with MAP_START_X 0, a border at x 2 gives 2-3 = -1 < 0, so the
		// start becomes -3.
		if((borderActor.getBasePrimaryTile().isoX-3 < Config.MAP_START_X))
			Config.MAP_START_X -=3;
		if ((borderActor.getBasePrimaryTile().isoY-3 < Config.MAP_START_Y))
			Config.MAP_START_Y-=3;
		if ((borderActor.getBasePrimaryTile().isoX+3 > Config.MAP_END_X))
			Config.MAP_END_X+=3;
		if ((borderActor.getBasePrimaryTile().isoY+3 > Config.MAP_END_Y))
			Config.MAP_END_Y+=3;
	}
	// Create second border asset actor, place
	public static void addSecondBorderAssets(int isoX1, int isoY1, int isoX2, int isoY2, int scanSide) {
			// Only acts when either tile lies beyond FINAL_BORDER_START_ISOX. An empty tile gets a
			// forest and fog behind it. A tile already holding a second border forest gets fog
			// behind only if that tile is free. Any other occupant is left alone.
			if(isoX1 > Config.FINAL_BORDER_START_ISOX || isoX2 > Config.FINAL_BORDER_START_ISOX) {
				TileActor tileActor =  KiwiGame.gameStage.baseTileGroup.getTileAt(isoX1, isoY1);
				if (tileActor == null||tileActor.makePlaceForSecondBorderForest()) {
					
					tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX1, isoY1, true);
					if (tileActor.placedActor == null) {
					createSecondBorderActor(tileActor, scanSide);
					createSecondBorderFog(isoX2, isoY2);
				} else if (tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)) {
						if(KiwiGame.gameStage.baseTileGroup.getTileAt(isoX2,
								isoY2, true).placedActor == null)
						createSecondBorderFog(isoX2, isoY2);
					}
				}
			}
	}
	
	// Creates the fog on the given position if no tile exists there yet
	public static void createSecondBorderFog(int isoX, int isoY) {
		// Fog is added only where no tile existed yet, so it never covers an existing tile. The
		// sprite sheet path depends on the current location's prefix.
		if(isoX > Config.FINAL_BORDER_START_ISOX) {
			TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY);
			if (tileActor == null) {
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, true);
			String filePath = "bgs/" + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
			SecondBorderActor fogActor = new SecondBorderActor(Config.SECOND_BORDER_FOG_NAME, PackedAsset.getTiledAsset(filePath, Config.SECOND_BORDER_NAME + "-fog", 1, 1),
																null, tileActor, false);
			KiwiGame.gameStage.addPlaceableActor(fogActor, false);
			}
		}
	}
	
	public static BorderActor createBorderAsset(TileActor targetBaseTile){
		// Shuffles the list from AssetHelper.getBorderAssets in place and takes the first entry,
		// giving a random border asset. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		List<Asset> borderAssets = AssetHelper.getBorderAssets();
		Collections.shuffle(borderAssets);
		Asset thicketAsset = borderAssets.get(0);

		return thicketAsset.place(targetBaseTile, BorderActor.class );
	}
	
	// Creates the second border forest actor on the given tile
	public static PlaceableActor createSecondBorderActor(TileActor targetBaseTile, int scanSide){
		
		// The image depends on the orientation from scanSide and on the index from
		// secondBorderActorPositionModel. Each orientation and index pair is loaded once and then
		// reused. The lists are pre-filled with nulls so that set(index) works. The index must be
		// below SECOND_BORDER_IMAGE_COUNT.
		String orientation = SecondBorderActor.getOrientation(scanSide);
		if(secondBorderAssets == null) {
			secondBorderAssets = new HashMap<String, ArrayList<TiledAsset>>();
		}
		int index = User.secondBorderActorPositionModel.getIndexForPosition(targetBaseTile.isoX, targetBaseTile.isoY);
		if (secondBorderAssets.get(orientation) == null) {
			ArrayList<TiledAsset> lst = new ArrayList<TiledAsset>(Config.SECOND_BORDER_IMAGE_COUNT);
			for(int i = 0 ; i < Config.SECOND_BORDER_IMAGE_COUNT ; i++) {
				lst.add(null);
			}
			secondBorderAssets.put(orientation, lst);
		} 
		if (secondBorderAssets.get(orientation).get(index) == null) {
			String filePath = "bgs/" + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
			secondBorderAssets.get(orientation).set(index, PackedAsset.getTiledAsset(filePath, Config.SECOND_BORDER_NAME + "-" + orientation + "-" + index, 1, 1));
		} 
		SecondBorderActor forestActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets.get(orientation).get(index), null, targetBaseTile, false);
		KiwiGame.gameStage.addPlaceableActor(forestActor, false);
		return forestActor;
	}
	
	/**
	 * Leaves the map null; initialize creates a new one, so it must run again before
	 * placeUserAsset is used.
	 */
	public static void disposeAfterInitialize() {
		userAssetIdMap.clear();
		userAssetIdMap = null;
	}
	/**
	 * Keeps the cache object but drops every loaded image list, so the next
	 * createSecondBorderActor call reloads them.
	 */
	public static void disposeOnFinish() {
		if(secondBorderAssets != null) {
			secondBorderAssets.clear();
		}
		baseTileCoords.clear();
	}
}
