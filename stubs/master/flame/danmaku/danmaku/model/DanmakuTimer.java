/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.model;

/** The play clock handed to DrawHandler.Callback.updateTimer. */
public class DanmakuTimer {
	public long currMillisecond;
}
