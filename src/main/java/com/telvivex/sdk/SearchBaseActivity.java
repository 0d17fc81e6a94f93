/*
 * Room search screen: it first lists the rooms stored in local history, then replaces that list
 * with server results whenever the trimmed text in the search box changes to something non-empty.
 * Each such change sends a search request with the text as roomKey, and its success handler swaps
 * the parsed rooms into the shared RoomSearchAdapter. Tapping a row hides the keyboard and passes
 * that Room to goRoomAction, which is empty here and can be overridden. The clear button empties
 * the box, which in turn hides the clear button.
 */
package com.telvivex.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telvivex.sdk.adapter.RoomSearchAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sqllite.RoomTableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 房间搜索 */
public class SearchBaseActivity extends TelvivexBaseActivity {

	private ListView mListView;

	private RoomSearchAdapter roomSearchAdapter;

	/**
	 * Replaced by each search result; the row click handler reads this field, so positions match
	 * the list the adapter was last given.
	 */
	private List<Room> roomList = new ArrayList<Room>();

	private EditText editText;

	private ImageButton leftBtn;

	private ImageButton closeButton;
	protected SearchBaseActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_search);

		mListView = (ListView) findViewById(R.id.roomList);

		leftBtn = (ImageButton) findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchBaseActivity.this.finish();
			}
		});
		
		editText = (EditText)findViewById(R.id.search_editText);
		// Every change to non-empty text starts a new request and nothing cancels earlier ones, so
		// the list shows whichever response is handled last.
		editText.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString().trim();
				if((text != null) && !text.equals("")){
					// closeButton is assigned further down in onCreate; this callback needs it
					// only once text changes, after setup has finished.
					closeButton.setVisibility(View.VISIBLE);
					doGetDataTask(text);
				}else{
					// Clearing the box hides the clear button but keeps the last result list on
					// screen; the history list is not restored.
					closeButton.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void afterTextChanged(Editable s) {
							
			}

		});

		// The starting list is the room history held in the local database.
		RoomTableManager roomDb = RoomTableManager.getInstance(instance.getApplicationContext());
		roomList = roomDb.getHistoryRoom();

		roomSearchAdapter = new RoomSearchAdapter(instance, roomList);
		mListView.setAdapter(roomSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				//隐藏软盘
				if (SearchBaseActivity.this.getCurrentFocus() != null) {
					InputMethodManager im = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(SearchBaseActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// position indexes roomList, which holds either the history or the latest search
				// result, matching what the adapter shows.
				goRoomAction(roomList.get(position));
				
			}
		});

		//清空button
		closeButton = (ImageButton)findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		

	}

	/**
	 * Called with the tapped Room; it does nothing in this class.
	 */
	public void goRoomAction(Room room){
		
	}
	private void doGetDataTask(String roomKey) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomKey", roomKey);
		ApiClient.getInstance().searchRoomList(new ApiHandler() {

			@Override
			public void onSuccess(String result) {
				roomList = ApiData.getInstance().doParseRoomList(result);
				roomSearchAdapter.setRoomList(roomList);
				roomSearchAdapter.notifyDataSetChanged();
			}

		}, params);

	}
	
}
