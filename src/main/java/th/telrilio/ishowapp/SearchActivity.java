/*
 * Enters a room chosen from search results by asking the server again for that room id.
 * doInRoomById shows a loading dialog and sends a search with "roomId". On success it closes the
 * dialog and parses the room list. The first room returned goes to IShowUtil.doVipRoomInAction,
 * and a null or empty list shows a toast instead.
 */
package th.telrilio.ishowapp;

import com.telvivex.sdk.SearchBaseActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import th.telrilio.ishowapp.util.IShowUtil;

public class SearchActivity extends SearchBaseActivity {

	@Override
	public void goRoomAction(Room room) {
		// Only the picked room's id is used; the room that is entered is the server's fresh copy.
		doInRoomById(String.valueOf(room.getRoomid()));
	}
	
	private void doInRoomById(final String roomId) {
        Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        ApiClient.getInstance().searchRoomList(new ApiHandler() {
            @Override
            public void onSuccess(String jsonString) {
                Utility.closeProgressDialog();
                List<Room> roomList = ApiData.getInstance().doParseRoomList(jsonString);
                if (roomList != null && roomList.size() > 0) {
                    // When several rooms come back, only the first is entered.
                    Room room = roomList.get(0);
                    IShowUtil.doVipRoomInAction(instance, room);
                } else{
                    Utility.showToast(instance, "Don't find the corresponding room!");
                }
            }
        }, params);

    }

}
