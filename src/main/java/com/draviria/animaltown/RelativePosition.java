package com.draviria.animaltown;

/**
 * Point of an actor that UI elements attach to; TOPCENTER is the default.
 */
public enum RelativePosition {
    TOPCENTER, RIGHTCENTER, LEFTCENTER
}
