/*
 * Pins RoomUtils' rules to worked values: decoding the user flag word, wealth levels from a long
 * balance, splitting server address lists by network type, and matching host stars. It also
 * cross-checks that UserInfoEx's sorting levels equal the levels shown to users.
 */
package com.telvivex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.sockets.UserInfoEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomUtilsTest {

    /** The flag word: VIP grade, hidden, badges, host and partner-host levels read from their own bits. */
    @Test
    public void flagWordRules() {
        // Bits set: VIP grade 3 from bit 19, host level 7 from bit 24, and single bits 1, 2, 3, 5
        // and 15.
        int flag = (3 << 19) | (1 << 3) | (1 << 5) | (7 << 24) | (1 << 15) | (1 << 2) | (1 << 1);
        // A stored grade of 3 reads as VIP level 2.
        assertEquals(2, RoomUtils.getVipLevelByFlag(flag));
        // Bits 19 to 21 are clear here, and the level is -1 even though bit 22 is set.
        assertEquals(-1, RoomUtils.getVipLevelByFlag(1 << 3 | 7 | 1 << 22));
        assertEquals(1, RoomUtils.isHideMan(flag));
        // A flag holding only VIP grade bits is not hidden.
        assertEquals(0, RoomUtils.isHideMan(3 << 19));
        assertEquals(1, RoomUtils.isShouFlag(flag));
        assertEquals(0, RoomUtils.isGuanFlag(flag));
        assertEquals(0, RoomUtils.isCoolFlag(flag));
        assertEquals(7, RoomUtils.getHostLevel(flag));
        // Bits 8 to 12 set, with nothing from bit 24 up, gives host level 0.
        assertEquals(0, RoomUtils.getHostLevel(0x1F << 8));
        assertEquals(2, RoomUtils.getParterHostLevel(flag));
        assertEquals(6, RoomUtils.getParterHostLevel(1 << 29 | 1 << 14));
        // isFromMobile and isRobot take a small separate value, not the flag word: 1 is mobile,
        // while 2 is not mobile but is a robot.
        assertTrue(RoomUtils.isFromMobile(1));
        assertFalse(RoomUtils.isFromMobile(2));
        assertTrue(RoomUtils.isRobot(2));
    }

    /** The user list shows the host and partner levels it sorts by (UserInfoEx.isZhubo, isZhuboParter). */
    @Test
    public void shownLevelsAreTheSortedLevels() {
        // The flags cover host levels 5 and 31, partner bits 14, 16, 18 and 29, and VIP grade 7
        // together with bit 13, so both decoders are compared across varied bit layouts.
        for (int flag : new int[]{5 << 24, 31 << 24 | 1 << 29, 1 << 14, 1 << 16 | 1 << 18, 0x7 << 19 | 1 << 13}) {
            UserInfoEx u = new UserInfoEx();
            u.m_nUserInfo.m_nUserFlag = flag;
            assertEquals(u.isZhubo(), RoomUtils.getHostLevel(flag));
            assertEquals(u.isZhuboParter(), RoomUtils.getParterHostLevel(flag));
        }
    }

    /** Wealth level: thresholds reached, including those beyond the int range; capped at 26. */
    @Test
    public void richLevelCountsThresholdsReached() {
        assertEquals(0, RoomUtils.getRichLevel(39999));
        assertEquals(1, RoomUtils.getRichLevel(40000));
        // 2399999999 is beyond Integer.MAX_VALUE (2147483647), so the thresholds must be compared
        // as longs.
        assertEquals(24, RoomUtils.getRichLevel(2399999999L));
        // Long.MAX_VALUE passes every threshold and stops at the cap of 26.
        assertEquals(26, RoomUtils.getRichLevel(Long.MAX_VALUE));
    }

    /** Server lists: ctc or cnc address of each entry and the matching port; blanks skipped. */
    @Test
    public void ipAndPortListFollowsIpType() {
        // Entries split on commas and semicolons, and the blank entry between them is skipped.
        // Type 0 takes the part before the | and port 7001, while an entry without a | gives its
        // only address.
        List<TsIpAndPort> ctc = RoomUtils.getIpAndPortList("127.0.0.1|127.0.0.2, ;127.0.0.3", 0, 7001, 7002);
        assertEquals(2, ctc.size());
        assertEquals("127.0.0.1", ctc.get(0).getIpaddress());
        assertEquals(7001, ctc.get(0).getPort());
        assertEquals("127.0.0.3", ctc.get(1).getIpaddress());
        List<TsIpAndPort> cnc = RoomUtils.getIpAndPortList("127.0.0.1|127.0.0.2,127.0.0.3", 1, 7001, 7002);
        assertEquals("127.0.0.2", cnc.get(0).getIpaddress());
        assertEquals("127.0.0.3", cnc.get(1).getIpaddress());
        assertEquals(7002, cnc.get(1).getPort());
        // An empty string gives an empty list, not one blank entry.
        assertEquals(0, RoomUtils.getIpAndPortList("", 0, 1, 2).size());
    }

    /** Week/month star greetings only for the star gift the host holds, and only with its flag bit. */
    @Test
    public void hostStarNeedsFlagBitAndGift() {
        // This global list replaces whatever was there before: gift 2067 is a week star and 2099 a
        // month star.
        Utility.allHostStarList = Arrays.asList(new HostStarInfo(2067, HostStarInfo.KIND_WEEK),
                new HostStarInfo(2099, HostStarInfo.KIND_MONTH));
        // A week greeting needs both the week gift and flag 1; flag 2, or the month gift, gives
        // nothing.
        assertEquals(1, RoomUtils.getHostWeekStar(2067, 1).size());
        assertEquals(0, RoomUtils.getHostWeekStar(2067, 2).size());
        assertEquals(0, RoomUtils.getHostWeekStar(2099, 1).size());
        // Flag 3 is accepted for the month star.
        assertEquals(1, RoomUtils.getHostMonthStar(2099, 3).size());
    }
}
