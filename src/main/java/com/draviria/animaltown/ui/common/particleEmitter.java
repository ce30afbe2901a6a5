/*
 * Wraps a libGDX particle effect as a scene2d actor that renders one emitter chosen from a shared
 * effect file. Callers can move it, change how many particles stay alive, or cycle to the next
 * emitter. Each constructor loads every emitter and keeps copies in a local list, leaving only the
 * chosen one in the effect. changeEffect and changeCount pick from that list and go through
 * refreshEmitter, which turns a target particle count into an emission rate.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class particleEmitter extends Actor {
    ParticleEffect effect;
    int particleCount = 0;
    int emitterIndex = 0;
    Array<ParticleEmitter> emitters;
    long lastDrawntime = 0;
    int minDelay;

    public particleEmitter(int particleCount, int emitterIndex) {
        super();
        this.particleCount = particleCount;
        this.emitterIndex = emitterIndex;
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
        effect.setPosition(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
        // The copy must come before the clear, or the other emitters are lost; an index past the
        // list end makes get throw.
        emitters = new Array<ParticleEmitter>(effect.getEmitters());
        effect.getEmitters().clear();
        effect.getEmitters().add(emitters.get(emitterIndex));
    }
    public particleEmitter(float x, float y, int particleCount, int emitterIndex, int minDelay) {
        super();
        this.particleCount = particleCount;
        this.emitterIndex = emitterIndex;
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
        effect.setPosition(x,y);
        // Keeps the emitter copies and the chosen one as the other constructor does.
        emitters = new Array<ParticleEmitter>(effect.getEmitters());
        effect.getEmitters().clear();
        effect.getEmitters().add(emitters.get(emitterIndex));
        // Stored in milliseconds, so 2 becomes 2000.
        this.minDelay = minDelay * 1000;
    }
    public void generateNew(int x, int y, int passengerCount){
        move(x, y);
        changeCount(passengerCount);
    }

    public boolean move(int x, int y) {
        // Flips from top-down screen coordinates: with a height of 480, y 100 becomes 380.
        int effY = Gdx.graphics.getHeight() - y;
        effect.setPosition(x,effY);
        return false;
    }

    public void changeEffect() {
        emitterIndex = (emitterIndex+1) % emitters.size;
        ParticleEmitter emitter= emitters.get(emitterIndex);
        // Emission is per second and life is in milliseconds, so 50 per second with a life of 2000
        // gives 100 live particles.
        particleCount = (int)((emitter.getEmission().getHighMax()*emitter.getLife().getHighMax())/1000.0f);
        refreshEmitter(emitter);
    }

    public void changeCount(int diffCount) {
        ParticleEmitter emitter= emitters.get(emitterIndex);
        particleCount = particleCount + diffCount;
        refreshEmitter(emitter);
    }

    private void refreshEmitter(ParticleEmitter emitter) {
        particleCount = Math.max(0, particleCount);
        if(particleCount > emitter.getMaxParticleCount()){
            // Doubling leaves room to grow before the next resize.
            emitter.setMaxParticleCount(2*particleCount);
        }
        // The inverse of the count formula: 100 particles over a life of 2000 gives a rate of 50.
        emitter.getEmission().setHigh(particleCount/emitter.getLife().getHighMax()*1000.0f);
        effect.getEmitters().clear();
        effect.getEmitters().add(emitter);
    }

    @Override
    public Actor hit(float x, float y) {
        // Returning null means the actor never receives touches, so input passes to actors beneath
        // it.
        return null;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        float delta = Gdx.graphics.getDeltaTime();
        effect.draw(batch, delta);
    }
}
