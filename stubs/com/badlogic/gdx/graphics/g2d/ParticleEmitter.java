package com.badlogic.gdx.graphics.g2d;

/**
 * Stands in for libGDX (2012 API): one emitter of a particle effect, holding the values the game
 * reads and tunes (emission rate, particle life, particle count limit). Particles are not drawn.
 */
public class ParticleEmitter {
    private final ScaledNumericValue emission = new ScaledNumericValue();
    private final ScaledNumericValue life = new ScaledNumericValue();
    private int maxParticleCount = 4;

    public ScaledNumericValue getEmission() {
        return emission;
    }

    public ScaledNumericValue getLife() {
        return life;
    }

    public int getMaxParticleCount() {
        return maxParticleCount;
    }

    public void setMaxParticleCount(int maxParticleCount) {
        this.maxParticleCount = maxParticleCount;
    }

    public static class ScaledNumericValue {
        public float lowMin, lowMax, highMin, highMax;

        public float getHighMax() {
            return highMax;
        }

        public void setHigh(float value) {
            highMin = highMax = value;
        }
    }
}
