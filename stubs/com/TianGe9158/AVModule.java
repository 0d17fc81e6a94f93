// Stand-in for the native audio/video SDK of the live rooms (com.TianGe9158.AVModule): it decodes
// nothing; it records the stream it is pointed at and what it is asked to show and play, and shows
// a plain black panel in each output frame. GetNetRate reports no loss.
package com.TianGe9158;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AVModule {
    private final Activity activity;
    public String ip;
    public int port;
    public int roomId;
    public int userId;
    public int buffTimer;
    public byte[] bitmap;
    public boolean closed;
    public final SparseArray<View> outputs = new SparseArray<View>();
    public final SparseIntArray videoStatus = new SparseIntArray();
    public final SparseIntArray audioStatus = new SparseIntArray();

    public AVModule(Activity activity) {
        this.activity = activity;
    }

    public void Init(String ip, int port, int roomId, int userId, int buffTimer, int videoType, int videoW,
            int videoH, int videoFrame, int videoQuality, int videoFlag, int audioType, int audioSample,
            int audioChannels, int audioBitRate, int audioBits, int audioFlag) {
        SetBaseInfo(ip, port, roomId, userId, buffTimer);
    }

    public void SetBaseInfo(String ip, int port, int roomId, int userId, int buffTimer) {
        this.ip = ip;
        this.port = port;
        this.roomId = roomId;
        this.userId = userId;
        this.buffTimer = buffTimer;
    }

    public void SetBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    /** Shows mic user userId's video in frame: a black panel standing for the picture. */
    public void InsertOutput(int userId, FrameLayout frame, ViewGroup.LayoutParams params) {
        DeleteOutput(userId);
        View panel = new View(activity);
        panel.setBackgroundColor(Color.BLACK);
        frame.addView(panel, params);
        outputs.put(userId, panel);
    }

    public void DeleteOutput(int userId) {
        View panel = outputs.get(userId);
        if (panel != null && panel.getParent() instanceof ViewGroup)
            ((ViewGroup) panel.getParent()).removeView(panel);
        outputs.remove(userId);
    }

    public void SetVideoStatus(int userId, int on) {
        videoStatus.put(userId, on);
    }

    public void SetAudioStatus(int userId, int on) {
        audioStatus.put(userId, on);
    }

    /** Low byte: download loss in percent. */
    public int GetNetRate() {
        return 0;
    }

    public void Close() {
        closed = true;
        for (int i = outputs.size() - 1; i >= 0; i--)
            DeleteOutput(outputs.keyAt(i));
    }
}
