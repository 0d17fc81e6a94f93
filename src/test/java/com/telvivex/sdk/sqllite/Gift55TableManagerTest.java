/*
 * Checks how the local gift table is versioned and read. A manager built with a gift version asks
 * for a refresh until rows of that version are stored. A newer version asks again, while the
 * stored rows stay readable by type and can be copied into Utility.giftMap.
 */
package com.telvivex.sdk.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gift55TableManagerTest {

    private static Gift gift(int id, int type, int order) {
        Gift g = new Gift();
        g.setStageid(id);
        g.setStagename("g" + id);
        g.setStagetype(type);
        g.setOrdernum(order);
        return g;
    }

    /** The gift table is fetched again only when the server's gift version is newer than the stored rows'. */
    @Test
    public void refreshesOnlyForNewerVersion() {
        // Sets up the database singleton with the Robolectric application before any table manager
        // is made.
        TelvivexDbManager.getInstance(RuntimeEnvironment.getApplication());
        Gift55TableManager v3 = new Gift55TableManager(3);
        assertTrue(v3.isNeedRefresh());
        v3.insert(Arrays.asList(gift(1, 4, 1), gift(2, 8, 5), gift(3, 4, 9)));
        assertFalse(new Gift55TableManager(3).isNeedRefresh());
        Gift55TableManager v4 = new Gift55TableManager(4);
        assertTrue(v4.isNeedRefresh());
        List<Gift> type4 = v4.getGiftListByType(4);
        assertEquals(2, type4.size());
        // Of the two type-4 gifts, id 3 with ordernum 9 comes before id 1 with ordernum 1.
        assertEquals(3, type4.get(0).getStageid());
        v4.setUtilityMap();
        assertEquals("g2", Utility.giftMap.get(2).getStagename());
    }
}
