// The maker's shared library: the analytics tracker as the game holds it.
package com.draviria.adnetwork;

public interface IAnalyticsTracker {
}
