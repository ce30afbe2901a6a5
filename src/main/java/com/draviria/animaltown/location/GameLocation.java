package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * The places the town can be shown in. A location's art lives under its prefix and its
 * clear colour fills the screen behind the world.
 */
public enum GameLocation {
    DEFAULT("", new Color(0.2f, 0.55f, 0.8f, 1f)),
    SNOW("snow_", new Color(0.85f, 0.9f, 0.95f, 1f));

    public Color backgroundColor;
    private String prefix;

    GameLocation(String prefix, Color backgroundColor) {
        this.prefix = prefix;
        this.backgroundColor = backgroundColor;
    }

    public String getName() {
        return Utility.toLowerCase(name());
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean isSupported(Asset asset) {
        return AssetHelper.isSupporedByLocation(asset.getAssetCategory(), this);
    }

    public DbResource.Resource getBaseResource(DbResource.Resource resource) {
        return resource.getBaseResource();
    }
}
