package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Stands in for libGDX (2012 API): a particle effect read from a libGDX effect file. Emitters are
 * separated by blank lines; each starts with its name, then sections "- Count -" (max: N),
 * "- Emission -" and "- Life -" (lowMin/lowMax/highMin/highMax: value); other lines are skipped.
 * Particles are not drawn.
 */
public class ParticleEffect {
    private final Array<ParticleEmitter> emitters = new Array<ParticleEmitter>();
    private float x, y;

    public void load(FileHandle effectFile, FileHandle imagesDir) {
        emitters.clear();
        ParticleEmitter emitter = null;
        String section = "";
        for (String line : effectFile.readString().split("\n")) {
            line = line.trim();
            int colon = line.indexOf(':');
            if (line.isEmpty()) {
                emitter = null;
            } else if (emitter == null) {
                emitter = new ParticleEmitter();
                emitters.add(emitter);
                section = "";
            } else if (line.startsWith("- ")) {
                section = line;
            } else if (colon > 0) {
                String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (section.startsWith("- Count") && key.equals("max")) {
                    emitter.setMaxParticleCount(Integer.parseInt(value));
                }
                ParticleEmitter.ScaledNumericValue v = section.startsWith("- Emission") ? emitter.getEmission()
                        : section.startsWith("- Life -") ? emitter.getLife() : null;
                if (v == null) continue;
                if (key.equals("lowMin")) v.lowMin = Float.parseFloat(value);
                if (key.equals("lowMax")) v.lowMax = Float.parseFloat(value);
                if (key.equals("highMin")) v.highMin = Float.parseFloat(value);
                if (key.equals("highMax")) v.highMax = Float.parseFloat(value);
            }
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The live list: the emitters that draw updates. */
    public Array<ParticleEmitter> getEmitters() {
        return emitters;
    }

    /** Drawing is not rebuilt. */
    public void draw(SpriteBatch batch, float delta) {
    }
}
