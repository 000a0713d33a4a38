/*
 * Keeps the book in a Chapter and a SubChapter table, filled from a bundled tab-separated asset
 * when the database is first created. Every list query goes through getItems, which reads the
 * first three result columns as id, title and flag, so each SELECT must name them in that order.
 * Note reads and writes take the table and key column from the caller, who must pass a matching
 * pair.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.example.item.ItemChapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The book: chapters and their subchapters, each row with its note ("0" for none) and the
 * note's date. The database is filled from the tab-separated assets/book.txt when it is
 * created.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String CHAPTER = "Chapter", SUBCHAPTER = "SubChapter";
	private final Context context;

	public DataBaseHelper(final Context context) {
		super(context, "book.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// The note is column 5 in both tables
		db.execSQL("CREATE TABLE " + CHAPTER + " (id INTEGER PRIMARY KEY, title TEXT, text TEXT,"
				+ " isSubChapter TEXT, date TEXT DEFAULT '', note TEXT DEFAULT '0')");
		db.execSQL("CREATE TABLE " + SUBCHAPTER + " (SubChapterId INTEGER PRIMARY KEY, ChapterId INTEGER,"
				+ " title TEXT, text TEXT, date TEXT DEFAULT '', note TEXT DEFAULT '0')");
		// A line is its table's name and the four columns before date and note
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("book.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// A first field other than SubChapter sends the line to Chapter; fields 1 to 4
				// become the bound values, and copyOfRange pads a short line with null.
				final String[] f = line.split("\t");
				final String table = f[0].equals(SUBCHAPTER) ? SUBCHAPTER : CHAPTER;
				db.execSQL("INSERT INTO " + table + " VALUES (?, ?, ?, ?, '', '0')", Arrays.copyOfRange(f, 1, 5));
			}
		} catch (final IOException e) {
			// onCreate cannot throw IOException, so a failed read is rethrown unchecked and
			// creation does not complete.
			throw new IllegalStateException("assets/book.txt cannot be read", e);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public ArrayList<ItemChapter> getChapter() {
		return getItems("SELECT id, title, isSubChapter FROM " + CHAPTER + " ORDER BY id");
	}

	public ArrayList<ItemChapter> getSubChapter(final String chapterId) {
		// Each subchapter gets the flag '1'; the text chapterId still matches the INTEGER column
		// because SQLite converts it, so "4" finds 4.
		return getItems("SELECT SubChapterId, title, '1' FROM " + SUBCHAPTER + " WHERE ChapterId = ? ORDER BY SubChapterId", chapterId);
	}

	// The row of table whose field equals id, every column
	public Cursor getNote(final String table, final String field, final int id) {
		// SELECT * keeps CREATE TABLE order, so date is index 4; the key is a primary key, so at
		// most one row comes back.
		return getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + field + " = ?",
				new String[] {String.valueOf(id)});
	}

	public void updateNoteDel(final String table, final String field, final String note, final int id, final String date) {
		final ContentValues values = new ContentValues();
		values.put("note", note);
		values.put("date", date);
		// Writing "0" with an empty date restores the column defaults, which is the no-note state.
		getWritableDatabase().update(table, values, field + " = ?", new String[] {String.valueOf(id)});
	}

	// Search hits: chapters without subchapters are flagged "0", subchapters "1"
	public ArrayList<ItemChapter> getSearchChapter(final String search) {
		return getSearchChapterOnly(search, null);
	}

	public ArrayList<ItemChapter> getSearch(final String search) {
		return getSearchOnly(search, null);
	}

	public ArrayList<ItemChapter> getSearchChapterOnly(final String search, final String[] ids) {
		// Only chapters flagged '0' are searched; a chapter with subchapters is found through them
		// instead. Null ids adds no IN clause.
		return getItems("SELECT id, title, '0' FROM " + CHAPTER + " WHERE isSubChapter = '0'"
				+ " AND (title LIKE ? OR text LIKE ?)" + inIds("id", ids) + " ORDER BY id", likeArgs(search, ids));
	}

	public ArrayList<ItemChapter> getSearchOnly(final String search, final String[] ids) {
		// ids are chapter ids here too, so one selection limits both queries.
		return getItems("SELECT SubChapterId, title, '1' FROM " + SUBCHAPTER
				+ " WHERE (title LIKE ? OR text LIKE ?)" + inIds("ChapterId", ids) + " ORDER BY SubChapterId", likeArgs(search, ids));
	}

	private static String inIds(final String field, final String[] ids) {
		return ids == null ? "" : " AND " + field + " IN (" + TextUtils.join(", ", Collections.nCopies(ids.length, "?")) + ")";
	}

	private static String[] likeArgs(final String search, final String[] ids) {
		// Title pattern, text pattern, then ids, in the order of the ? marks. SQLite's LIKE
		// ignores ASCII case, so "COMPOST" finds "compost".
		final ArrayList<String> args = new ArrayList<String>(Arrays.asList("%" + search + "%", "%" + search + "%"));
		if (ids != null) {
			args.addAll(Arrays.asList(ids));
		}
		return args.toArray(new String[0]);
	}

	// Rows of id, title and flag
	private ArrayList<ItemChapter> getItems(final String sql, final String... args) {
		final ArrayList<ItemChapter> items = new ArrayList<ItemChapter>();
		final Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			final ItemChapter item = new ItemChapter();
			item.setId(cursor.getString(0));
			item.setTitle(cursor.getString(1));
			item.setisSubChapter(cursor.getString(2));
			items.add(item);
		}
		cursor.close();
		return items;
	}
}
