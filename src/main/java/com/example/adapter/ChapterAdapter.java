package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.example.util.ApplicationContextHolder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows chapter titles. filter works on the very list it was given, which the screens index by
 * row position, and keeps a copy of all rows to restore.
 */
public class ChapterAdapter extends ArrayAdapter<ItemChapter> {

	private final ArrayList<ItemChapter> arrayofChapter;
	private final ArrayList<ItemChapter> allChapter;

	public ChapterAdapter(final Context context, final int layout, final ArrayList<ItemChapter> arrayofChapter) {
		super(context, layout, arrayofChapter);
		this.arrayofChapter = arrayofChapter;
		// The copy is taken once, so filter can always restore every row removed from the shared
		// list.
		allChapter = new ArrayList<ItemChapter>(arrayofChapter);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final TextView row = (TextView) super.getView(position, convertView, parent);
		// The list is black in night mode, white otherwise
		row.setTextColor(ApplicationContextHolder.getAppInstance().getNight() == 0 ? Color.BLACK : Color.WHITE);
		return row;
	}

	public void filter(final String text) {
		// Only the caller's own list is changed, so a screen indexing that list by row position
		// sees the rows that are shown.
		arrayofChapter.clear();
		for (final ItemChapter item : allChapter) {
			// Only the title is lowercased, so text matches only in lowercase. An empty text is
			// contained in every title and brings all rows back.
			if (item.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
				arrayofChapter.add(item);
			}
		}
		notifyDataSetChanged();
	}
}
