package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

/**
 * Picks an index at random, weighted by the given percentages. Unless normalized, the share left
 * up to 100 is the chance that nothing (-1) is picked.
 */
public class DistributedProbabilityModel {
    private static final Random random = new Random();
    private final List<Float> probabilities;
    private final float total;

    public DistributedProbabilityModel(List<Float> probabilities, boolean normalize) {
        this.probabilities = probabilities;
        float sum = 0;
        for (Float p : probabilities) {
            sum += p;
        }
        total = normalize ? sum : Math.max(100f, sum);
    }

    public int getNextIndex() {
        float r = random.nextFloat() * total;
        for (int i = 0; i < probabilities.size(); i++) {
            r -= probabilities.get(i);
            if (r < 0) {
                return i;
            }
        }
        return -1;
    }
}
