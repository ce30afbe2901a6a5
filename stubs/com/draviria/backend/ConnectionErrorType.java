// The maker's shared library: why the server could not be reached.
package com.draviria.backend;

public enum ConnectionErrorType {
    NO_ERROR, NO_NETWORK
}
