/*
 * Fills in the screen changes that RoomBaseActivity asks for while a room is open. It opens songs,
 * user details, payment, fan and overall rankings, SmallActivity, or another room, each through an
 * explicit Intent. Paths that need an account check the global Utility.IS_LOGIN flag first and
 * otherwise show a login prompt. A successful LoginDialog calls onResume directly, so this
 * activity re-runs its resume logic with the new login state. The base class reads isShowShareBtn
 * and isNeedLogin, and both return true here.
 */
package th.telrilio.ishowapp;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.SongViewPagerActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.telrilio.login.LoginDialog;

import th.telrilio.ishowapp.util.IShowUtil;
import th.telrilio.ishowapp.util.MyDialogFactory;

public class RoomActivity extends RoomBaseActivity {

    @Override
    public void gotoSongActivity(int level) {
        Intent intent = new Intent(instance, SongViewPagerActivity.class);
        // The level argument goes through unchanged as the "level" extra.
        intent.putExtra("level", level);
        startActivity(intent);
    }

    @Override
    public void gotoUserDetailActivity(User userDetail) {
        // A null user or one whose id is 0 opens nothing, so the tap is silently ignored.
        if (userDetail != null && userDetail.getUserid() != 0) {
            Intent intent = new Intent(instance, UserDetailActivity.class);
            intent.putExtra("userDetail", userDetail);
            startActivity(intent);
        }
    }

    @Override
    public void loginOfgotoPayActivity() {
        // When logged out, the dialog offers two choices. OK opens LoginDialog, and Cancel
        // finishes the whole room activity rather than just closing the dialog.
        if (!Utility.IS_LOGIN) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
            builder.setTitle(R.string.pleaseLogin);
            builder.setMessage(R.string.pleaseLogin);
            builder.setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new LoginDialog().show(instance, new LoginDialog.OnLoginSuccessListener() {
                        @Override
                        public void onLoginSuccess() {
                            // onResume is called by hand after login so the room re-runs its
                            // resume logic without waiting for a lifecycle event.
                            onResume();
                        }
                    });
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    instance.finish();
                    dialog.dismiss();
                }
            });
            // Because the dialog cannot be cancelled, back cannot dismiss it, and the user must
            // pick login or leave.
            builder.setCancelable(false);
            builder.show();
        } else {
            Intent intent = new Intent(instance, GooglePayActivity.class);
            // _room comes from the base class and must be set by now; its id is passed as the
            // "roomId" extra.
            intent.putExtra("roomId", _room.getRoomid());
            startActivity(intent);
        }
    }

    @Override
    public void gotoPayActivity() {
        // Unlike loginOfgotoPayActivity, this path leaves the login prompt to MyDialogFactory and
        // the payment start to IShowUtil.gotoPay.
        if (!Utility.IS_LOGIN) {
            MyDialogFactory.showDefaultLoginDialog(instance);
        } else {
            IShowUtil.gotoPay(instance, _room.getRoomid());
        }
    }

    @Override
    public void gotoRankFansActivity() {
        Intent intent = new Intent(instance, RankFansPagerActivity.class);
        // The fan ranking gets this room's id, while the overall ranking below starts with no
        // extras.
        intent.putExtra("roomId", _room.getRoomid());
        startActivity(intent);
    }

    @Override
    public void gotoRankActivity() {
        Intent intent = new Intent(instance, RankActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoSmallActivity() {
        Intent intent = new Intent(instance, SmallActivity.class);
        startActivity(intent);
    }

    @Override
    public void doRoomInAction(Room room) {
        // The open fragment is closed first. The new RoomActivity then receives both the id and
        // the whole Room object. This activity is not finished here.
        closeAttOnlineFragment();
        Intent intent = new Intent(instance, RoomActivity.class);
        intent.putExtra("roomId", room.getRoomid());
        intent.putExtra("room", room);
        instance.startActivity(intent);
    }

    @Override
    public Boolean isShowShareBtn() {
        return true;
    }
    
    @Override
    public void showLoginAlert() {
        MyAlertDialog.Builder builder =  new MyAlertDialog.Builder(instance);
        builder.setTitle(R.string.pleaseLogin);
        builder.setMessage(R.string.pleaseLogin);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new LoginDialog().show(instance, new LoginDialog.OnLoginSuccessListener() {
                    @Override
                    public void onLoginSuccess() {
                        // Unlike the pay-path dialog, a successful login here also sets
                        // Utility.IS_LOGIN_IN_ROOM before resuming, and Cancel only closes the
                        // dialog.
                        Utility.IS_LOGIN_IN_ROOM = true;
                        onResume();
                    }
                });
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
    
    @Override
    public Boolean isNeedLogin() {
        return true;
    }
}
