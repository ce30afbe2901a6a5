// The maker's shared library: a post to publish on a social network.
package com.draviria.social.data;

public class PublishData {
    public String messsage;
}
