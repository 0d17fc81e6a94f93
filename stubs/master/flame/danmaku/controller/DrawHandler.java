/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);
	}
}
