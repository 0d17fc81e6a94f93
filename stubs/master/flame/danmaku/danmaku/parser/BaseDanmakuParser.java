/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the called members only. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/** Supplies the comments a view starts with; the view gives it its displayer on prepare. */
public abstract class BaseDanmakuParser {
	private IDisplayer displayer;

	protected abstract Danmakus parse();

	/**
	 * Parses again on every call; DanmakuFlameMaster keeps the first result.
	 */
	public Danmakus getDanmakus() {
		return parse();
	}

	public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public IDisplayer getDisplayer() {
		return displayer;
	}
}
