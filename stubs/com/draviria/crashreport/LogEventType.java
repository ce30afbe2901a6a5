// The maker's shared library: kinds of handled errors in crash reports.
package com.draviria.crashreport;

public enum LogEventType {
    DATABASE_COPY_ERROR, INCONSISTENT_DATA_ERROR
}
