/*
 * Robolectric checks of the chapter list against the book asset: four chapters, the last with two
 * subchapters. They follow a tap to the reading or subchapter screen, filter and then clear the
 * filter, and check the night colours and the tap counter behind the interstitial, with and
 * without removed ads.
 */
package com.soldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.AdsConstant;
import com.example.util.ApplicationContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

	@Before
	public void resetCounter() {
		// The counter is static, so each test resets it to count its own taps from zero.
		AdsConstant.CHAPTER = 0;
	}

	static Intent tap(final android.app.Activity activity, final int row) {
		final ListView list = (ListView) activity.findViewById(R.id.lsv_chapter);
		list.performItemClick(list.getChildAt(row), row, row);
		// The intent the tap started, or null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsChaptersAndOpensOne() {
		final ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		// The list prints through ItemChapter.toString(), so this is the titles in id order.
		assertEquals("[Preparing the Soil, Sowing Seeds, Watering, The Harvest]", activity.arrayofChapter.toString());
		final Intent intent = tap(activity, 2);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("no", intent.getStringExtra("subchapter"));
		// Chapter id 3 opens straight in the reading screen, with its id as an int.
		assertEquals(3, intent.getIntExtra("position", 0));
	}

	@Test
	public void filteredRowOpensSubchaptersThenOne() {
		final ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		final SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
		search.setQuery("HARV", false);
		// Lets pending main-thread work finish before the row count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) activity.findViewById(R.id.lsv_chapter)).getCount());
		final Intent intent = tap(activity, 0);
		assertEquals(SubChapterActivity.class.getName(), intent.getComponent().getClassName());
		// The one row left is The Harvest, id 4; it has subchapters, so its id goes on as the
		// string "chapterid".
		assertEquals("4", intent.getStringExtra("chapterid"));

		final SubChapterActivity sub = Robolectric.buildActivity(SubChapterActivity.class, intent).setup().get();
		assertEquals("[Picking Vegetables, Storing the Crop]", sub.arrayofSubChapter.toString());
		final Intent reading = tap(sub, 1);
		assertEquals("yes", reading.getStringExtra("subchapter"));
		// Storing the Crop has SubChapterId 4, sent as an int position.
		assertEquals(4, reading.getIntExtra("position", 0));
		assertTrue(shadowOf(sub).clickMenuItem(android.R.id.home));
		assertTrue(sub.isFinishing());

		search.setQuery("", false);
		// Clearing the query restores all four rows because ChapterAdapter refills the shared list
		// from its full copy.
		assertEquals(4, activity.arrayofChapter.size());
	}

	@Test
	public void nightListIsBlackWithWhiteRows() {
		// Saved before the screen is built, so both the screen and its adapter read night mode.
		ApplicationContextHolder.getAppInstance().saveNight(1);
		final ListView list = (ListView) Robolectric.buildActivity(ChapterActivity.class).setup().get().findViewById(R.id.lsv_chapter);
		assertEquals(Color.BLACK, ((ColorDrawable) list.getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) list.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void interstitialEveryFewTaps() {
		final ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		tap(activity, 0);
		tap(activity, 0);
		// Two taps leave the counter at 2 with no interstitial; the third tap creates one and
		// resets the counter to 0.
		assertEquals(2, AdsConstant.CHAPTER);
		assertNull(activity.mInterstitialAd);
		tap(activity, 0);
		assertNotNull(activity.mInterstitialAd);
		assertEquals(0, AdsConstant.CHAPTER);
	}

	@Test
	public void removedAdsShowNoAd() {
		// Written straight into the "setting" preferences, as ApplicationContextHolder only reads
		// iap; commit stores it before the screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
				.edit().putInt("iap", 1).commit();
		final ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.adFragment).isHidden());
		tap(activity, 0);
		tap(activity, 0);
		tap(activity, 0);
		// With ads removed, taps neither count nor load an interstitial.
		assertEquals(0, AdsConstant.CHAPTER);
		assertNull(activity.mInterstitialAd);
	}
}
