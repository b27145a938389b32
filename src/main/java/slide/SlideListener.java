package slide;

import android.view.View;

/**
 * action: 1 month left, 2 week left, -1 month right, -2 week right, 0 no move.
 */
public interface SlideListener {
	/**
	 * Both Workspace listeners get the same page and action for a slide.
	 */
	void onSlide(View nextPage, int action);
}
