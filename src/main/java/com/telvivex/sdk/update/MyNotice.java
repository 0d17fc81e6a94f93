/*
 * Shows download progress as one ongoing notification with a custom layout. addNotice posts it,
 * updateNoticeProgress redraws the progress bar and percentage, and cancelNoticeDownload removes
 * it. All three use the same id, so each post replaces the previous one.
 */
package com.telvivex.sdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.telvivex.sdk.R;

/**
 * Download progress notification.
 */
public class MyNotice {
    private final int NOTIFICATION_ID = 100;
    private NotificationManager mNotificationManager;
    private Notification notif;
    private RemoteViews mRemoteView;
    private Context mContext;
    private long latestUpdateTime = 0;

    public MyNotice(Context ctx) {
        mContext = ctx;
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notif = new Notification();
        notif.icon = R.drawable.ishow_launcher;
        notif.tickerText = "The Latest Version of iShow Downloading";
        // FLAG_ONGOING_EVENT keeps the user from dismissing it while the download runs.
        notif.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
        mRemoteView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.notification_ui);
    }

    //更新下载通知
    public void updateNoticeProgress(int percent, int dSpeed) {
        long now = System.currentTimeMillis();
        // Redraws at most once per 512 ms: with calls at 0, 300 and 600 ms after a shown update,
        // only the one at 600 gets through. The first call always passes because latestUpdateTime
        // starts at 0.
        if (now - latestUpdateTime > 512) {
            notif.contentView = mRemoteView;
            // Maximum is 100, so percent is expected in the range 0 to 100.
            notif.contentView.setProgressBar(R.id.notice_pBar, 100, percent, false);
            notif.contentView.setTextViewText(R.id.tv_progress, percent + "%");
            mNotificationManager.notify(NOTIFICATION_ID, notif);
            latestUpdateTime = now;
        }

    }

    //取消下载通知
    public void cancelNoticeDownload() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    //添加通知栏
    public void addNotice(String appName) {
        notif.contentView = mRemoteView;
        notif.when = System.currentTimeMillis();
        mNotificationManager.notify(NOTIFICATION_ID, notif);
    }
}
