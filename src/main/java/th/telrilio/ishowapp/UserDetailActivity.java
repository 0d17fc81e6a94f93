/*
 * Fills in the base profile screen's hooks: login prompt, following and fans lists, shop, payment
 * and room entry. userDetail and instance come from the base class. Entering a room has three
 * cases. With no room, nothing happens. If no room is active, or the active room is this user's,
 * the room opens and this screen finishes. If another room is active, a confirmation is asked
 * first.
 */
package th.telrilio.ishowapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvivex.sdk.UserDetailBaseActivity;
import com.telvivex.sdk.util.Utility;

import th.telrilio.ishowapp.util.IShowUtil;
import th.telrilio.ishowapp.util.MyDialogFactory;

public class UserDetailActivity extends UserDetailBaseActivity {

    @Override
    public void showLoginAlert() {
        MyDialogFactory.showDefaultLoginDialog(instance);
    }

    @Override
    public void goToAttentAction() {
        Intent intent = new Intent(instance, UserAttentionActivity.class);
        // The profile's user id travels as a string extra, and the fans list below receives it the
        // same way.
        intent.putExtra("userId",String.valueOf(userDetail.getUserid()));
        startActivity(intent);
    }

    @Override
    public void goToFansAction() {
        Intent intent = new Intent(instance, UserFansActivity.class);
        intent.putExtra("userId",String.valueOf(userDetail.getUserid()));
        startActivity(intent);
    }

    @Override
    public void goToSmallAction() {
        Intent intent = new Intent(instance,SmallActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToPayAction() {
        IShowUtil.gotoPay(instance, 0);
    }

    @Override
    public void goToRoomAction() {
        // A missing room, or a room id of 0 or less, makes the call do nothing.
        if(userDetail.getRoomInfo() != null && userDetail.getRoomInfo().getRoomid() > 0) {
            // The static active flag and active room id describe a room already in use. For the
            // same room, only its id is passed as an int extra; with no active room, the whole
            // room object is passed under "room".
            if (Utility._active) {
                if (Utility._activeRoomid == userDetail.getRoomInfo().getRoomid()) {
                    Intent intent = new Intent(instance, RoomActivity.class);
                    intent.putExtra("roomId", userDetail.getRoomInfo().getRoomid());
                    startActivity(intent);
                    // Each path that opens a room finishes this profile screen, so going back does
                    // not return here.
                    instance.finish();
                } else {
                    showChangeRoomDialog(getString(R.string.app_name),
                            instance.getString(R.string.liveRoomForAnother));
                }
            }else {
                Intent intent = new Intent(instance, RoomActivity.class);
                intent.putExtra("room",userDetail.getRoomInfo());
                startActivity(intent);
                instance.finish();
            }
        }
    }

    public void showChangeRoomDialog(String title, String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle(title);
        builder.setMessage(text);

        builder.setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(instance, RoomActivity.class);
                // Reads the room id from userDetail again when the button is pressed; accepting
                // moves into this user's room in place of the active one.
                intent.putExtra("roomId",userDetail.getRoomInfo().getRoomid());
                startActivity(intent);
                instance.finish();
            }
        });

        // Declining only closes the dialog; the profile screen stays open and no room is entered.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing!
            }
        });
        builder.show();
    }
}
