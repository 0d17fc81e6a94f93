/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a plain View
 * that scrolls each comment it is given from right to left over the video. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View implements IDanmakuView {
	/** How long a comment takes to cross the view. */
	private static final long DURATION = 4000;

	private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback callback;
	private long startTime = -1;

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		final float density = getResources().getDisplayMetrics().density;
		parser.setDisplayer(new IDisplayer() {
			@Override
			public float getDensity() {
				return density;
			}
		});
		danmakus.addAll(parser.getDanmakus());
		if (callback != null) {
			callback.prepared();
		}
	}

	@Override
	public void start() {
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(INVISIBLE);
	}

	/**
	 * This stub ignores the flag and never draws a frame-rate counter, unlike DanmakuFlameMaster,
	 * whose view shows one when it is set.
	 */
	@Override
	public void showFPS(boolean show) {
	}

	/**
	 * The flag is ignored here: every frame draws the text again, whereas DanmakuFlameMaster
	 * caches drawn comments when caching is enabled.
	 */
	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public long getCurrentTime() {
		return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
	}

	@Override
	public void addDanmaku(BaseDanmaku danmaku) {
		synchronized (danmakus) {
			danmakus.add(danmaku);
		}
		postInvalidate();
	}

	@Override
	public void release() {
		synchronized (danmakus) {
			danmakus.clear();
		}
		startTime = -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = getCurrentTime();
		int row = 0;
		synchronized (danmakus) {
			for (Iterator<BaseDanmaku> it = danmakus.iterator(); it.hasNext();) {
				BaseDanmaku d = it.next();
				if (now > d.time + DURATION) {
					it.remove();
					continue;
				}
				if (now < d.time) {
					continue;
				}
				String text = d.text == null ? "" : d.text.toString();
				paint.setTextSize(d.textSize > 0 ? d.textSize : 24);
				paint.setColor(d.textColor);
				paint.setShadowLayer(2, 1, 1, d.textShadowColor | 0xFF000000);
				float width = paint.measureText(text);
				float x = getWidth() - (getWidth() + width) * (now - d.time) / DURATION;
				float y = (row % 6 + 1) * (paint.getTextSize() + d.padding * 2);
				canvas.drawText(text, x, y, paint);
				row++;
			}
		}
		if (startTime >= 0 && !danmakus.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}
}
