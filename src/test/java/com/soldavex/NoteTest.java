/*
 * Robolectric checks of the note flow: long-press a row, pick the first context item, then work
 * the EditNoteActivity it starts. Each test reads the stored note and date back through
 * DataBaseHelper.getNote to see which table and row changed. They cover adding, editing and
 * removing a note, the table a chapter or subchapter note lands in, and an empty note being
 * refused.
 */
package com.soldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

	/** Long-presses a row and picks Add Note, then opens the note screen that this starts. */
	static EditNoteActivity addNote(final Activity list, final int row) {
		((ListView) list.findViewById(R.id.lsv_chapter)).getChildAt(row).performLongClick();
		// Lets the context-menu dialog show before its first item, Add Note, is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		final Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
	}

	static String note(final String table, final String field, final int id) {
		final Cursor row = new DataBaseHelper(RuntimeEnvironment.getApplication()).getNote(table, field, id);
		row.moveToFirst();
		// Index 5 is the note and 4 the date in both tables, so a row without a note reads "0|".
		final String note = row.getString(5) + "|" + row.getString(4);
		row.close();
		return note;
	}

	static void save(final EditNoteActivity screen, final View button, final String text) {
		screen.edt.setText(text);
		button.performClick();
		// A save that succeeds goes on to the reading screen.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addEditRemoveChapterNote() {
		final ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		EditNoteActivity screen = addNote(chapters, 0);
		assertEquals("Preparing the Soil", screen.txt_title.getText().toString());
		assertEquals(View.VISIBLE, screen.btn_add.getVisibility());
		assertEquals(View.GONE, screen.btn_edit.getVisibility());
		save(screen, screen.btn_add, "Dig in March");
		assertEquals("Note Successfully Added", ShadowToast.getTextOfLatestToast());
		// The date is stored as year-month-day hours:minutes.
		assertTrue(note("Chapter", "id", 1).matches("Dig in March\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		screen = addNote(chapters, 0);
		// A second opening finds the note, shows it, and offers Edit instead of Add.
		assertEquals("Dig in March", screen.edt.getText().toString());
		assertEquals(View.GONE, screen.btn_add.getVisibility());
		save(screen, screen.btn_edit, "Dig in April");
		assertTrue(note("Chapter", "id", 1).startsWith("Dig in April|"));

		screen = addNote(chapters, 0);
		screen.btn_remove.performClick();
		// Removing writes note "0" and an empty date, and Add shows again.
		assertEquals("0|", note("Chapter", "id", 1));
		assertEquals(View.VISIBLE, addNote(chapters, 0).btn_add.getVisibility());
	}

	@Test
	public void chapterWithSubchaptersKeepsItsNoteInChapterTable() {
		final ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		final EditNoteActivity screen = addNote(chapters, 1);
		save(screen, screen.btn_add, "Two ways");
		assertEquals("Two ways", note("Chapter", "id", 2).split("\\|")[0]);
		// Chapter 2 has subchapters, yet its own note stays on the Chapter row; SubChapter 2 is
		// untouched.
		assertEquals("0|", note("SubChapter", "SubChapterId", 2));
	}

	@Test
	public void subchapterNoteGoesToSubChapterTable() {
		// Chapter 4's first subchapter has SubChapterId 3.
		final Intent intent = new Intent().putExtra("chapterid", "4");
		final SubChapterActivity subs = Robolectric.buildActivity(SubChapterActivity.class, intent).setup().get();
		final EditNoteActivity screen = addNote(subs, 0);
		assertEquals("Picking Vegetables", screen.txt_title.getText().toString());
		save(screen, screen.btn_add, "Beans first");
		assertEquals("Beans first", note("SubChapter", "SubChapterId", 3).split("\\|")[0]);
		// Chapter id 3 keeps no note, so the subchapter's flag, not its id, picked the table.
		assertEquals("0|", note("Chapter", "id", 3));
	}

	@Test
	public void emptyNoteIsRefused() {
		final EditNoteActivity screen = addNote(Robolectric.buildActivity(ChapterActivity.class).setup().get(), 2);
		screen.btn_add.performClick();
		assertEquals("Please add note", ShadowToast.getTextOfLatestToast());
		// An empty note starts no screen and writes nothing.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertEquals("0|", note("Chapter", "id", 3));
	}
}
