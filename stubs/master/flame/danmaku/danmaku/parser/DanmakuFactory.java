/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
	/**
	 * Any other type gives null here; the library also builds the other types.
	 */
	public static BaseDanmaku createDanmaku(int type) {
		return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
	}
}
