/*
 * Scrolls queued FlipMessage items across a transparent surface drawn above the window, one at a
 * time. addFlipMessage queues a message and, when no loop is running, posts the frame runnable.
 * step then takes the next message, starts it at the right edge and moves it STEP_PX pixels left
 * every FRAME_MS milliseconds until its whole width has left the view. When step finds the queue
 * empty, it clears running and tells the StopInterface through onStopSurfaceAni.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.room.StopInterface;

import java.util.LinkedList;

/**
 * A one-line marquee: queued messages (text, with the gift icon in front when there is one)
 * scroll from right to left one after another. When the queue runs empty the call-back is told.
 */
public class MarqueeTextSurfaceView extends SurfaceView {
	private static final long FRAME_MS = 30;
	private static final float STEP_PX = 4;

	/**
	 * Every access is wrapped in synchronized on the queue itself, both in addFlipMessage and in
	 * step. current and offsetX are not covered by that lock.
	 */
	private final LinkedList<FlipMessage> queue = new LinkedList<FlipMessage>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private StopInterface callBack;
	private FlipMessage current;
	private float offsetX;
	/**
	 * Set from the first post until step finds the queue empty. While it is set, another
	 * addFlipMessage only queues and does not start a second frame loop.
	 */
	private boolean running = false;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public MarqueeTextSurfaceView(Context context) {
		this(context, null);
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The transparent format together with z-order on top lets the text float over whatever
		// lies beneath the surface.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		paint.setColor(textColor());
		// 16 scaled by display density, e.g. 32 px at density 2.
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
	}

	protected int textColor() {
		return Color.YELLOW;
	}

	public void setCallBack(StopInterface callBack) {
		this.callBack = callBack;
	}

	public void addFlipMessage(FlipMessage message) {
		synchronized (queue) {
			queue.add(message);
		}
		if (!running) {
			running = true;
			post(frame);
		}
	}

	private void step() {
		if (current == null) {
			synchronized (queue) {
				current = queue.poll();
			}
			if (current == null) {
				running = false;
				if (callBack != null) {
					callBack.onStopSurfaceAni();
				}
				return;
			}
			// Each new message enters just past the right edge.
			offsetX = getWidth();
		}
		draw(current, offsetX);
		offsetX -= STEP_PX;
		// A message is done once its right end has passed the left edge. For example, 200 px of
		// text plus a 40 px icon is dropped when offsetX falls below -240.
		if (offsetX < -contentWidth(current)) {
			current = null;
		}
		// Reposted even after current is cleared, so the next frame picks up the following message
		// or ends the loop.
		postDelayed(frame, FRAME_MS);
	}

	private float contentWidth(FlipMessage message) {
		Bitmap icon = message.getGiftBitmap();
		String text = message.getMessage() == null ? "" : message.getMessage();
		return paint.measureText(text) + (icon == null ? 0 : icon.getWidth());
	}

	private void draw(FlipMessage message, float x) {
		SurfaceHolder holder = getHolder();
		// While there is no valid surface the frame is skipped, but step still moves the offset
		// on.
		if (holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Bitmap icon = message.getGiftBitmap();
		float textX = x;
		if (icon != null) {
			canvas.drawBitmap(icon, x, (getHeight() - icon.getHeight()) / 2f, null);
			textX += icon.getWidth();
		}
		String text = message.getMessage() == null ? "" : message.getMessage();
		// Centres the text vertically; ascent is negative. For example, height 40, ascent -15 and
		// descent 4 give (40 + 15 - 4) / 2 = 25.5.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2f;
		canvas.drawText(text, textX, baseline, paint);
		holder.unlockCanvasAndPost(canvas);
	}
}
