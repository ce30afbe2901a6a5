// The maker's shared library: server-response figures sent along with a metrics event.
package com.draviria.util;

public class ServerResponseData {
}
