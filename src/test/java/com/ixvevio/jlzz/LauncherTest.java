/*
 * Resolves the single launcher activity declared for this package and starts it through
 * Robolectric with the same MAIN intent. It then checks that the activity shows the discover
 * layout and runs under pubapplication.
 */
package com.ixvevio.jlzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherActivityFromTheManifestShowsTheDiscoverPage() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Exactly one match is required, because a second launcher entry would make the pick at
		// index 0 arbitrary.
		assertEquals(1, found.size());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		// setup() drives the activity through create, start and resume, so its layout is inflated
		// before the view lookup.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		assertNotNull(activity.findViewById(R.id.lay_findview_zppt));
		assertEquals(pubapplication.class, activity.getApplication().getClass());
	}
}
