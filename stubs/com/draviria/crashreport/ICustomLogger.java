// The maker's shared library: breadcrumbs and handled exceptions for crash reports.
package com.draviria.crashreport;

public interface ICustomLogger {
    void log(String message);

    void log(String key, String value);

    void logKeyValuePair(String key, String value);

    void handleException(Throwable t, LogEventType type);
}
