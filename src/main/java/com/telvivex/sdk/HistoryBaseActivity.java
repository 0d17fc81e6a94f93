/*
 * Shows a list of past rooms read from the local room table through getHistoryRoomByTime, with a
 * nav bar back button that closes the screen. The same roomList feeds RoomHistoryAdapter and the
 * row click handler, so a tapped position maps straight back to its Room. A tap hides the soft
 * keyboard when a view has focus, then hands the Room to goRoomAction, which does nothing here and
 * is left for subclasses.
 */
package com.telvivex.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RoomHistoryAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.sqllite.RoomTableManager;

import java.util.ArrayList;
import java.util.List;

// 界面 历史跳转
public class HistoryBaseActivity extends TelvivexBaseActivity {
    protected HistoryBaseActivity instance;
    private ListView mListView;
    private LinearLayout navBar;
    private ImageButton leftBtn;
    private RoomHistoryAdapter roomHistoryAdapter;
    /**
     * Starts empty but is replaced in onCreate by the database result; the adapter and click
     * handler must share that same list for positions to match.
     */
    private List<Room> roomList = new ArrayList<Room>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.xiu2_activity_history);

        mListView = (ListView) findViewById(R.id.historyList);
        navBar=(LinearLayout) findViewById(R.id.nav_bar);
        // Looked up inside navBar rather than the whole layout, so the id resolves within the nav
        // bar.
        leftBtn=(ImageButton) navBar.findViewById(R.id.nav_left_btn);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                instance.finish();
            }
        });
        TextView titleView =(TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.watchHistory);

        RoomTableManager roomDb = RoomTableManager.getInstance(instance.getApplicationContext());
        roomList = roomDb.getHistoryRoomByTime();

        roomHistoryAdapter = new RoomHistoryAdapter(instance, roomList);
        mListView.setAdapter(roomHistoryAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                //隐藏键盘
                if (HistoryBaseActivity.this.getCurrentFocus() != null) {
                    InputMethodManager im = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(HistoryBaseActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                goRoomAction(roomList.get(position));
            }
        });
    }

	/**
	 * Empty hook, so rows in this class do nothing unless a subclass overrides it.
	 */
	public void goRoomAction(Room room){}
}
