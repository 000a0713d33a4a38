/*
 * Robolectric tests that change the reading settings through list dialogs and then check that the
 * reading screen applies them. Each pass opens the setting screen, changes font size, night mode
 * and keep-screen-on through choose, then uses back to reach the reading screen and inspect its
 * text size, text colour and window flags. The second pass builds a fresh setting screen, so its
 * preselected positions show that the first pass's choices were stored. It then resets each option
 * and checks the reading screen reverts.
 */
package com.soldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Masking window flags with this bit makes the assertions ignore every other flag the window
	 * may carry.
	 */
	static final int KEEP_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

	/** Taps a row, checks the preselected choice, picks one and returns the row's label. */
	static String choose(final SettingActivity activity, final int row, final int label, final int stored, final int choice) {
		activity.findViewById(row).performClick();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A non-zero stored index here can only come from a value saved earlier, since each
		// setting screen in this test is newly built.
		assertEquals(stored, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(choice);
		// Picking an item must close the dialog, and the label read next must already show the new
		// choice.
		assertFalse(dialog.isShowing());
		return ((TextView) activity.findViewById(label)).getText().toString();
	}

	/** Goes back from the setting screen and opens the reading screen that this starts. */
	static MainActivity back(final SettingActivity activity) {
		activity.onBackPressed();
		// Back press has to start the reading screen rather than only finish, so the test fails
		// here if no intent was started.
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void savesAndAppliesSettings() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("Small", ((TextView) activity.findViewById(R.id.tv_viewFontSize)).getText().toString());
		// Index 2 maps to "Large", and the reading screen's text size is later compared against
		// SettingActivity.FontLarge.
		assertEquals("Large", choose(activity, R.id.st_ll_fontSize, R.id.tv_viewFontSize, 0, 2));
		assertEquals("On", choose(activity, R.id.st_ll_night, R.id.tv_viewnight, 0, 1));
		assertEquals("On", choose(activity, R.id.st_ll_keep, R.id.tv_keep, 0, 1));
		MainActivity reading = back(activity);
		assertEquals(SettingActivity.FontLarge, reading.txt_text.getTextSize(), 0.01);
		assertEquals(Color.WHITE, reading.txt_text.getCurrentTextColor());
		assertEquals(KEEP_ON, reading.getWindow().getAttributes().flags & KEEP_ON);
		// Changing settings must not move the reader off the first chapter.
		assertEquals("Preparing the Soil", ReadingTest.title(reading));

		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The label is read before any tap, so "On" comes from the stored setting rather than from
		// a dialog.
		assertEquals("On", ((TextView) activity.findViewById(R.id.tv_keep)).getText().toString());
		assertEquals("Normal", choose(activity, R.id.st_ll_fontSize, R.id.tv_viewFontSize, 2, 1));
		assertEquals("Off", choose(activity, R.id.st_ll_night, R.id.tv_viewnight, 1, 0));
		assertEquals("Off", choose(activity, R.id.st_ll_keep, R.id.tv_keep, 1, 0));
		reading = back(activity);
		assertEquals(SettingActivity.FontDefault, reading.txt_text.getTextSize(), 0.01);
		assertEquals(Color.BLACK, reading.txt_text.getCurrentTextColor());
		// Zero means the keep-screen-on bit was cleared once the setting went back to "Off".
		assertEquals(0, reading.getWindow().getAttributes().flags & KEEP_ON);
	}
}
