package com.badlogic.gdx;

/** Stands in for libGDX (2012 API): input, with key codes equal to Android's KeyEvent codes. */
public interface Input {
    class Keys {
        public static final int HOME = 3;
        public static final int BACK = 4;
        public static final int UP = 19;
        public static final int DOWN = 20;
        public static final int R = 46;
        public static final int S = 47;
        public static final int DEL = 67;
        public static final int CONTROL_LEFT = 113;
    }

    void setInputProcessor(InputProcessor processor);

    boolean isKeyPressed(int key);
}
