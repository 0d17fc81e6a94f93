/*
 * Backs the song-request list, showing each song's singer, title and selected count. The list
 * reference comes from the SocketsServer singleton at creation and again on refreshSongDetailList.
 * Tapping a row's order button opens a MyAlertDialog showing the price. Only confirming calls
 * SocketsServer.OrderSong with that song's id, and either button closes the dialog.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.List;

/**
 * 点歌列表Adapter
 */
public class SongListAdapter extends BaseAdapter {
    /**
     * Set when the adapter is built and replaced only by refreshSongDetailList; getCount and
     * getView both read it.
     */
    private List<SongDetail> songDetailList = SocketsServer.getInstance().getSongDetailList();


    private Activity instance;


    public SongListAdapter(Activity activity) {
        instance = activity;

    }



    @Override
    public int getCount() {
        return songDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position, so callers get an index rather than a
        // SongDetail.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with parent and false applies the parent's layout params without attaching
            // the row, which the list does itself.
            convertView = LayoutInflater.from(instance).inflate(
                    R.layout.xiu_item_song_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.songTitleView = (TextView) convertView
                    .findViewById(R.id.song_title);
            viewHolder.songNumView = (TextView) convertView.findViewById(R.id.song_num);
            viewHolder.orderSongTextBtn = (TextView) convertView
                    .findViewById(R.id.join_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The song is captured for the listener at bind time. Each bind sets a new listener, so a
        // recycled row always orders the song it now shows.
        final SongDetail songDetail = songDetailList.get(position);

        viewHolder.songTitleView.setText(songDetail.getSingerName() + " - " + songDetail.getMusicName());
        viewHolder.songNumView.setText(MyApplication.getMyResources().getString(R.string.songofselected) + songDetail.getSuccessNum());
        viewHolder.orderSongTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = songDetail.getSingerName() + " - " + songDetail.getMusicName();
                // The price line is the localized label followed by Utility.songPrice and then
                // Constants.unit as text; for example, a price of 10 appends "10" and the unit.
                String message = MyApplication.getMyResources().getString(R.string.songprice) + Utility.songPrice + Constants.unit;

                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(MyApplication.getMyResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The order goes out only on confirm, then the song id is logged
                                // and the dialog closed.
                                SocketsServer.getInstance().OrderSong(songDetail.getSongID());
                                MyLog.e("list", songDetail.getSongID() + "");
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(MyApplication.getMyResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView songTitleView;
        TextView songNumView;
        TextView orderSongTextBtn;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged to redraw.
     */
    public void refreshSongDetailList() {
        this.songDetailList = SocketsServer.getInstance().getSongDetailList();
    }

    public List<SongDetail> getSongDetailList() {
        return songDetailList;
    }

}
