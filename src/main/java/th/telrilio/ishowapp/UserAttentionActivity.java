/*
 * Fills in the base screen's navigation hooks: opening search, opening a user's profile and
 * entering a user's room. Profile and room both take two steps: show a progress dialog, send an
 * asynchronous request, then close the dialog and act on the parsed result in the success
 * callback. The instance field used here comes from the base class.
 */
package th.telrilio.ishowapp;

import android.content.Intent;

import com.telvivex.sdk.UserAttentionBaseActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import th.telrilio.ishowapp.util.IShowUtil;

public class UserAttentionActivity extends UserAttentionBaseActivity {
    @Override
    public void goSearchAction() {
        Intent intent = new Intent(instance, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void goUserDetailAction(int userId) {
        // Shown before the request so the wait is visible; doGoUserDetail's success callback
        // closes it.
        Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
        doGoUserDetail(String.valueOf(userId));
    }

    @Override
    public void goUserRoomAction(Room room) {
        // Only the room's numeric id is used; the room is fetched again by id rather than entered
        // from the passed object.
        doInRoomById(String.valueOf(room.getRoomid()));
    }

    private void doInRoomById(String roomId){
        Utility.showProgressDialog(instance,getString(R.string.loading),getString(R.string.loading));
        // The room search is called with the id as its only filter, and the first room it returns
        // is entered.
        Map<String,String> params = new HashMap<>();
        params.put("roomId", roomId);
        ApiClient.getInstance().searchRoomList(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                Utility.closeProgressDialog();
                List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
                // A null result and an empty result lead to the same fixed toast, so neither
                // enters a room; with two or more results, only index 0 is used.
                if(roomList != null && roomList.size() > 0){
                    Room room = roomList.get(0);
                    IShowUtil.doVipRoomInAction(instance, room);
                }else {
                    Utility.showToast(instance,"未找到对应的房间!");
                }
            }
        }, params);
    }

    private void doGoUserDetail(String userId){
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        // The profile request carries both the viewed user and the logged-in user, so Utility.user
        // must be set before this runs.
        params.put("myUserId",String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                User user = ApiData.getInstance().doGetUserDetailAction(response);
                // The progress dialog closes before the profile screen starts, and the parsed user
                // is passed as the "userDetail" extra.
                Utility.closeProgressDialog();
                Intent intent = new Intent(instance,UserDetailActivity.class);
                intent.putExtra("userDetail",user);
                startActivity(intent);
            }
        },params);
    }
}
