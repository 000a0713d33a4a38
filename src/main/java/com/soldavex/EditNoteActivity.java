/*
 * Edits the note attached to one chapter or subchapter row. The launching intent supplies id,
 * issub, title and note; an issub of "0" targets the Chapter table keyed by id, and any other
 * value targets the SubChapter table keyed by SubChapterId. check_add reads the stored note and
 * leaves either the add button or the edit and remove buttons visible. Add and edit both save the
 * text with a timestamp through updateNoteDel, remove writes "0" with an empty timestamp, and each
 * then returns to MainActivity.
 */
package com.soldavex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.util.ApplicationContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditNoteActivity extends ActionBarActivity {

	Button btn_edit, btn_remove, btn_add;
	EditText edt;
	TextView txt_title;
	/**
	 * Copied from the intent in onCreate; id must parse as an int for every database call.
	 */
	String id, issub, title, note;
	/**
	 * Cursor from getNote, closed at the end of check_add.
	 */
	Cursor getNotes;
	DataBaseHelper db;
	private ApplicationContextHolder AppC;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnote);
		AppC = ApplicationContextHolder.getAppInstance();
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Edit Notes");
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		db = new DataBaseHelper(getApplicationContext());

		final Intent intent = getIntent();

		id = intent.getStringExtra("id");
		issub = intent.getStringExtra("issub");
		title = intent.getStringExtra("title");
		note = intent.getStringExtra("note");

		txt_title = (TextView) findViewById(R.id.txt_chapter_title);
		edt = (EditText) findViewById(R.id.edit_note);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_remove = (Button) findViewById(R.id.btn_remove);
		btn_add = (Button) findViewById(R.id.btn_add);

		// edt starts with the intent's note, and check_add replaces it when a note is stored.
		txt_title.setText(title);
		edt.setText(note);
		// This must run after the three buttons are found, because check_add hides some of them.
		if (issub.equals("0")) {
			check_add("Chapter","id", Integer.parseInt(id));
		} else {
			check_add("SubChapter","SubChapterId", Integer.parseInt(id));
		}

		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String edit = edt.getText().toString();
				final Calendar c = Calendar.getInstance();
				// The timestamp is in minutes in the default time zone; for example, a time of
				// five past two in the afternoon gives the "14:05" part.
				final SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				final String formattedDate = df.format(c.getTime());

				// Empty text is refused with a toast, and the return skips the success toast and
				// the navigation.
				if (edit.length() > 0) {
					if (issub.equals("0")) {
						db.updateNoteDel("Chapter","id", edit, Integer.parseInt(id),formattedDate);
					} else {
						db.updateNoteDel("SubChapter","SubChapterId", edit, Integer.parseInt(id),formattedDate);
					}
				} else {
					Toast.makeText(EditNoteActivity.this,"Please add note", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(EditNoteActivity.this,"Note Successfully Edited", Toast.LENGTH_SHORT).show();
				final Intent intmain = new Intent(EditNoteActivity.this,MainActivity.class);
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
			}
		});
		// This performs the same write as the edit button and differs only in its toast; check_add
		// leaves only one of the two buttons visible.
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String edit = edt.getText().toString();
				final Calendar c = Calendar.getInstance();
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				final String formattedDate = df.format(c.getTime());

				if (edit.length() > 0) {
					if (issub.equals("0")) {
						db.updateNoteDel("Chapter","id", edit, Integer.parseInt(id),formattedDate);
					} else {
						db.updateNoteDel("SubChapter","SubChapterId", edit, Integer.parseInt(id),formattedDate);
					}
				} else {
					Toast.makeText(EditNoteActivity.this,"Please add note", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(EditNoteActivity.this,"Note Successfully Added", Toast.LENGTH_SHORT) .show();
				final Intent intmain = new Intent(EditNoteActivity.this,MainActivity.class);
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
			}
		});
		btn_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (issub.equals("0")) {
					// Writing "0" marks the row as having no note, the same value check_add treats
					// as empty, and the stored date is cleared to "".
					db.updateNoteDel("Chapter","id", "0", Integer.parseInt(id),"");
				} else {
					db.updateNoteDel("SubChapter","SubChapterId", "0", Integer.parseInt(id),"");
				}
				Toast.makeText(EditNoteActivity.this,"Note Successfully Removed", Toast.LENGTH_SHORT).show();
				final Intent intmain = new Intent(EditNoteActivity.this,MainActivity.class);
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
			}
		});
		// An IAP value of 1 hides the ad fragment in this layout.
		if (AppC.getIAP() == 1) {
			hideFragment( getSupportFragmentManager()
					.findFragmentById(R.id.adFragment));
		}
	}

	// Column 5 holds the note text; "0" means no note is stored
	public void check_add(final String TableName, final String Field, final int rowId) {
		// Looks up the row whose Field equals rowId in TableName, then reads its first row.
		getNotes = db.getNote(TableName, Field, rowId);
		getNotes.moveToFirst();
		if (getNotes != null) {
			// When a row exists and its note is not "0", the add button is hidden and the stored
			// text is shown; otherwise only the add button stays visible.
			if (getNotes.getCount() > 0 && !getNotes.getString(5).equals("0")) {
				btn_add.setVisibility(View.GONE);
				edt.setText(getNotes.getString(5));
			} else {
				btn_edit.setVisibility(View.GONE);
				btn_remove.setVisibility(View.GONE);
			}
		}
		getNotes.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			// The toolbar's home arrow behaves like the back button.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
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
