/*
 * Stores two unprocessed purchase rows in the database, restarts, and checks what the load does
 * with them. The known product adds ten gold and is marked processed, while the unknown one is
 * logged once per start. A third start then checks the gold again.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.db.PlanPurchaseTransaction;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 22: a purchase the store confirmed but the game never granted is granted at the next load, once. */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedPurchaseJobTest {
    @Test
    public void storedPurchaseIsGrantedAtLoad() throws Exception {
        GameHarness.startReturning();
        int gold = User.getResourceCount(Resource.GOLD);
        PlanPurchaseTransaction paid = new PlanPurchaseTransaction();
        paid.id = "order-1";
        paid.productId = "gold_small";
        paid.developerPayload = "market,,,";
        AssetHelper.getPlanPurchaseTransacionDao().create(paid);
        PlanPurchaseTransaction unknown = new PlanPurchaseTransaction();
        unknown.id = "order-2";
        unknown.productId = "no_such_plan";
        AssetHelper.getPlanPurchaseTransacionDao().create(unknown);

        // Clearing the log first means only the messages from this start are counted.
        ShadowLog.clear();
        GameHarness.startReturning();
        int replays = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KiwiGame")) if (item.msg.contains("orderId = order-2")) replays++;
        assertEquals("replayed once a start", 1, replays);
        assertEquals(gold + 10, User.getResourceCount(Resource.GOLD));
        Dao<PlanPurchaseTransaction, String> dao = AssetHelper.getPlanPurchaseTransacionDao();
        assertTrue(dao.queryForId("order-1").processed);

        GameHarness.startReturning();
        // Gold is back at the count read after the first start, so the processed order adds
        // nothing this time.
        assertEquals(gold, User.getResourceCount(Resource.GOLD));
    }
}
