/*
 * Drives a helper character that walks over the tile grid to a free tile beside a placeable actor
 * and plays that actor's activity animation there. moveTo chooses the target by scanning rings of
 * tiles around the actor's footprint at a growing radius and taking the first candidate the
 * PathFinder can reach. The superclass then walks the helper there through getNextTile and
 * canMoveToNextTile. Arrival raises REACHED, which passes the helper to Helper. RESUMED makes
 * lastTargetActor act on the helper, or frees the helper when that actor is gone. The helper keeps
 * itself listed in the action-actor list of the tile it stands on, and other helpers read that
 * list to avoid sharing a target tile.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.PathFinder;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.util.Utility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor {

	private Helper helper = null;
	private PathFinder pathFinder = null;
	/**
	 * Whether the helper must face the other way on arrival; it is set together with the chosen
	 * target tile and applied in startActivity.
	 */
	private boolean flipWhenReached = false;
	/**
	 * Actor this helper last worked for; on RESUMED it is asked to act again if it still stands on
	 * a tile.
	 */
	public PlaceableActor lastTargetActor;
	private UserAnimalHelper userAnimalHelper;

	public HelperActor(Helper helper, SpriteAsset spriteAsset, SpriteAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(helper.name, spriteAsset, fallbackAsset, baseTile, isFlipped);
		this.helper = helper;
		this.pathFinder = new PathFinder();

		asyncSetState(ActionActorState.IDLE);
	}

	/**
	 * Moves the helper's entry from the old tile's action-actor list to the new tile's list; a
	 * null tile changes nothing and returns null.
	 */
	@Override
	public TileActor setBasePrimaryTile(TileActor tileActor)
	{
		if(tileActor != null){
			// remove self from previous tileActor
			TileActor prevBaseTile = getBasePrimaryTile();
			if (prevBaseTile != null)
				prevBaseTile.getActionActorsList().remove(this);
			super.setBasePrimaryTile(tileActor);
			tileActor.getActionActorsList().add(this);
	    }
		return tileActor;
	}

	@Override
	protected void setState(ActionActorState newState)
	{
		// Runs after the base class records the state. REACHED reports to Helper. RESUMED hands
		// the helper back to lastTargetActor; if that actor is gone or off the grid, the helper
		// drops to IDLE, which takes the default branch and restores defaultAsset, and is then
		// freed. Every other state shows defaultAsset.
		super.setState(newState);
		switch (currentState) {
			case REACHED:
				Helper.helperReached(this);
				break;

			case RESUMED:
				if(lastTargetActor != null && lastTargetActor.getBasePrimaryTile() != null )
				{
					lastTargetActor.doHelperAction(this);
				}
				else
				{
					setState(ActionActorState.IDLE);
					Gdx.app.debug(getClass().toString(), this.name + " is free. There is no actor to act upon");
					Helper.freeHelper(this);
				}

				break;

			default:
				setAsset(defaultAsset);
				break;
		}
	}

	@Override
	protected float getWalkSpeed() {
		return 200.0f;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
		return SpriteAnimation.getAnimation(helper, actionType);
	}

	@Override
	protected TileActor getNextTile() {
		return pathFinder.getNextTile(getBasePrimaryTile());
	}

	@Override
	protected void destinationReached() {
		asyncSetState(ActionActorState.REACHED);
	}

	/**
	 * A blocked path ends the walk where the helper stands and counts as arrival.
	 */
	@Override
	protected void nextTileUnavailable() {
		destinationReached();
	}

	@Override
	protected void resetPath(TileActor start, TileActor goal) {
		pathFinder.setStartAndGoal(start, goal);
	}

	public Helper getHelper() {
		return helper;
	}

	public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
		this.userAnimalHelper = userAnimalHelper;
	}

	public UserAnimalHelper getUserAnimalHelper() {
		return userAnimalHelper;
	}
	
	/**
	 * Any walkable tile may be crossed, but the target tile only when no other action actor is on
	 * it, so two helpers do not end up on the same target.
	 */
	@Override
	protected boolean canMoveToNextTile(TileActor nextTile)
	{
		return (nextTile != null ? (nextTile.isWalkable() && (nextTile != targetTile || nextTile.getActionActorsList().isEmpty())) : false); 
	}

	/**
	 * Plays the activity's helper animation in the BUSY state. setState must run first because it
	 * resets the asset to defaultAsset. The flip happens when flipWhenReached and isFlipped
	 * differ. Without such an animation the helper goes IDLE, and a null activity changes nothing.
	 */
	public void startActivity(Activity activity)
	{
		if(activity != null)
		{
			SpriteAsset activityAsset = getAsset(ActionType.ACTIVITY.setSuffix(activity.helperAction));
			if(activityAsset != null)
			{
				setState(ActionActorState.BUSY);
				setAsset(activityAsset);

				if((this.flipWhenReached == true && this.isFlipped == false) || (this.flipWhenReached == false && this.isFlipped == true))
				{
					this.flip();
				}
			}
			else
			{
				setState(ActionActorState.IDLE);
			}
		}
	}

	/**
	 * Each side scan adds one edge of the ring at distance radius around the footprint, and the
	 * map value says whether the helper must flip there. backLeft scans row y+h+r from column x-r
	 * to x+w+r-1: a 2x2 actor at (10,10) with radius 0 gives row 12, columns 10 to 11.
	 */
	private void backLeft(int actorTileX, int actorTileY, int actorTileWidth, int actorTileHeight, int radius, Map<TileActor, Boolean> actorMap)
	{
		int YEndPoint = actorTileY + actorTileHeight + radius;
		int XStartPoint = actorTileX - radius;

		int XEndPoint = XStartPoint + actorTileWidth -1 + radius*2;
		List<TileActor> tileActorsList = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, XStartPoint, XEndPoint, YEndPoint, true, this);
		for(TileActor tileActor : tileActorsList)
		{
			actorMap.put(tileActor, true);
		}
	}

	/**
	 * backRight scans column x+w+r from row y-r to y+h+r-1; for the same actor that is column 12,
	 * rows 10 to 11.
	 */
	private void backRight(int actorTileX, int actorTileY, int actorTileWidth, int actorTileHeight, int radius, Map<TileActor, Boolean> actorMap)
	{
		int YEndPoint = actorTileY - radius;
		int XStartPoint = actorTileX + actorTileWidth + radius;

		List<TileActor> tileActorsList = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, XStartPoint, YEndPoint, YEndPoint + actorTileHeight -1 + radius*2, true, this);
		for(TileActor tileActor : tileActorsList)
		{
			actorMap.put(tileActor, false);
		}
	}

	/**
	 * frontLeft scans column x-r-1 from row y+h+r down to y-r; for the same actor that is column
	 * 9, rows 12 down to 10.
	 */
	private void frontLeft(int actorTileX, int actorTileY, int actorTileWidth, int actorTileHeight, int radius, Map<TileActor, Boolean> actorMap)
	{
		int YEndPoint = actorTileY + actorTileHeight + radius;
		int XStartPoint = actorTileX - (radius + 1);

		List<TileActor> tileActorsList = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, XStartPoint, YEndPoint, YEndPoint - actorTileHeight - radius*2, true, this) ;
		for(TileActor tileActor : tileActorsList)
		{
			actorMap.put(tileActor, true);
		}
	}

	/**
	 * frontRight scans row y-r-1 from column x+w+r down to x-r-1; for the same actor that is row
	 * 9, columns 12 down to 9.
	 */
	private void frontRight(int actorTileX, int actorTileY, int actorTileWidth, int actorTileHeight, int radius, Map<TileActor, Boolean> actorMap)
	{
		int YEndPoint = actorTileY - (radius + 1);
		int XStartPoint = actorTileX + actorTileWidth + radius;

		int XEndPoint = XStartPoint - ((radius + 1) *2) - actorTileWidth + 1;
		List<TileActor> tileActorsList = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, XStartPoint, XEndPoint, YEndPoint, true, this) ;
		for(TileActor tileActor : tileActorsList)
		{
			actorMap.put(tileActor, false);
		}
	}


	/**
	 * The order of the side scans sets candidate priority, because LinkedHashMap keeps
	 * first-insertion order. A tile found again keeps its place but takes the later flip value.
	 * Flipped helpers try the back-left side first, the others the back-right side.
	 */
	private Map<TileActor, Boolean> findActualTargetTile(int actorTileX, int actorTileY, int actorTileWidth, int actorTileHeight, int radius, Map<TileActor, Boolean> actorMap, boolean isFlipped)
	{
		if(isFlipped)
		{
			//iterate back
			backLeft(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
			backRight(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
			//iterate front
			frontLeft(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
			frontRight(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
		}
		else
		{
			//iterate back
			backRight(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
			backLeft(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
			//iterate front
			frontRight(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
			frontLeft(actorTileX, actorTileY, actorTileWidth, actorTileHeight, radius, actorMap);
		}

		//Finally check the single corner tile beyond the actor's top corner
		List<TileActor> tileActorsList = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, actorTileX+actorTileWidth+radius, actorTileX+actorTileWidth+radius, actorTileY+actorTileHeight+radius, true, this);
		if(!tileActorsList.isEmpty())
		{
			actorMap.put(tileActorsList.get(0), true);
		}

		return actorMap;
	}

	private TileActor findActualTargetTile(PlaceableActor actor, Activity.HelperPosition position)
	{
		TileActor tempActor = null;
		boolean found = false;
		int actorBaseTileX = actor.getBasePrimaryTile().isoX;
		int actorBaseTileY = actor.getBasePrimaryTile().isoY;		
		int actorTileWidth = actor.getTilesX();
		int actorTileHeight = actor.getTilesY();
		int actorHexTopX = actorBaseTileX + actorTileWidth;
		int actorHexTopY = actorBaseTileY + actorTileHeight;
		int helperTileX = getBasePrimaryTile().isoX;
		int helperTileY = getBasePrimaryTile().isoY;
		boolean isHelperPositionFlipped = false;

		// Check on which side of the actor's diagonal the helper stands;
		// this decides whether the left or right side is searched first for a clear tile
		int crossProduct = (actorHexTopX - actorBaseTileX) * (helperTileY - actorBaseTileY) - (actorHexTopY - actorBaseTileY) * (helperTileX - actorBaseTileX); //cross product
		if(crossProduct > 0)
		{
			isHelperPositionFlipped =  true;
		}


		if(!found && TileActor.freeTiles.size() > 0 )
		{
			//find all the possible target tile
			Map<TileActor, Boolean> validTilesActors = new LinkedHashMap<TileActor, Boolean>();
			int range = 0;
			int maxRange = 5;
			// The radius grows from 0 to at most 4 and stops at the first radius that yields any
			// candidate, so nearer rings win.
			while(range < maxRange && validTilesActors.isEmpty())
			{
				validTilesActors = findActualTargetTile(actorBaseTileX, actorBaseTileY, actor.getTilesX(), actor.getTilesY(), range, validTilesActors, isHelperPositionFlipped);
				range++;
			}

			//Now select the tile on the basis of path length
			if(validTilesActors != null)
			{
				for(TileActor validTileActor : validTilesActors.keySet())
				{
					// A candidate is accepted when the path finder finds a non-empty path to it or
					// when it is the helper's own tile; its flip flag is kept for startActivity.
					pathFinder.setStartAndGoal(getBasePrimaryTile(), validTileActor);
					if((pathFinder.getFinalPathLength() > 0) || (validTileActor == getBasePrimaryTile()))
					{
						tempActor = validTileActor;
						found =  true;
						flipWhenReached = validTilesActors.get(validTileActor);
						break;	
					}
				}
			}

		}

		// With no free tiles, or no reachable candidate, the helper stays on its current tile.
		if(!found)
		{
			tempActor = getBasePrimaryTile();
		}

		return tempActor;
	}

	/**
	 * Does nothing when the actor's current state has no activity.
	 */
	public void moveTo(PlaceableActor placeableActor)
	{
		Activity activity = placeableActor.userAsset.getState().getActivity();
		if(activity != null)
		{
			Activity.HelperPosition position = activity.getHelperPosition();
			moveTo(placeableActor, position);
		}
	}

	public void moveTo(PlaceableActor placeableActor, Activity.HelperPosition helperPosition)
	{
		Gdx.app.debug(getClass().toString(), "Helper " + this.name + " is requested to move to " + placeableActor.name + " at pos (" + placeableActor.getBasePrimaryTile().isoX + "," + placeableActor.getBasePrimaryTile().isoY + ")");
		TileActor finalTargetTile = findTargetTile(placeableActor, helperPosition);
		if(finalTargetTile != null)
		{
			Gdx.app.debug(getClass().toString(), "Helper " + this.name + " has decided to move to (" + finalTargetTile.isoX + "," + finalTargetTile.isoY + ")");
			walkToTarget(finalTargetTile);
		}
		else
		{
			Gdx.app.debug(getClass().toString(), "Helper " + this.name + "cannot move. Acting on " + placeableActor.name + " from wherever it was standing.");
			walkToTarget(getBasePrimaryTile());
		}
	}

	/**
	 * The helper leaves its tile's action-actor list during the search so its own presence does
	 * not make that tile look taken. It must rejoin the list afterwards, or the tile would stop
	 * listing it.
	 */
	private TileActor findTargetTile(PlaceableActor actor, Activity.HelperPosition helperPosition)
	{
		getBasePrimaryTile().getActionActorsList().remove(this);
		TileActor actualTargetTile = findActualTargetTile(actor, helperPosition);
		getBasePrimaryTile().getActionActorsList().add(this);

		return actualTargetTile;
	}
	
	public String getHelperId(){
		return helper != null ? helper.id : null;
	}
}
