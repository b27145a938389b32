package pku.gsy.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import slide.SlideListener;

/**
 * Holds the calendar screens and shows one at a time; a slide brings in the next screen.
 */
public class Workspace extends FrameLayout {

	private int currentScreen = 0;
	private SlideListener beforeSlideInListener;
	private SlideListener afterSlideInListener;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBeforeSlideInListener(SlideListener listener) {
		beforeSlideInListener = listener;
	}

	public void setAfterSlideInListener(SlideListener listener) {
		afterSlideInListener = listener;
	}

	public View getCurrentScreen() {
		return getChildAt(currentScreen);
	}

	/**
	 * The before-listener fills the next screen, which is then shown, and the after-listener
	 * runs with it as the current screen.
	 */
	public void slideScreen(int action) {
		// Screens cycle in child order and wrap from the last to the first; with two children they
		// alternate.
		int next = (currentScreen + 1) % getChildCount();
		View nextPage = getChildAt(next);
		// Runs while the next page is still hidden, so it can be filled before it shows.
		beforeSlideInListener.onSlide(nextPage, action);
		getCurrentScreen().setVisibility(View.GONE);
		nextPage.setVisibility(View.VISIBLE);
		currentScreen = next;
		// currentScreen is already updated here, so getCurrentScreen returns nextPage.
		afterSlideInListener.onSlide(nextPage, action);
	}
}
