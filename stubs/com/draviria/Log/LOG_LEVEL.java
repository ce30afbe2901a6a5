// The maker's shared library: how much its code logs.
package com.draviria.Log;

public enum LOG_LEVEL {
    LOG_LVL0, LOG_LVL1
}
