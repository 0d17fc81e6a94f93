/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
	float getDensity();
}
