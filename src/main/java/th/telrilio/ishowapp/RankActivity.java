/*
 * Opens a user's detail screen from the ranking list. goUserDetailAction shows a loading dialog
 * and passes the id as text to doGoUserDetail. That method requests the user's details and parses
 * the reply into a User. It then starts UserDetailActivity with that User as the "userDetail"
 * extra. The parent class supplies instance and decides when goUserDetailAction is called.
 */
package th.telrilio.ishowapp;

import android.content.Intent;

import com.telvivex.sdk.RankBase2Activity;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class RankActivity extends RankBase2Activity {

    @Override
    public void goUserDetailAction(int userId) {
        // The dialog opened here is closed in the success callback, after the detail response has
        // been parsed, or when the request fails.
        Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
        doGoUserDetail(String.valueOf(userId));
    }

    private void doGoUserDetail(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The caller's own id comes from the shared Utility.user, so a signed-in user must be set
        // before a ranked user is tapped.
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
            @Override
            public void onSuccess(String jsonString) {
                User user = ApiData.getInstance().doGetUserDetailAction(jsonString);
                Utility.closeProgressDialog();
                Intent intent = new Intent(instance, UserDetailActivity.class);
                // putExtra only accepts a User here if the type is Serializable or Parcelable.
                intent.putExtra("userDetail", user);
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Utility.closeProgressDialog();
            }
        }, params);
    }

}
