/*
 * Represents one cell of the isometric map and tracks which placeable occupies it, keeping a
 * shared static pool of free tiles in step through lock and unlock. Neighbours are found by
 * building a tile name from shifted iso coordinates and looking it up in the parent group.
 * Footprint checks (isAvailable) and placement (place) use these lookups to walk a tilesX by
 * tilesY rectangle from a primary tile. Screen position comes from a diamond projection of the iso
 * coordinates. Static search helpers look for a free spot in growing square rings, starting from
 * the tile at the screen centre. Tiles are equal when their iso coordinates match.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TileActor extends BaseActor
{
    public String       namePrefix;
    /**
     * Null means the tile is free; set by lock, cleared by unlock and
     * makePlaceForSecondBorderForest.
     */
    public PlaceableActor placedActor = null;
    private List<ActionActor> actionActorList = null;
    public int            isoX       = 0;
    public int            isoY       = 0;
    public boolean isTileVisitedInDiamondScan = false;


    public TileActor(TiledAsset tAsset, int isoX, int isoY)
    {
        // isoSize is 1 for now
        super(BaseGroup.getTileName(isoX, isoY), tAsset, null);
        this.isoX = isoX;
        this.isoY = isoY;
        // The x offset uses the initial map height from Config, so positions assume that map size.
        Vector2 coords = getMapCoordinatesFromIsoCoordinates(isoX, isoY, Config.getInitialMapSizeY(), new Vector2());
        this.x = coords.x;
        this.y = coords.y;
        this.touchable = true;
        actionActorList = new ArrayList<ActionActor>();

        // Registers the new tile in freeTiles, so every tile starts out free.
        unlock();
    }

    public static TileActor getTileActorAt(int isoX, int isoY)
    {
        return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY);
    }

    public static TileActor getTileActorAt(int isoX, int isoY, boolean createIfNotExist)
    {
        return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, createIfNotExist);
    }

    public static TileActor getTileActorAt(int isoX, int isoY, boolean createIfNotExist, TiledAsset tAsset)
    {
        return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, createIfNotExist, tAsset);
    }

    public boolean isAvailable(PlaceableActor actor)
    {
        return isAvailable(actor, actor.getTilesX(), actor.getTilesY());
    }

    public boolean isAvailable(int tilesX, int tilesY)
    {
        return isAvailable(null, tilesX, tilesY);
    }

    /**
     * Checks the footprint tile by tile along Y within each X step. It fails as soon as a tile is
     * missing (past the map edge) or is held by an occupant other than the given actor. Passing
     * the actor lets it re-check its own current footprint. With a null actor, any occupant
     * blocks. Zero width or height skips the loops and yields true.
     */
    private boolean isAvailable(PlaceableActor actor, int tilesX, int tilesY)
    {
        TileActor nextActorOnX = this;
        boolean result = false;

        for (int x = 0; x < tilesX; x++)
        {
            if (nextActorOnX == null) return result;

            TileActor nextActorOnY = nextActorOnX;

            for (int y = 0; y < tilesY; y++)
            {
                if (nextActorOnY == null || (nextActorOnY.placedActor != null && (actor == null || nextActorOnY.placedActor != actor))) return result;

                nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
            }
            nextActorOnX = nextActorOnX.getNextTileActorOnXAxis();
        }

        result = true;

        return result;
    }

    /**
     * A tile is walkable when it is empty, or when its occupant reports itself walkable.
     */
    public boolean isWalkable()
    {
        return isAvailable(1, 1) || (placedActor != null && placedActor.isWalkable());
    }
    
    public boolean hasPath()
    {
        return (placedActor != null && placedActor.isPath());
    }

    /**
     * Shared by all tiles: each constructor and unlock adds, lock removes, and disposeOnFinish
     * empties it.
     */
    public static List<TileActor> freeTiles = new ArrayList<TileActor>();

    public static TileActor getRandomFreeTile()
    {
        // Shuffling reorders the shared list in place, so its first element is a random pick; an
        // empty list gives null.
        Collections.shuffle(freeTiles);
        return freeTiles.size() > 0 ? freeTiles.get(0) : null;
    }

    public static TileActor getRandomFreeTile(boolean includeRelativeActors)
    {
        TileActor tActor = getRandomFreeTile();

        if (includeRelativeActors)
        {
            // The relative-actor tile is only a fallback, used when no free tile exists.
            if (tActor == null) tActor = getRandomRelativeActorTile();
        }

        return tActor;
    }

    public static TileActor getRandomRelativeActorTile()
    {
        // Like freeTiles, the RelativeActor list is reordered in place by the shuffle.
        Collections.shuffle(RelativeActor.getRelativeActorList());
        return RelativeActor.getRelativeActorList().size() > 0 ? RelativeActor.getRelativeActorList().get(0).getBasePrimaryTile() : null;
    }

    public void lock(PlaceableActor actor)
    {
        if (freeTiles.contains(this)) freeTiles.remove(this);

        placedActor = actor;
    }

    public void unlock()
    {
        // The contains check keeps each tile in the pool at most once.
        if (freeTiles.contains(this) == false) freeTiles.add(this);
        placedActor = null;
    }

    public boolean hasSameAssetPlaced(TileActor tileActor)
    {
        // Compares the user assets of the two occupants; a missing tile or occupant on either side
        // gives false.
        return (placedActor != null && tileActor != null && tileActor.placedActor != null) ? placedActor.userAsset.hasSameAsset(tileActor.placedActor.userAsset) : false;
    }

    public boolean place(PlaceableActor actor)
    {
        boolean result = false;
        // A multi-tile actor anchored on the last column is re-anchored tilesX-1 tiles back so its
        // footprint ends at the edge, e.g. tilesX 3 at MAP_END_X is placed from MAP_END_X-2. The
        // same applies on Y. It returns false if that tile is missing.
        if (isoX == Config.MAP_END_X && actor.getTilesX() > 1)
        {
            TileActor nextAX = getPrevTileActorOnXAxis(actor.getTilesX() - 1);
            if (nextAX != null) result = nextAX.place(actor);
        }
        else if (isoY == Config.MAP_END_Y && actor.getTilesY() > 1)
        {
            TileActor nextAY = getPrevTileActorOnYAxis(actor.getTilesY() - 1);
            if (nextAY != null) result = nextAY.place(actor);
        }
        else
        {
            // Availability is not checked here, so callers must use isAvailable first. Every tile
            // in the footprint must exist, or lock on a null neighbour throws a
            // NullPointerException.
            actor.clearBaseTiles();
            actor.setBasePrimaryTile(this);

            TileActor nextActorOnX = this;

            for (int x = 0; x < actor.getTilesX(); x++)
            {

                TileActor nextActorOnY = nextActorOnX;

                for (int y = 0; y < actor.getTilesY(); y++)
                {
                    // lock takes the tile out of freeTiles and records the actor, so later
                    // isAvailable calls see it as taken.
                    nextActorOnY.lock(actor);
                    
                    actor.allBaseTiles.add(nextActorOnY);


                    nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
                }

                nextActorOnX = nextActorOnX.getNextTileActorOnXAxis();
            }

            move(actor);

            result = true;
        }
        return result;
    }

    public void move(PlaceableActor pActor)
    {
        // Centres the actor horizontally on the tile and aligns their bottoms, e.g. tile x 100 and
        // width 64 with actor width 128 gives 100-(64-32)=68.
        pActor.x = x - (pActor.width / 2 - this.width / 2);
        pActor.y = y;
    }

    public TileActor getPrevTileActorOnXAxis(int numOfHops)
    {
        // libGDX findActor returns null when no child has the name, so all hop lookups yield null
        // past the map edge.
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX - numOfHops, isoY));
    }

    public TileActor getPrevTileActorOnXAxis()
    {
        return getPrevTileActorOnXAxis(1);
    }

    public TileActor getNextTileActorOnXAxis(int numOfHops)
    {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX + numOfHops, isoY));
    }

    public TileActor getNextTileActorOnXAxis()
    {
        return getNextTileActorOnXAxis(1);
    }

    /**
     * Unlike the hop lookups, this goes through baseTileGroup and can create the missing tile.
     */
    public TileActor getNextTileActorOnXAxis(boolean createIfNotExist)
    {
        return getTileActorAt(isoX + 1, isoY, createIfNotExist);
    }

    public TileActor getPrevTileActorOnYAxis(int numOfHops)
    {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX, isoY - numOfHops));
    }

    public TileActor getPrevTileActorOnYAxis()
    {
        return getPrevTileActorOnYAxis(1);
    }

    public TileActor getNextTileActorOnYAxis(int numOfHops)
    {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX, isoY + numOfHops));
    }

    public TileActor getNextTileActorOnYAxis()
    {
        return getNextTileActorOnYAxis(1);
    }

    public TileActor getNextTileActorOnYAxis(boolean createIfNotExist)
    {
        return getTileActorAt(isoX, isoY + 1, createIfNotExist);
    }

    public TileActor getNextTileActorByHops(int numHopsX, int numHopsY)
    {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX + numHopsX, isoY + numHopsY));
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSizeY, Vector2 coords)
    {
        return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSizeY, 1, coords);
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapSizeY, int isoSize, Vector2 coords)
    {
        int tileWidth = TiledAsset.getTileWidth();
        int tileHeight = TiledAsset.getTileHeight();

        // Diamond projection: iso x and y steps shift screen x in opposite directions and both
        // raise y. For example, tile 64x32, mapSizeY 10, iso (2,1), isoSize 1 gives
        // x=320+32-32=320 and y=16*3=48. Halves use integer division.
        coords.x = (mapSizeY * tileWidth / 2) + ((tileWidth / 2) * (isoX - isoY)) - ((tileWidth / 2) * isoSize);
        coords.y = (tileHeight / 2) * (isoX + isoY);

        return coords;
    }

    public static TileActor getScreenCenterTileActor()
    {
        int x = Config.VIEWPORT_WIDTH / 2;
        int y = Config.VIEWPORT_HEIGHT / 2;

        Vector2 out = new Vector2();
        // Converts the viewport centre into stage coordinates and hit-tests the tile group; null
        // when no tile is there.
        KiwiGame.gameStage.toStageCoordinates(x, y, out);        
        TileActor tActor = (TileActor) KiwiGame.gameStage.baseTileGroup.hit(out.x, out.y);
        return tActor;
    }

    public void tap(int count)
    {
        // Outside edit mode a tap sends the nearest free helper here; in edit mode it clears the
        // context actor.
        if (KiwiGame.gameStage.editMode == false)
        {
            Helper.actWithNearestFreeHelper(this);
        }

        if (KiwiGame.gameStage.editMode == true)
        {
            KiwiGame.gameStage.removeContextActor();
        }

    }

    public float distanceFrom(TileActor targetTile)
    {
        // Straight-line distance in grid units, e.g. from (0,0) to (3,4) gives 5.
        float x_d = targetTile.isoX - isoX;
        float y_d = targetTile.isoY - isoY;

        return (float) Math.sqrt((x_d * x_d) + (y_d * y_d));
    }

    public void doHelperAction(HelperActor helper)
    {
        helper.walkToTarget(this);
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference)
    {
        // do nothing
    }

    @Override
    public String toString()
    {
        return "[Tile:: x:" + isoX + ", y:" + isoY + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + isoX;
        result = prime * result + isoY;

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof TileActor))
        {
            return false;
        }
        TileActor other = (TileActor) obj;
        if (isoX != other.isoX)
        {
            return false;
        }
        if (isoY != other.isoY)
        {
            return false;
        }
        return true;
    }

    @Override
    public void delete()
    {
        remove();
    }

    @Override
    public Actor hit(float x, float y)
    {
        // Discards hits on transparent pixels, so overlapping diamond tiles only react where they
        // are drawn.
        Actor a = super.hit(x, y);
        if (a != null && isTransparent((int) x, (int) y))
        {
            a = null;
        }
        return a;
    }

    /**
     * Tests the start tile, then walks the edge of the square ring of radius rad around it: top
     * row right to left from (X+rad, Y+rad), left column down, bottom row left to right, right
     * column up, then recurses with rad+1. For rad 1 around (5,5) it visits (6,6),(5,6),(4,6),
     * then (4,5),(4,4), then (5,4),(6,4), then (6,5), with corners tested twice. At rad 0 all four
     * loops test the start tile.
     */
    public static TileActor findClosestFreeTileWithDimension(TileActor actor, int rad, int tilesX, int tilesY)
    {
        TileActor tempActor;
        
        // The caller may therefore receive an occupied tile and must not assume success.
        if (rad > 10)
        {
            // search radius exhausted, fall back to the starting tile
            tempActor = actor;
        }
        else
        {
            
            if (actor.isAvailable(tilesX, tilesY) == false)
            {
                int x = actor.isoX + rad;
                int y = actor.isoY + rad;
                int i = 0;

                for (i = 0; i < (rad * 2) + 1; i++)
                {
                    tempActor = getTileActorAt(x - i, y);
                    if (tempActor != null && tempActor.isAvailable(tilesX, tilesY))
                    {
                        return tempActor;
                    }

                }

                x = x - i + 1;

                for (i = 0; i < (rad * 2) + 1; i++)
                {
                    tempActor = getTileActorAt(x, y - i);
                    if (tempActor != null && tempActor.isAvailable(tilesX, tilesY))
                    {
                        return tempActor;
                    }

                }

                y = y - i + 1;

                for (i = 0; i < (rad * 2) + 1; i++)
                {
                    tempActor = getTileActorAt(x + i, y);

                    if (tempActor != null && tempActor.isAvailable(tilesX, tilesY))
                    {
                        return tempActor;
                    }

                }

                x = x + i - 1;

                for (i = 0; i < (rad * 2) + 1; i++)
                {
                    tempActor = getTileActorAt(x, y + i);

                    if (tempActor != null && tempActor.isAvailable(tilesX, tilesY))
                    {
                        return tempActor;
                    }

                }

                y = y + i - 1;

                return findClosestFreeTileWithDimension(actor, ++rad, tilesX, tilesY);
            }
            else
            {
                tempActor = actor;
            }
            
        }
        
        return tempActor;
    }

    public static TileActor findClosestFreeTileOnScreenCenter(int tilesX, int tilesY)
    {
        // Fallback order: the tile under the screen centre, then the configured default centre
        // (also recentering the camera), then a random free tile.
        TileActor baseTile = getScreenCenterTileActor();


        if (baseTile == null)
        {
            int[] centerCoordinates = Config.getDefaultGameCenterCoords();
            baseTile = KiwiGame.gameStage.baseTileGroup.getTileAt(centerCoordinates[0], centerCoordinates[1]);
            KiwiGame.gameStage.centerGameScreen();
        }

        if (baseTile == null)
        {
            baseTile = getRandomFreeTile();
        }

        if (baseTile != null)
        {
            // A non-empty pool does not guarantee a fit for the given dimensions; the ring search
            // decides.
            if (freeTiles.isEmpty() == false)
            {
                baseTile = findClosestFreeTileWithDimension(baseTile, 0, tilesX, tilesY);
            }
        }

        KiwiGame.gameStage.moveCameraToTileActor(baseTile);

        return baseTile;
    }

    public static void disposeOnFinish()
    {
        // The static pool is not tied to a stage, so it must be emptied when a game ends or stale
        // tiles carry over.
        freeTiles.clear();
    }

    
    public PlaceableActor getPlaceableActor(ActionActor actionActor)
    {
        // Prefers an occupant that is not a path, then the first action actor, else null.
        return ((placedActor != null && placedActor.isPath() == false) ? placedActor : (actionActorList.isEmpty() == false ? actionActorList.get(0) : null));
    }
    
    public PlaceableActor getPlaceableActor()
    {
        // Here the first action actor wins, and the occupant, path or not, is the fallback.
        return (actionActorList.isEmpty() == false ? actionActorList.get(0) : placedActor);
    }
    

    
    public List<ActionActor> getActionActorsList()
    {
        return actionActorList;
    }

    public boolean makePlaceForSecondBorderForest() 
    {
        // Removes the fog actor from the stage but clears the field directly instead of through
        // unlock, so freeTiles is left as it was.
        if(placedActor != null && placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME))
        {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            return true;
        }
        return false;
    }

    public boolean isPlacedActorSecondBorder() 
    {
        // True for an occupant whose name carries either the second-border or the
        // second-border-fog marker.
        return (placedActor != null && ((placedActor.name.contains(Config.SECOND_BORDER_NAME)) || (placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME))));
    }
    
    
}
