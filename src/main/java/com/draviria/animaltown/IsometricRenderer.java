package com.draviria.animaltown;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the placeable actors in isometric draw order: an actor whose footprint lies farther back
 * (higher iso x or y) is drawn before the ones in front of it. The order is rebuilt lazily, by a
 * depth-first walk of the "is behind" relation, after any change.
 */
public class IsometricRenderer {
    private static final Set<PlaceableActor> actors = new LinkedHashSet<PlaceableActor>();
    private static final List<PlaceableActor> sorted = new ArrayList<PlaceableActor>();
    private static boolean dirty = false;

    /**
     * Mode 0 drops the actor (removed); any other mode adds it or notes that it moved. The order
     * is rebuilt on the next getSortedActors().
     */
    public static void updateDependencyMap(PlaceableActor actor, int mode, boolean moved) {
        if (mode == 0) {
            actors.remove(actor);
        } else {
            actors.add(actor);
        }
        dirty = true;
    }

    /**
     * Back to front; each actor's zOrder is its index here.
     */
    public static List<PlaceableActor> getSortedActors() {
        if (dirty) {
            dirty = false;
            sorted.clear();
            PlaceableActor[] all = actors.toArray(new PlaceableActor[actors.size()]);
            int[][] box = new int[all.length][];
            for (int i = 0; i < all.length; i++) {
                TileActor t = all[i].getBasePrimaryTile();
                box[i] = t == null ? null : new int[]{t.isoX, t.isoY, t.isoX + all[i].getTilesX(), t.isoY + all[i].getTilesY()};
                all[i].isVisitedInDependencyMap = false;
            }
            for (int i = 0; i < all.length; i++) {
                visit(i, all, box);
            }
            for (int i = 0; i < sorted.size(); i++) {
                sorted.get(i).zOrder = i;
            }
        }
        return sorted;
    }

    private static void visit(int a, PlaceableActor[] all, int[][] box) {
        if (all[a].isVisitedInDependencyMap) return;
        all[a].isVisitedInDependencyMap = true;
        if (box[a] != null) {
            for (int b = 0; b < all.length; b++) {
                if (b != a && box[b] != null && !all[b].isVisitedInDependencyMap && isBehind(box[b], box[a])) {
                    visit(b, all, box);
                }
            }
        }
        sorted.add(all[a]);
    }

    /**
     * b (x0, y0, x1, y1) lies behind a when it is farther on one axis and not in front on the
     * other one.
     */
    private static boolean isBehind(int[] b, int[] a) {
        boolean fartherX = b[0] >= a[2], fartherY = b[1] >= a[3];
        boolean nearerX = b[2] <= a[0], nearerY = b[3] <= a[1];
        return (fartherX && !nearerY) || (fartherY && !nearerX);
    }

    public static void clear() {
        actors.clear();
        sorted.clear();
        dirty = false;
    }
}
