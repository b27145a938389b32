package navigation;

import android.app.Activity;
import android.content.Intent;

public class ActivityNavigator {

	/**
	 * Returns to the parent named in the manifest, clearing the screens above it, and closes this
	 * one.
	 */
	public static void navigateUp(Activity activity) {
		// Returns null when the manifest declares no parent, and the next line then throws.
		Intent upIntent = activity.getParentActivityIntent();
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(upIntent);
		activity.finish();
	}
}
