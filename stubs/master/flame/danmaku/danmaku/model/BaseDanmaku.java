/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.model;

/** One comment: its text and looks, and the play time (ms) at which it enters. */
public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;

	public CharSequence text;
	public int padding;
	public byte priority;
	public boolean isLive;
	public int index;
	public long time;
	public float textSize;
	public int textColor;
	public int textShadowColor;
}
