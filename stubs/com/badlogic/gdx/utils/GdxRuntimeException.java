package com.badlogic.gdx.utils;

/** Stands in for libGDX (2012 API): the library's unchecked exception. */
public class GdxRuntimeException extends RuntimeException {
    public GdxRuntimeException(String message) {
        super(message);
    }

    public GdxRuntimeException(Throwable cause) {
        super(cause);
    }

    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
