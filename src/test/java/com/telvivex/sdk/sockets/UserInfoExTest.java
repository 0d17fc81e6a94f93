/*
 * Checks that UserInfoEx.compareTo puts the current room's host ahead of other anchors whatever
 * their host level. It sets the global current user and that user's host id before comparing.
 */
package com.telvivex.sdk.sockets;

import static org.junit.Assert.assertEquals;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audience order that SocketsServer sorts by (UserInfoEx.compareTo). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoExTest {

    private static UserInfoEx anchor(int userId, int hostLevel) {
        UserInfoEx u = new UserInfoEx();
        u.m_nUserInfo.m_nUserId = userId;
        // The host level goes in from bit 24 up, so a hostLevel of 5 gives a flag of 5 << 24.
        u.m_nUserInfo.m_nUserFlag = hostLevel << 24;
        return u;
    }

    /** The room's host ranks above a higher-level anchor, on either side of the comparison. */
    @Test
    public void theRoomsHostRanksFirstFromEitherSide() {
        Utility.user = new User(0);
        Utility.user.setInHostId(20002);
        UserInfoEx host = anchor(20002, 1), other = anchor(20001, 5);
        // The host has level 1 against the other's 5 yet compares as 1, and the reverse comparison
        // gives -1, so the host rule is applied before host level.
        assertEquals(1, host.compareTo(other, false, 0, false));
        assertEquals(-1, other.compareTo(host, false, 0, false));
    }
}
