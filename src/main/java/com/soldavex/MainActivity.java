/*
 * Shows one row of the book: the "subchapter" extra picks the table ("yes" means SubChapter,
 * anything else or none means Chapter) and the "position" extra, default 1, picks the key. The
 * title goes to the toolbar and the text to the view, with the font, night and keep-awake settings
 * applied. A search flag left by the search screen makes onCreate mark the search text and then
 * clear the flag; the menu opens the list, search and setting screens.
 */
package com.soldavex;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.AdsConstant;
import com.example.util.ApplicationContextHolder;

import java.util.Locale;

/**
 * The reading screen. Shows the chapter ("subchapter" "no") or subchapter ("yes") whose id is the
 * "position" extra, or the first chapter when started without extras, with the reading settings
 * applied.
 */
public class MainActivity extends ActionBarActivity {

	DataBaseHelper db;
	TextView txt_text;
	private ApplicationContextHolder AppC;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppC = ApplicationContextHolder.getAppInstance();
		db = new DataBaseHelper(getApplicationContext());
		txt_text = (TextView) findViewById(R.id.txt_text);

		final Intent intent = getIntent();
		final Cursor row;
		if ("yes".equals(intent.getStringExtra("subchapter"))) {
			row = db.getNote("SubChapter", "SubChapterId", intent.getIntExtra("position", 1));
		} else {
			row = db.getNote("Chapter", "id", intent.getIntExtra("position", 1));
		}
		// Columns are looked up by name, so the table choice does not change which index holds
		// title or text.
		row.moveToFirst();
		final String title = row.getString(row.getColumnIndex("title"));
		final String text = row.getString(row.getColumnIndex("text"));
		row.close();

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);

		// A stored 0 is shown as Small, like on the setting screen
		final int font = AppC.getFont();
		// setTextSize(float) takes sp, so the stored value is the size itself; a stored 18 gives
		// 18sp.
		txt_text.setTextSize(font == 0 ? SettingActivity.FontSmall : font);
		if (AppC.getNight() == 0) {
			txt_text.setBackgroundColor(Color.WHITE);
			txt_text.setTextColor(Color.BLACK);
		} else {
			txt_text.setBackgroundColor(Color.BLACK);
			txt_text.setTextColor(Color.WHITE);
		}
		if (AppC.getKeep() != 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Opened from a search hit: mark each occurrence of the search text, once
		if (AdsConstant.ISSEARCH) {
			final SpannableString marked = new SpannableString(text);
			final String lower = text.toLowerCase(Locale.getDefault());
			final String search = AdsConstant.SEARCH.toLowerCase(Locale.getDefault());
			// Both strings are lowercased with the same locale, so matching ignores case. The next
			// lookup starts at the end of the last match, so marks never overlap: "aa" in "aaaa"
			// marks 0–2 and 2–4, not 1–3.
			for (int i = lower.indexOf(search); i >= 0; i = lower.indexOf(search, i + search.length())) {
				marked.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			txt_text.setText(marked);
			// Cleared so the next opening, if it does not come from a search, shows plain text.
			AdsConstant.ISSEARCH = false;
		} else {
			txt_text.setText(text);
		}

		if (AppC.getIAP() == 1) {
			hideFragment(getSupportFragmentManager().findFragmentById(R.id.adFragment));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_chapter:
				startActivity(new Intent(MainActivity.this, ChapterActivity.class));
				return true;
			case R.id.menu_search:
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
				return true;
			case R.id.menu_setting:
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	void hideFragment(final Fragment fragment) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(fragment);
		// The hide takes effect when the commit runs later on the main thread.
		ft.commit();
	}
}
