/*
 * Runs the app's launcher activity under Robolectric as a JUnit test that main drives. The test
 * prints the visible text of the home screen, waits for the banner image, taps it, and prints the
 * image size and the URI the tap opens. main prints each failure's trace and exits with 0 on
 * success and 1 otherwise.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.LansaVan.HostSupport;
import com.LansaVan.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: launches the manifest's launcher entry (MainActivity) in Robolectric, the
 * Android host here, against the stand-in servers of stubs/, and prints what its home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void showHome() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.LansaVan");
		// The class comes from the package manager's launch intent, so whichever activity the
		// manifest marks as launcher is the one started.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getName() + ", titled \"" + home.getTitle() + "\". The home screen shows:");
		print(home.getWindow().getDecorView());
		final ImageButton banner = (ImageButton) home.findViewById(R.id.bannerImage);
		// The banner arrives asynchronously; waitUntil runs the main looper until a bitmap is set
		// and fails after its time limit.
		HostSupport.waitUntil(() -> banner.getDrawable() instanceof BitmapDrawable);
		banner.performClick();
		System.out.println("Banner: a served image of " + banner.getDrawable().getIntrinsicWidth() + "x"
				+ banner.getDrawable().getIntrinsicHeight() + " px; a tap opens "
				+ shadowOf(home).getNextStartedActivity().getData());
		home.finish();
	}

	private static void print(View view) {
		// Returning here skips the whole subtree, so no text inside a hidden container is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
