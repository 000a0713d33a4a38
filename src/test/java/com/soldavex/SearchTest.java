/*
 * Robolectric checks of SearchActivity: the results for all chapters or for a ticked set,
 * repeating a search from the keyboard, and the error toasts. The search runs on AsyncTask's
 * serial executor, so each check waits for it before reading the list.
 */
package com.soldavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.util.AdsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Types the text and checks the radio button; with chapters given, ticks them and presses Search. */
	static SearchActivity search(final String text, final int button, final int... chapters) throws Exception {
		final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		activity.edt_search.setText(text);
		((RadioButton) activity.rSearchGroup.getChildAt(button)).setChecked(true);
		// Checking the second radio button opens the chapter picker; its items are chapter
		// positions counted from 0.
		if (button == 1) {
			final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			for (final int chapter : chapters) {
				shadowOf(dialog).clickOnItem(chapter);
			}
			// Pressing the positive button confirms the ticked chapters.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		return finish(activity);
	}

	static SearchActivity finish(final SearchActivity activity) throws Exception {
		// The search runs as an AsyncTask on the serial executor: the next task there starts when it is done
		final FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		// Gives up after 10 seconds rather than hang the test.
		done.get(10, TimeUnit.SECONDS);
		// Runs the task's main-thread step, which fills the list.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void findsChaptersThenSubchaptersAndOpensHit() throws Exception {
		final SearchActivity activity = search("COMPOST", 0);
		// Chapters come before subchapters: chapter 1 matches first, then subchapter Seeds
		// Outdoors.
		assertEquals("[Preparing the Soil, Seeds Outdoors]", activity.arrayofSearch.toString());
		final ListView list = activity.lsv_search;
		list.performItemClick(list.getChildAt(1), 1, 1);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("yes", intent.getStringExtra("subchapter"));
		// Seeds Outdoors has SubChapterId 2 and opens as a subchapter.
		assertEquals(2, intent.getIntExtra("position", 0));
		assertEquals(true, AdsConstant.ISSEARCH);
		// The hit leaves the search for the reading screen to mark, as typed and not lowercased.
		assertEquals("COMPOST", AdsConstant.SEARCH);
	}

	@Test
	public void selectedChaptersLimitHits() throws Exception {
		assertEquals("[Seeds Outdoors, Storing the Crop]", search("frost", 0).arrayofSearch.toString());
		// Item 3 is the fourth chapter, so only its subchapter Storing the Crop is left.
		assertEquals("[Storing the Crop]", search("frost", 1, 3).arrayofSearch.toString());
		// Item 2 is chapter 3, Watering, which is searched itself because it is flagged as having
		// no subchapters.
		assertEquals("[Watering]", search("water", 1, 2, 3).arrayofSearch.toString());
	}

	@Test
	public void doneRepeatsSearch() throws Exception {
		final SearchActivity activity = search("watering", 0);
		activity.edt_search.setText("frost");
		// The Done key reruns the search with the new text.
		activity.edt_search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[Seeds Outdoors, Storing the Crop]", finish(activity).arrayofSearch.toString());
		// A second search that finds nothing leaves none of the earlier rows on the screen
		activity.edt_search.setText("zzz");
		activity.edt_search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		final ListView list = finish(activity).lsv_search;
		// Zero children: the list shows no rows from the earlier search.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void errors() throws Exception {
		search("", 0);
		assertEquals("Please Enter Search", ShadowToast.getTextOfLatestToast());
		search("frost", 1);
		// Choosing chapters but ticking none is refused.
		assertEquals("Please Select atleast one chapter", ShadowToast.getTextOfLatestToast());
		search("zzz", 0);
		assertEquals("Search not found", ShadowToast.getTextOfLatestToast());
	}
}
