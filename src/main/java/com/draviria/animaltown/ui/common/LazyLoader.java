package com.draviria.animaltown.ui.common;

/**
 * Items of a GameScrollPane that build their content only once scrolled into view.
 */
public interface LazyLoader {
    void lazyInitialize();
}
