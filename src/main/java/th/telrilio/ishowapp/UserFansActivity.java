/*
 * Fills in the fans list's hooks for opening search and opening a fan's profile. A profile opens
 * in three steps: show the progress dialog, fetch the user asynchronously, then pass the parsed
 * user to the profile screen.
 */
package th.telrilio.ishowapp;

import android.content.Intent;

import com.telvivex.sdk.UserFansBaseActivity;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class UserFansActivity extends UserFansBaseActivity {
    public void goToSearchAction() {
        Intent intent = new Intent(instance, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void goUserDetailAction(int userId) {
        // Closed again in doGoUserDetail's success callback, right before UserDetailActivity
        // starts, or when the request fails.
        Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
        doGoUserDetail(String.valueOf(userId));
    }

    private void doGoUserDetail(String userId){
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        // Both the fan's id and the logged-in user's id are sent, so Utility.user must be set.
        params.put("myUserId",String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // The response is parsed before the dialog closes, and the parsed user goes to the
                // profile screen as the "userDetail" extra.
                User user = ApiData.getInstance().doGetUserDetailAction(response);
                Utility.closeProgressDialog();
                Intent intent = new Intent(instance,UserDetailActivity.class);
                intent.putExtra("userDetail",user);
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Only the dialog is closed on failure; no message is shown and the list stays on
                // screen.
                Utility.closeProgressDialog();
            }
        },params);
    }
}
