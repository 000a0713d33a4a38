/*
 * Shows the chapter list read from the database and applies a background based on the app-wide
 * night flag. Tapping a row opens MainActivity for a chapter without subchapters, or
 * SubChapterActivity for one with them. Long-pressing a row opens a context menu that passes the
 * chapter's id and title to EditNoteActivity, and the search view filters the adapter as the user
 * types. A click counter in AdsConstant and the IAP flag from ApplicationContextHolder decide
 * whether an interstitial is requested and whether the ad fragment is hidden.
 */
package com.soldavex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ChapterAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.AdsConstant;
import com.example.util.ApplicationContextHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

public class ChapterActivity extends ActionBarActivity {

	DataBaseHelper db;
	ListView lsv_chapter;
	ArrayList<ItemChapter> arrayofChapter;
	ChapterAdapter adapter;	
	/**
	 * Holds the chapter last tapped or long-pressed; each handler assigns it before reading it.
	 */
	ItemChapter objBean;
	InterstitialAd mInterstitialAd;
	private ApplicationContextHolder AppC;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Table of Content");
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		lsv_chapter = (ListView)findViewById(R.id.lsv_chapter);
		db = new DataBaseHelper(getApplicationContext());
		AppC = ApplicationContextHolder.getAppInstance();

		// A getNight() of 0 gives a white background and any other value gives black; both
		// branches use the same gray one-pixel divider.
		if(AppC.getNight() == 0){
			lsv_chapter.setBackgroundColor(Color.WHITE);
			lsv_chapter.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_1)));
			lsv_chapter.setDividerHeight(1);
		}
		else{
			lsv_chapter.setBackgroundColor(Color.BLACK);
			lsv_chapter.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_1)));
			lsv_chapter.setDividerHeight(1);
		}
		// Both click handlers look up the chapter in this list by the row position they receive.
		arrayofChapter = db.getChapter();
		adapter = new ChapterAdapter(ChapterActivity.this, R.layout.row_chapter,arrayofChapter);
		lsv_chapter.setAdapter(adapter);
		lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				objBean=arrayofChapter .get(position);
				// Show an interstitial every few clicks unless ads were removed by purchase
				if (AppC.getIAP() == 0) {
					// CHAPTER is a static field reached through the class, so the count carries
					// across visits. For example, with number_of_click_ads set to 3, the third tap
					// made without a purchase requests an interstitial and resets the count to 0.
					AdsConstant.CHAPTER++;
					if (AdsConstant.CHAPTER == Integer.parseInt(getString(R.string.number_of_click_ads))) {
						mInterstitialAd = new InterstitialAd(ChapterActivity.this);

						mInterstitialAd.setAdUnitId(getString(R.string.admob_publisher_interstitial_id));
						AdRequest adRequest = new AdRequest.Builder().build();
						mInterstitialAd.loadAd(adRequest);
						mInterstitialAd.show();
						AdsConstant.CHAPTER = 0;

						// If the ad is not loaded yet, another request is sent; the listener below
						// shows the ad once onAdLoaded fires and resets the count again.
						if(!mInterstitialAd.isLoaded()){
							AdRequest adRequest1 = new AdRequest.Builder().build();
							mInterstitialAd.loadAd(adRequest1);
						}

						mInterstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								mInterstitialAd.show();
								AdsConstant.CHAPTER = 0;
							}
						});

					}

				}

				// An isSubChapter of "0" opens MainActivity at the chapter's id parsed as an int,
				// so a non-numeric id throws NumberFormatException; any other value passes the id
				// as a string to the subchapter list.
				if (objBean.getisSubChapter().equals("0")) {
					Intent intmain = new Intent(ChapterActivity.this,MainActivity.class);
					intmain.putExtra("subchapter", "no");
					intmain.putExtra("position", Integer.parseInt(objBean.getId()));
					// CLEAR_TOP finishes any activities above an existing instance of the target
					// in the task instead of stacking another copy.
					intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intmain);
				} else {
					Intent intsub = new Intent(ChapterActivity.this,SubChapterActivity.class);
					intsub.putExtra("chapterid", objBean.getId());
					intsub.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intsub);
				}
			}
		});
		// Long-pressing a row now calls onCreateContextMenu below.
		registerForContextMenu(lsv_chapter);
		// An IAP value of 1 hides the ad fragment found by R.id.adFragment in this layout.
		if (AppC.getIAP() == 1) {
			hideFragment( getSupportFragmentManager()
					.findFragmentById(R.id.adFragment));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Want to Add Note ?");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);	
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, which selects the chapter from arrayofChapter.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int index = info.position;
		objBean = arrayofChapter.get(index);
		switch (item.getItemId()) {
			case R.id.menu_context_favorite:
				Intent intnote = new Intent(ChapterActivity.this,
						EditNoteActivity.class);
				intnote.putExtra("id",objBean.getId());
				// A chapter row's note belongs in the Chapter table, whether or not it has
				// subchapters, so issub is "0" here.
				intnote.putExtra("issub","0");
				intnote.putExtra("title",objBean.getTitle());
				// An empty note is sent because EditNoteActivity loads any stored note itself in
				// check_add.
				intnote.putExtra("note","");
				intnote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intnote);
				break;
		}
		// Returns true for every item, so the selection is always reported as handled.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.other_menu, menu);

		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		// When the field loses focus, the search collapses and its text is cleared; the cleared
		// text reaches onQueryTextChange as "", which resets the filter.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (!hasFocus) {
					MenuItemCompat.collapseActionView(searchMenuItem);
					searchView.setQuery("", false);
				}
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(final String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				// The query is lower-cased with the default locale before filtering, so "Intro" is
				// passed as "intro"; returning false leaves the SearchView's own handling in
				// place.
				final String text = newText.toLowerCase(Locale.getDefault());
				if(adapter!=null){
					adapter.filter(text);
				}
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the fragment without removing it; commit schedules the transaction rather than running
	 * it at once.
	 */
	void hideFragment(final Fragment fragment ) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide( fragment );
		ft.commit();
	}
}
