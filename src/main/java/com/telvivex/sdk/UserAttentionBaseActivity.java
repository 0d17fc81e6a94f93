/*
 * Lists the rooms a user follows, with a swipe menu holding a delete action on each row. The user
 * comes from a "userId" string extra, or else the logged-in user, and the title changes when it is
 * someone else's list. Each onResume resets to page 1 and requests the list from the server; a
 * non-empty reply replaces the list on page 1 or is appended on later pages. Delete sends an
 * unfollow request and drops the row locally at once. Row taps call goUserRoomAction, which like
 * the other go methods is empty here and left for subclasses.
 */
package com.telvivex.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvivex.sdk.adapter.AttListAdapter;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAttentionBaseActivity extends TelvivexBaseActivity{
	protected static final String Tag = "UserAttention";
	/**
	 * Set to this in onCreate so the anonymous listeners have a context for toasts and finish().
	 */
	protected UserAttentionBaseActivity instance;
	private LinearLayout loadingView;
	private ImageButton leftBtn;
	private SwipeMenuListView mListView;
	private AttListAdapter attListAdapter;
	/**
	 * On a page-1 load this is replaced by the list ApiData returns, so it is not always the
	 * ArrayList created here.
	 */
	private List<Room> attentionList = new ArrayList<Room>();
	private int userId = 0;	
	/**
	 * One-based page number sent as pageNo; onResume sets it back to 1 before each load.
	 */
	private int pagerNo = 1;
	private int pagerSize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_user_attention);
		loadingView = (LinearLayout)findViewById(R.id.loading_view);
		
		//获取上一页的参数
		if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().getString("userId")!=null){
			// Integer.parseInt throws NumberFormatException if the extra is not a whole number.
			userId = Integer.parseInt(getIntent().getExtras().getString("userId"));
		}else{
			// Utility.user must already be set, as it is also read for the title check and delete
			// requests.
			userId = Utility.user.getUserid();
		}
		
		//设置标题栏
		LinearLayout navBar = (LinearLayout)findViewById(R.id.top_nav_bar);
		TextView titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.myAttention);
		if(userId != Utility.user.getUserid()){
			titleView.setText(R.string.Ta_Attentions);
		}
		leftBtn = (ImageButton)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		
		
		mListView = (SwipeMenuListView)findViewById(R.id.listView);
		// The adapter starts without rows; they arrive through setUserList once the first reply
		// comes back.
		attListAdapter = new AttListAdapter(instance,2);
		mListView.setAdapter(attListAdapter);
		
		// Every row gets one red delete item 90dp wide, converted by dp2px, so on a density of 2.0
		// it is 180 pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, the delete one.
                switch (index) {
                case 0:
                    Map<String,String> params = new HashMap<String,String>();
                    // The unfollow is sent for the logged-in user and their sign, whatever userId
                    // this screen lists.
                    params.put("userId", String.valueOf(Utility.user.getUserid()));
                    params.put("followId", String.valueOf(attentionList.get(position).getMngerid()));
                    params.put("usersign", Utility.user.getSign());
                    
					ApiClient.getInstance().doDelAttentionAction(new ApiHandler(){
						@Override
						public void onSuccess(String response) {
							ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
							// A return code of 0 counts as success; any other code shows the
							// failure toast.
							if(msg.getReturnCode()==0){
								Utility.showToast(instance, getString(R.string.cancelAttentionSuccess));
							}else{
								Utility.showToast(instance, getString(R.string.operateFail));
							}
						}			
					}, params);
					
					// The row is removed at once, without waiting for the server reply. A failed
					// delete shows only a toast and the row stays gone until the next reload.
					// position must still be a valid index into attentionList.
					attentionList.remove(position);					
					attListAdapter.notifyDataSetChanged();
                    break;
                }
                // Returning false lets the swipe list close the open menu after the click.
                return false;
            }
        });
        
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }
            @Override
            public void onSwipeEnd(int position) {
                // swipe end

            }
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// The tapped room is handed to goUserRoomAction, which does nothing here.
				goUserRoomAction(attentionList.get(position));
			}
		});
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes the next reply replace the list instead of appending to it.
		pagerNo = 1;
		doGetDataTask(String.valueOf(userId));
	}
	
	/**
	 * The parameter shadows the userId field and is sent as given, already a string.
	 */
	private void doGetDataTask(String userId){
		//请求API
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		params.put("pageNo", String.valueOf(pagerNo));
		params.put("pageSize", String.valueOf(pagerSize));
		
		ApiClient.getInstance().getAttentions(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				MyLog.i(Tag, "Attentions="+response);
				
				List<Room> attentions = ApiData.getInstance().getAttentions(response);
		        // An empty reply leaves the current list and adapter untouched, but the loading
		        // view is still hidden below.
		        if(attentions.size()>0){
		        	if(pagerNo == 1){
		        		// Page 1 takes the new list object itself; later pages add to the existing
		        		// one.
		        		attentionList = attentions;
		        	}else{
		        		attentionList.addAll(attentions);
		        	}
		        	
		        	attListAdapter.setUserList(attentionList);
		        	attListAdapter.notifyDataSetChanged();
		        }
		        // Hidden after every successful reply, empty or not.
		        loadingView.setVisibility(View.GONE);
			}
		}, params);
	}
	/**
	 * These three methods, like goUserRoomAction, are empty hooks that a subclass can override.
	 */
	public void goUserDetailAction(int userId){};
	public void goUserRoomAction(Room room){}
	public void goSearchAction(){};
	/**
	 * Converts density-independent pixels using the screen's display metrics, for example 90 at
	 * density 1.5 gives 135, with the fraction cut off by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
	}
}
