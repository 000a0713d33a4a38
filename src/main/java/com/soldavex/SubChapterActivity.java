/*
 * Lists the subchapters of one chapter and hands a picked row on to the reading or note screen.
 * The adapter holds the same list that the click and context-menu handlers index by position;
 * nothing filters it here, so row and list position stay in step. The list background follows the
 * night setting, and the banner is hidden when ads were removed.
 */
package com.soldavex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ChapterAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.ApplicationContextHolder;

import java.util.ArrayList;

/**
 * Lists the subchapters of the chapter given as "chapterid". Tapping a row opens it in
 * MainActivity; long-pressing a row offers to add a note.
 */
public class SubChapterActivity extends ActionBarActivity {

	DataBaseHelper db;
	ListView lsv_chapter;
	ArrayList<ItemChapter> arrayofSubChapter;
	private ApplicationContextHolder AppC;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Sub Chapter");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		lsv_chapter = (ListView) findViewById(R.id.lsv_chapter);
		db = new DataBaseHelper(getApplicationContext());
		AppC = ApplicationContextHolder.getAppInstance();
		// ChapterAdapter colours the row text to match: black text on white, white on black.
		lsv_chapter.setBackgroundColor(AppC.getNight() == 0 ? Color.WHITE : Color.BLACK);
		lsv_chapter.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_1)));
		lsv_chapter.setDividerHeight(1);

		// The "chapterid" string extra is bound as the ChapterId value; rows come back in
		// SubChapterId order.
		arrayofSubChapter = db.getSubChapter(getIntent().getStringExtra("chapterid"));
		lsv_chapter.setAdapter(new ChapterAdapter(SubChapterActivity.this, R.layout.row_chapter, arrayofSubChapter));
		lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				final Intent intmain = new Intent(SubChapterActivity.this, MainActivity.class);
				intmain.putExtra("subchapter", "yes");
				// MainActivity reads "position" with getIntExtra, so the text id is parsed to an
				// int first; the second row of chapter 4 gives 4.
				intmain.putExtra("position", Integer.parseInt(arrayofSubChapter.get(position).getId()));
				// CLEAR_TOP finishes the screens above an existing MainActivity in the task, so
				// reading screens do not stack up.
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
			}
		});
		// Without this a long press opens no context menu.
		registerForContextMenu(lsv_chapter);
		if (AppC.getIAP() == 1) {
			hideFragment(getSupportFragmentManager().findFragmentById(R.id.adFragment));
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The toolbar's Up arrow acts as Back and finishes this screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Want to Add Note ?");
		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The cast holds because the menu is registered on a ListView, whose menu info carries the
		// pressed row's position.
		final ItemChapter objBean = arrayofSubChapter.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (item.getItemId() == R.id.menu_context_favorite) {
			// A subchapter row's flag is "1", so EditNoteActivity works on the SubChapter table
			final Intent intnote = new Intent(SubChapterActivity.this, EditNoteActivity.class);
			intnote.putExtra("id", objBean.getId());
			intnote.putExtra("issub", objBean.getisSubChapter());
			intnote.putExtra("title", objBean.getTitle());
			intnote.putExtra("note", "");
			intnote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intnote);
		}
		// True for every item, so a selection is never passed on to other handlers.
		return true;
	}

	void hideFragment(final Fragment fragment) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(fragment);
		ft.commit();
	}
}
