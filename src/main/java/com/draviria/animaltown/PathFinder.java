package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * A* search over the four tile neighbours. A step onto a path tile costs less than onto open
 * ground, so walkers prefer paths. Every tile but the start must be walkable.
 */
public class PathFinder {
    private static final int PATH_COST = 2;
    private static final int GROUND_COST = 3;
    private static final int MAX_VISITED = 4000;

    private final List<TileActor> path = new ArrayList<TileActor>();

    private static class Node implements Comparable<Node> {
        final TileActor tile;
        final int cost;
        final int estimate;

        Node(TileActor tile, int cost, int estimate) {
            this.tile = tile;
            this.cost = cost;
            this.estimate = estimate;
        }

        public int compareTo(Node other) {
            return estimate - other.estimate;
        }
    }

    /**
     * Computes the path at once; an empty path means none was found or start equals goal.
     */
    public void setStartAndGoal(TileActor start, TileActor goal) {
        path.clear();
        if (start == null || goal == null || start == goal || !goal.isWalkable()) return;
        Map<TileActor, TileActor> cameFrom = new HashMap<TileActor, TileActor>();
        Map<TileActor, Integer> bestCost = new HashMap<TileActor, Integer>();
        PriorityQueue<Node> open = new PriorityQueue<Node>();
        bestCost.put(start, 0);
        open.add(new Node(start, 0, estimate(start, goal)));
        while (!open.isEmpty() && bestCost.size() < MAX_VISITED) {
            Node node = open.poll();
            if (node.tile == goal) {
                for (TileActor t = goal; t != null; t = cameFrom.get(t)) {
                    path.add(t);
                }
                Collections.reverse(path);
                return;
            }
            if (node.cost > bestCost.get(node.tile)) continue;
            TileActor[] neighbours = {node.tile.getNextTileActorOnXAxis(), node.tile.getPrevTileActorOnXAxis(),
                    node.tile.getNextTileActorOnYAxis(), node.tile.getPrevTileActorOnYAxis()};
            for (TileActor next : neighbours) {
                if (next == null || !next.isWalkable()) continue;
                int cost = node.cost + (next.hasPath() ? PATH_COST : GROUND_COST);
                Integer known = bestCost.get(next);
                if (known == null || cost < known) {
                    bestCost.put(next, cost);
                    cameFrom.put(next, node.tile);
                    open.add(new Node(next, cost, cost + estimate(next, goal)));
                }
            }
        }
    }

    private static int estimate(TileActor from, TileActor to) {
        return PATH_COST * (Math.abs(from.isoX - to.isoX) + Math.abs(from.isoY - to.isoY));
    }

    /**
     * Number of steps from start to goal; 0 when there is no path.
     */
    public int getFinalPathLength() {
        return path.isEmpty() ? 0 : path.size() - 1;
    }

    /**
     * The tile after current on the path, or null at the goal or off the path.
     */
    public TileActor getNextTile(TileActor current) {
        int index = path.indexOf(current);
        return (index < 0 || index + 1 >= path.size()) ? null : path.get(index + 1);
    }
}
