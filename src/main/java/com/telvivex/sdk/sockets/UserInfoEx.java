/*
 * Wraps a UserInfo with a three-tier rank (high, medium, low) derived from the user flag bits, and
 * defines how two users are ranked against each other. Setting a flag walks its bits, maps each
 * bit to a rank through getRank and merges it with addRank, which keeps the highest value per
 * tier. compareTo then applies anchor level, host, VIP, flag, level and rank fields as
 * tie-breakers in a fixed order.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

public class UserInfoEx {
    public UserInfo m_nUserInfo = new UserInfo();// 用户详细信息
    public UserRank m_Rank      = new UserRank();
    public int      m_nAddFlag = 0;

    public UserInfoEx() {
        Init();
    }

    public void Init() {
        m_nUserInfo.Init();
        m_Rank.Init();
        m_nAddFlag = 0;
    }

    /**
     * Keeps the given object itself, not a copy. It then reapplies that object's own flag so the
     * rank reflects it, and marks the entry as added with m_nAddFlag set to 1.
     */
    public void SetUserInfo(UserInfo uInfo) {
        m_nUserInfo = uInfo;
        setUserFlag(uInfo.m_nUserFlag);
        m_nAddFlag = 1;
    }

    /**
     * A positive result puts this user above r. Checks run in this order: anchor level (partner
     * level when isParter), where anyone above 0 beats anyone at 0; then the host, the higher
     * level and the lower user id. Next come the current user when _isVip is true, the isShouFlag
     * value, user level above 10, rank high, medium and low, user level, and finally the lower
     * user id. Equal values at every step give 0.
     */
    public int compareTo(UserInfoEx r, Boolean isParter, int currentId, Boolean _isVip) {
        int nLever_1 = isZhubo();
        int nLever_2 = r.isZhubo();
        if (isParter) {
            nLever_1 = isZhuboParter();
            nLever_2 = r.isZhuboParter();
        }
        if (nLever_1 > 0 || nLever_2 > 0) {
            if (nLever_2 <= 0) {
                return 1;
            }

            if (nLever_1 <= 0) {
                return -1;
            }
            // The room's host ranks above the other anchors, whichever side it is on.
            if (m_nUserInfo.m_nUserId == Utility.user.getInHostId()) {
                return 1;
            }
            if (r.m_nUserInfo.m_nUserId == Utility.user.getInHostId()) {
                return -1;
            }
            if (nLever_2 < nLever_1) {
                return 1;
            } else if (nLever_2 > nLever_1) {
                return -1;
            } else {
                if (m_nUserInfo.m_nUserId < r.m_nUserInfo.m_nUserId) {
                    return 1;
                } else if (m_nUserInfo.m_nUserId > r.m_nUserInfo.m_nUserId) {
                    return -1;
                }
            }
        }

        if (m_nUserInfo.m_nUserId == currentId && _isVip == true) {
            return 1;
        }
        if (r.m_nUserInfo.m_nUserId == currentId && _isVip == true) {
            return -1;
        }
        if (RoomUtils.isShouFlag(m_nUserInfo.m_nUserFlag) != RoomUtils
                .isShouFlag(r.m_nUserInfo.m_nUserFlag)) {
            if (RoomUtils.isShouFlag(m_nUserInfo.m_nUserFlag) <= 0) {
                return -1;
            } else {
                return 1;
            }
        }
        if (m_nUserInfo.m_nUserLevel > 10 && r.m_nUserInfo.m_nUserLevel <= 10)
            return 1;
        if (m_nUserInfo.m_nUserLevel <= 10 && r.m_nUserInfo.m_nUserLevel > 10)
            return -1;

        if (m_Rank.m_nHigh > r.m_Rank.m_nHigh)
            return 1;
        else if (m_Rank.m_nHigh < r.m_Rank.m_nHigh)
            return -1;

        if (m_Rank.m_nMedium > r.m_Rank.m_nMedium)
            return 1;
        else if (m_Rank.m_nMedium < r.m_Rank.m_nMedium)
            return -1;

        if (m_Rank.m_nLow > r.m_Rank.m_nLow)
            return 1;
        else if (m_Rank.m_nLow < r.m_Rank.m_nLow)
            return -1;

        if (m_nUserInfo.m_nUserLevel > r.m_nUserInfo.m_nUserLevel)
            return 1;
        else if (m_nUserInfo.m_nUserLevel < r.m_nUserInfo.m_nUserLevel)
            return -1;

        if (m_nUserInfo.m_nUserId < r.m_nUserInfo.m_nUserId)
            return 1;
        else if (m_nUserInfo.m_nUserId > r.m_nUserInfo.m_nUserId)
            return -1;

        return 0;
    }

    /**
     * Merges each tier by taking the larger value, so ranks never add up: merging medium 32 and
     * then 64 leaves 64. A null rank is ignored.
     */
    public void addRank(UserRank r) {
        if (r != null) {
            if (r.m_nHigh > m_Rank.m_nHigh) {
                m_Rank.m_nHigh = r.m_nHigh;
            }
            if (r.m_nMedium > m_Rank.m_nMedium) {
                m_Rank.m_nMedium = r.m_nMedium;
            }
            if (r.m_nLow > m_Rank.m_nLow) {
                m_Rank.m_nLow = r.m_nLow;
            }
        }

    }

    /**
     * A zero flag skips the bit walk. Because addRank only raises tiers, a later flag with fewer
     * bits does not lower an earlier rank unless Init resets it first.
     */
    public void setUserFlag(int nUserFlag) {
        m_nUserInfo.SetUserFlag(nUserFlag);
        if (nUserFlag != 0) {

            Boolean isShou = false;
            // Bit 5 sets isShou, and bit 2 or bit 6 sets isSysMana. Either one stops bits 12 and
            // 22 from adding a rank in getRank.
            if (((nUserFlag >> 5) & 0x1) != 0) {
                isShou = true;
            }
            Boolean isSysMana = false;
            if (((nUserFlag >> 2) & 0x1) != 0) {
                isSysMana = true;
            } else if (((nUserFlag >> 6) & 0x1) != 0) {
                isSysMana = true;
            }
            for (int i = 1; i <= 31; i++) {
                if (isSet(nUserFlag, i)) {
                    addRank(getRank(i, isSysMana, isShou));
                }
            }
        }
    }

    /**
     * Positions outside 1 to 31 always give false, so bit 0 never counts.
     */
    public Boolean isSet(int nUserFlag, int nPos) {
        Boolean bIsSet = false;
        if (nPos > 0 && nPos <= 31) {
            if (((nUserFlag >> nPos) & 0x1) != 0) {
                bIsSet = true;
            }
        }
        return bIsSet;
    }

    /**
     * Bit positions not listed give an all-zero rank, which has no effect in addRank.
     */
    public UserRank getRank(int i, Boolean isSysMana, Boolean isShou) {
        UserRank rank = new UserRank();
        if (i == 1) {
            rank.setRank(0, 16, 0);// 歌神
        } else if (i == 2) { // 冠军
            rank.setRank(0, 0, 32);
        } else if (i == 5) { // 富豪
            rank.setRank(128, 0, 0);
        } else if (i == 6) { // 皇家服饰
            rank.setRank(0, 0, 64);
        } else if (i == 8) { // 排行榜
            rank.setRank(0, 32, 0);
        } else if (i == 9) { // 音乐达人
            rank.setRank(0, 64, 0);
        } else if (i == 12 && !isSysMana && !isShou) { // 人气
            rank.setRank(0, 128, 0);
        } else if (i == 22 && !isSysMana && !isShou) {
            rank.setRank(0, 256, 0);// 技术
        } else {
            rank.setRank(0, 0, 0);
        }
        return rank;
    }

    public int getM_nAddFlag() {
        return m_nAddFlag;
    }

    public void setM_nAddFlag(int m_nAddFlag) {
        this.m_nAddFlag = m_nAddFlag;
    }

    /**
     * Takes bits 24 to 28 as a number from 0 to 31; a flag of 0x03000000 gives 3.
     */
    public int isZhubo() {
        return (m_nUserInfo.m_nUserFlag & 0x1F000000) / (1 << 24);
    }

    /**
     * The highest matching bit wins: 0x20000000 gives 6, then 0x40000 down to 0x4000 give 5 down
     * to 1, and no match gives 0.
     */
    public int isZhuboParter() {
        int nLevel = 0;
        if ((m_nUserInfo.m_nUserFlag & 0x20000000) > 0) {
            nLevel = 6;
        } else if ((m_nUserInfo.m_nUserFlag & 0x40000) > 0) {
            nLevel = 5;
        } else if ((m_nUserInfo.m_nUserFlag & 0x20000) > 0) {
            nLevel = 4;
        } else if ((m_nUserInfo.m_nUserFlag & 0x10000) > 0) {
            nLevel = 3;
        } else if ((m_nUserInfo.m_nUserFlag & 0x8000) > 0) {
            nLevel = 2;
        } else if ((m_nUserInfo.m_nUserFlag & 0x4000) > 0) {
            nLevel = 1;
        }
        return nLevel;
    }

    @Override
    public boolean equals(Object user) {
        UserInfoEx other = (UserInfoEx) user;
        return other.m_nUserInfo.m_nUserId == m_nUserInfo.m_nUserId;
    }
}
