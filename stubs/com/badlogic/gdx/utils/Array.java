package com.badlogic.gdx.utils;

import java.util.Iterator;

/** Stands in for libGDX (2012 API): a growable ordered array with a public size. */
public class Array<T> implements Iterable<T> {
    public Object[] items;
    public int size;

    public Array() {
        items = new Object[16];
    }

    public Array(Array<? extends T> array) {
        items = java.util.Arrays.copyOf(array.items, Math.max(16, array.size));
        size = array.size;
    }

    public void add(T value) {
        if (size == items.length) items = java.util.Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
        return (T) items[index];
    }

    public void clear() {
        java.util.Arrays.fill(items, 0, size, null);
        size = 0;
    }

    public Iterator<T> iterator() {
        // Each call returns a new iterator, unlike libGDX, whose iterator() hands back one reused
        // instance.
        return new Iterator<T>() {
            int index;

            public boolean hasNext() {
                return index < size;
            }

            public T next() {
                return get(index++);
            }
        };
    }
}
