/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.model.android;

/** Display settings shared by the danmaku views. */
public class DanmakuGlobalConfig {
	public static final int DANMAKU_STYLE_STROKEN = 2;
	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

	public int danmakuStyle;
	public float styleValue;
	public boolean duplicateMergingEnabled = true;
	public int maximumVisibleSize = -1;

	public DanmakuGlobalConfig setDanmakuStyle(int style, float value) {
		this.danmakuStyle = style;
		this.styleValue = value;
		return this;
	}

	public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enabled) {
		this.duplicateMergingEnabled = enabled;
		return this;
	}

	public DanmakuGlobalConfig setMaximumVisibleSizeInScreen(int max) {
		this.maximumVisibleSize = max;
		return this;
	}
}
