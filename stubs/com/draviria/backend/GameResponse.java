// The maker's shared library: the server's answer to one request.
package com.draviria.backend;

public class GameResponse {
    public final String url;
    public final String body;

    public GameResponse(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
