/*
 * Callbacks for room menu actions: reading the box user count, opening user, manager, rank or pay
 * screens, and popping notice, box or egg views.
 */
package com.telvivex.sdk.room;

public interface MoreTabClick {
    public int getBoxUserCnt();
    public void gotoPayActivity();
    public void doGoUserDetail(String userId);
    public void gotoManagerDetail();
    public void popRoomNoticeView();
    public void gotoRankActivity();
    public void gotoRankFansActivity();
    public void gotoSmallActivity();
    public void popBoxView();
    public void popEggView();
}
