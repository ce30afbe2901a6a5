/*
 * Platform hook that opens an offer wall paying out in a given game resource.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

public interface ITapjoyTasks {
    /** devPayload: "source|asset|quest|activity". */
    void displayTapjoyOfferWall(DbResource.Resource resource, String devPayload);
}
