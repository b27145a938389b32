/*
 * Checks that CompatColorResources reads the app's resources: the date text colour list must give
 * white when activated and its own default otherwise, the fund mark colour is read as a default,
 * and the drawable must be created from the requested id.
 */
package app.colorcache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;

import com.LansaVan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatColorResourcesTest {

	@Test
	public void givesTheAppsColoursAndDrawables() {
		Context context = RuntimeEnvironment.getApplication();
		ColorStateList dateText = CompatColorResources.getColorStateList(context, R.color.date_text);
		assertEquals(0xffffffff, dateText.getColorForState(new int[] { android.R.attr.state_activated }, 0));
		assertEquals(0xff333333, dateText.getDefaultColor());
		assertEquals(0xff259267, CompatColorResources.getColorStateList(context, R.color.mark_fund).getDefaultColor());
		assertEquals(R.drawable.option, shadowOf(CompatColorResources.getDrawable(context, R.drawable.option)).getCreatedFromResId());
	}
}
