/*
 * Shows a list screen with a single always-expanded group of rows, each an icon with a title, and
 * opens a different screen for each row. onCreateView fills the row titles, inflates the layout,
 * and hands the nav button's click to the host activity through AttOnlineInterface. It then
 * attaches SampleAdapter to the list inside the pull-to-refresh wrapper. SampleAdapter draws rows
 * from the two parallel section1 arrays, and the child-click listener maps the same row positions
 * to the screens they open.
 */
package th.telrilio.ishowapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

public class HomeFind2Fragment extends Fragment {

	/**
	 * Icons for the rows of group 0; its length sets that group's child count, so section1_texts
	 * must have an entry at every index used here.
	 */
	private static final int[]section1_ids = {
		R.drawable.xiu2_find_shop_icon,
		R.drawable.xiu2_find_active_icon,
		
	};

	/**
	 * Row titles filled in onCreateView before the adapter is created, so getChildView can index
	 * them; entry i pairs with section1_ids[i].
	 */
	private String[]section1_texts;
	
	private RelativeLayout mainLayout;
	private AttOnlineInterface attOnlineInterface;
	private PullToRefreshExpandableListView mainListView;
	private ExpandableListView mListView;
	private SampleAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Activity intance=getActivity();
		section1_texts=new String[]{
			intance.getString(R.string.shangcheng),
			intance.getString(R.string.huodong),
		};
		
		// The host activity must implement AttOnlineInterface, or this cast throws
		// ClassCastException when the view is created.
		attOnlineInterface = (AttOnlineInterface) getActivity();
		mainLayout =(RelativeLayout) inflater.inflate(R.layout.xiu2_frag_home_find, container,	false); 
		ImageButton onlineBtn = (ImageButton)mainLayout.findViewById(R.id.nav_right_btn);
		onlineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attOnlineInterface.popAttOnlineFragment();
			}
		});
		mainListView = (PullToRefreshExpandableListView)mainLayout.findViewById(R.id.find_list_lay);
        // The adapter and listeners go on the inner ExpandableListView returned here; the wrapper
        // only hosts it.
        mListView = mainListView.getRefreshableView(); 
        adapter = new SampleAdapter(getActivity());
        mListView.setAdapter(adapter);
        // The adapter reports one group, so expanding group 0 shows every row at once.
        mListView.expandGroup(0);
        
        /* 屏蔽分组点击，保持分组展开 */
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Returning true consumes the group click, so the list's default expand/collapse
				// toggle never runs and group 0 stays open.
				return true;
			}
		}); 
        /* 监听子项*/
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, 
					int groupPosition, int childPosition, long id) {
				// Positions match the adapter's rows: child 0 is the first icon and title, child 1
				// the second; any other position does nothing but is still consumed.
				if(groupPosition==0){
					if(childPosition==0){
						Intent intent = new Intent();
						intent.setClass(getActivity(), SmallActivity.class);
						startActivity(intent);
					} else if(childPosition==1){
						Intent intent = new Intent(getActivity(),MyWebViewActivity.class);
						// The URL carries the current user's sign from the static Utility.user, so
						// that object must be set when this row is tapped.
						intent.putExtra("url", "https://www.liveapp.example/active.jsp?usersign=" + Utility.user.getSign());
						startActivity(intent);
					}
				}
				return true;
			}
		});
		return mainLayout;
	}
	
	 public class SampleAdapter extends BaseExpandableListAdapter {  
		 private Activity instance;  
	        public SampleAdapter(Activity instance){
	        	 this.instance=instance;
	        }  
	        @Override  
	        public Object getChild(int groupPosition, int childPosition) {  
	            return null;  
	        }  
	  
	        
	        @Override  
	        public long getChildId(int groupPosition, int childPosition) {  
	            return groupPosition;  
	        } 
	        
	        private RelativeLayout mainLayout;
	        @Override  
	        public View getChildView(int groupPosition, int childPosition,  
	                boolean isLastChild, View convertView, ViewGroup parent) {  
	            
	        	 // A new row is inflated on every call and convertView is not reused; the field
	        	 // above always holds the most recently built row.
	        	 mainLayout=(RelativeLayout) LayoutInflater.from(instance)
	        			 .inflate(R.layout.xiu_item_find, null);
	        	 ImageView icon=(ImageView) mainLayout.findViewById(R.id.menu_row_item);
	        	 TextView title=(TextView) mainLayout.findViewById(R.id.menu_row_text);
	        	// childPosition indexes both arrays, e.g. child 1 gets xiu2_find_active_icon and
	        	// the huodong string; rows of other groups keep the layout's defaults.
	        	if(groupPosition==0){
	        		icon.setImageResource(section1_ids[childPosition]);
	        		title.setText(section1_texts[childPosition]);
	        	}
	             return mainLayout;
	        }  
	        
	        @Override  
	        public int getChildrenCount(int groupPosition) {  
	            // Group 0 has section1_ids.length children, two here; any other group would report
	            // one.
	            if(groupPosition==0){ return section1_ids.length;}
	            return 1;  
	        }  
	  
	        @Override  
	        public Object getGroup(int groupPosition) {  
	            return null;  
	        }  
	          
	        @Override  
	        public int getGroupCount() {  
	            return 1;  
	        }  
	  
	        @Override  
	        public long getGroupId(int groupPosition) {  
	            return groupPosition;  
	        }  
	  
	        @Override  
	        public boolean hasStableIds() {  
	            return false;  
	        }  
	  
	  
	        @Override  
	        public boolean isChildSelectable(int groupPosition, int childPosition) {  
	            return true;  
	        }  


	  
	        @Override  
	        public View getGroupView(int groupPosition, boolean isExpanded,  
	                View convertView, ViewGroup parent) {  
	        	// The group header is an empty strip that works as a separator: 8 pixels of top
	        	// and bottom padding on the color_eee background, built anew on each call.
	        	LinearLayout cotain=new LinearLayout(instance);
	        	cotain.setPadding(0, 8, 0, 8);
	        	cotain.setBackgroundColor
	        		(HomeFind2Fragment.this.
	        		 getResources().getColor(R.color.color_eee));
	        	  return cotain;  
	        }  
	    }  


}
