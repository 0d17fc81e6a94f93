/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	void start();

	void show();

	void hide();

	boolean isShown();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	long getCurrentTime();

	void addDanmaku(BaseDanmaku danmaku);

	void release();
}
