package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for libGDX (2012 API): hands the game view's touch events (y from the top, pointer
 * ids as Android's) and key events (Android key codes) to the input processor.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    private final Set<Integer> pressedKeys = new HashSet<Integer>();
    private InputProcessor processor;

    /**
     * The app and config arguments are ignored, so no accelerometer or compass is read even when
     * useAccelerometer or useCompass is set; libGDX registers those sensor listeners.
     */
    public AndroidInput(Application app, View view, AndroidApplicationConfiguration config) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    public boolean isKeyPressed(int key) {
        synchronized (pressedKeys) {
            return pressedKeys.contains(key);
        }
    }

    /**
     * Each touch reaches the processor at once, on the UI thread as Android delivers it; libGDX
     * queues these events and hands them to the processor from its render loop just before
     * render().
     */
    public boolean onTouch(View view, MotionEvent event) {
        InputProcessor p = processor;
        int index = event.getActionIndex();
        int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (p != null) p.touchDown(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (p != null) p.touchUp(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; p != null && i < event.getPointerCount(); i++) {
                    p.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                }
                break;
            default:
                break;
        }
        return true;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        InputProcessor p = processor;
        synchronized (pressedKeys) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                pressedKeys.add(keyCode);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                pressedKeys.remove(keyCode);
            }
        }
        if (p != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            p.keyDown(keyCode);
            if (event.getUnicodeChar() != 0) p.keyTyped((char) event.getUnicodeChar());
        } else if (p != null && event.getAction() == KeyEvent.ACTION_UP) {
            p.keyUp(keyCode);
        }
        return false;
    }
}
