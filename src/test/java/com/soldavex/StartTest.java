/*
 * Resolves which activity the package declares for the launcher, starts it with that launch intent
 * and checks it opens on the first chapter. The launched screen's class name, toolbar title and
 * body text are printed to standard output.
 */
package com.soldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher would and prints its screen (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensOnFirstChapter() throws Exception {
		// Setting the package keeps resolution within this app.
		final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// Loading the class by the resolved name means the test follows the manifest's launcher
		// entry instead of naming an activity class.
		final Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		final String title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
		final String text = ((TextView) activity.findViewById(R.id.txt_text)).getText().toString();
		System.out.println("[" + info.activityInfo.name + "] " + title + "\n" + text);
		assertEquals("Preparing the Soil", title);
		// Only the opening sentence is checked, so the rest of the chapter text can change without
		// failing the test.
		assertTrue(text.startsWith("A good garden starts below the ground."));
	}
}
