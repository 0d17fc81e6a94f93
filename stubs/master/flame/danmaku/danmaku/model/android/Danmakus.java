/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;

/** A set of comments, as a parser returns it. */
public class Danmakus extends ArrayList<BaseDanmaku> {
}
