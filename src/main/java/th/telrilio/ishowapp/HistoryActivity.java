/*
 * Opens a room picked from the watch history. Its id is sent to searchRoomList, and if the reply
 * holds any room, the first one is entered through doVipRoomInAction. Otherwise a toast says the
 * room was not found.
 */
package th.telrilio.ishowapp;

import com.telvivex.sdk.HistoryBaseActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import th.telrilio.ishowapp.util.IShowUtil;

/**
 * Watch history. A saved room is looked up again by id, so the room is entered with its current
 * details.
 */
public class HistoryActivity extends HistoryBaseActivity {

	@Override
	public void goRoomAction(Room room) {
		// The progress dialog is closed first thing in onSuccess, whatever the reply holds.
		Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(room.getRoomid()));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(jsonString);
				// A null list and an empty list both count as not found.
				if (roomList != null && roomList.size() > 0) {
					IShowUtil.doVipRoomInAction(instance, roomList.get(0));
				} else {
					Utility.showToast(instance, "Don't find the corresponding room!");
				}
			}
		}, params);
	}
}
