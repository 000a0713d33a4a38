/*
 * Robolectric checks of the reading screen built from a hand-made intent: which row it shows, the
 * default settings, search marking and the menu.
 */
package com.soldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.util.AdsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static MainActivity open(final String subchapter, final int position) {
		// The same two extras the list screens send.
		final Intent intent = new Intent().putExtra("subchapter", subchapter).putExtra("position", position);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static String title(final MainActivity activity) {
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
	}

	@Test
	public void showsChapterOrSubchapterById() {
		// Chapter id 3 and subchapter id 4 come from the two tables chosen by the "subchapter"
		// extra.
		final MainActivity chapter = open("no", 3);
		assertEquals("Watering", title(chapter));
		assertTrue(chapter.txt_text.getText().toString().startsWith("Water early in the day"));
		final MainActivity sub = open("yes", 4);
		assertEquals("Storing the Crop", title(sub));
		assertTrue(sub.txt_text.getText().toString().startsWith("Onions and squash"));
	}

	@Test
	public void defaultSettings() {
		final MainActivity activity = open("no", 1);
		// getTextSize returns pixels, which equal the sp value at the default test density.
		assertEquals(SettingActivity.FontSmall, activity.txt_text.getTextSize(), 0.01);
		// 0xFFFFFFFF is opaque white, the day background.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.txt_text.getBackground()).getColor());
		// Keep-awake is off by default, so the flag is not set.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void marksSearchTextOnce() {
		AdsConstant.ISSEARCH = true;
		AdsConstant.SEARCH = "SOIL";
		final Spanned marked = (Spanned) open("no", 1).txt_text.getText();
		final BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
		// "SOIL" is lowercased before matching, and chapter 1's text holds it twice.
		assertEquals(2, spans.length);
		assertEquals("soil", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString());
		// The screen clears the flag after marking.
		assertEquals(false, AdsConstant.ISSEARCH);
		// Opened again without the flag, the text is a plain String, not Spanned.
		assertEquals(false, open("no", 1).txt_text.getText() instanceof Spanned);
	}

	@Test
	public void menuOpensScreens() {
		final MainActivity activity = open("no", 1);
		final int[] items = {R.id.menu_chapter, R.id.menu_search, R.id.menu_setting};
		final Class<?>[] screens = {ChapterActivity.class, SearchActivity.class, SettingActivity.class};
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem returns true when onOptionsItemSelected handled the item.
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
