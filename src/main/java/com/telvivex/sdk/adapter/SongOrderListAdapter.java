/*
 * Shows the song orders held by the SocketsServer singleton as list rows, one per SongOrderDetail.
 * The adapter keeps the list returned by getSongOrderDetailList, and refreshSongOrderDetailList
 * replaces it with a newly fetched one. The ListView only redraws after notifyDataSetChanged. Each
 * row combines the order with a SongDetail looked up by song id, a status label and icon chosen by
 * the order type, and a relative order time from ShareUtils.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.util.ShareUtils;

import java.util.List;

public class SongOrderListAdapter extends BaseAdapter {
	/**
	 * Reassigned only by refreshSongOrderDetailList; getCount and getView both index into it, so
	 * it must not be null.
	 */
	private List<SongOrderDetail> songDetailList;
	private Activity instance;
	public SongOrderListAdapter (Activity instance){
		this.instance = instance;
		this.songDetailList = SocketsServer.getInstance().getSongOrderDetailList();
	}
	@Override
	public int getCount() {
		return songDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SongOrderDetail; callers that need the order use
		// getSongDetailList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // Only a new row is inflated and gets its five child views cached in a ViewHolder.
        // Recycled rows take the holder from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
        	convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_song_order_list, parent,
					false);
        	viewHolder = new ViewHolder();
        	viewHolder.songTitleView = (TextView) convertView.findViewById(R.id.song_title);
        	viewHolder.userNameView = (TextView) convertView.findViewById(R.id.order_name);
        	viewHolder.songStatusTextView = (TextView) convertView.findViewById(R.id.song_status);
        	viewHolder.songStatusImgView = (ImageView) convertView.findViewById(R.id.song_status_img);
        	viewHolder.orderTimeTextView = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //歌名
        SongOrderDetail songOrderDetail = songDetailList.get(position);
        // When the song id has no SongDetail, the title falls back to the order id as text.
        SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(songOrderDetail.getSongID());
        if(songDetail != null){
        	viewHolder.songTitleView.setText(songDetail.getSingerName()+" - "+songDetail.getMusicName());
        }else{
        	viewHolder.songTitleView.setText(songOrderDetail.getOrderID()+"");
        }
        viewHolder.userNameView.setText(songOrderDetail.getNickSrc());
        // Types other than 1, 2 and 3 set nothing here, so a recycled row keeps the status text,
        // color and icon from its previous order.
        if(songOrderDetail.getType()==1){//未处理
        	viewHolder.songStatusTextView.setText(MyApplication.getMyResources().getString(R.string.pending));
        	viewHolder.songStatusTextView.setTextColor(instance.getResources().getColor(R.color.xiu2_room_song_status));
        	viewHolder.songStatusImgView.setImageResource(R.drawable.xiu2_room_song_not_deal);
        }else if(songOrderDetail.getType()==2){//已处理
        	viewHolder.songStatusTextView.setText(MyApplication.getMyResources().getString(R.string.accepted));
        	viewHolder.songStatusTextView.setTextColor(instance.getResources().getColor(R.color.xiu2_room_song_status2));
        	viewHolder.songStatusImgView.setImageResource(R.drawable.xiu2_room_song_done);
        }else if(songOrderDetail.getType()==3){//被拒绝
        	viewHolder.songStatusTextView.setText(MyApplication.getMyResources().getString(R.string.rejected));
        	viewHolder.songStatusTextView.setTextColor(instance.getResources().getColor(R.color.xiu2_room_song_status3));
        	viewHolder.songStatusImgView.setImageResource(R.drawable.xiu2_room_song_reject);
        }
        // createtime is read as seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic, e.g. 1,500,000,000 becomes 1,500,000,000,000.
        viewHolder.orderTimeTextView.setText(ShareUtils.getTimeDesc(songOrderDetail.getCreatetime()*1000L));
		return convertView;
	}
	static class ViewHolder {
		TextView songTitleView;
		TextView userNameView;
		TextView songStatusTextView;
		ImageView songStatusImgView;
		TextView orderTimeTextView;
	}
	/**
	 * 刷新已点歌曲列表
	 */
	public void refreshSongOrderDetailList(){
		// Only swaps the reference; call notifyDataSetChanged afterwards so the rows are rebuilt
		// from the new list.
		this.songDetailList = SocketsServer.getInstance().getSongOrderDetailList();
	}
	public List<SongOrderDetail> getSongDetailList() {
		return songDetailList;
	}
	

}
