/*
 * Shows each hit with ArrayAdapter's stock row, whose text is the item's toString(), its title.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.example.item.ItemChapter;

import java.util.List;

/**
 * One row a search hit, showing its title.
 */
public class SearchAdapter extends ArrayAdapter<ItemChapter> {

	public SearchAdapter(final Context context, final int layout, final List<ItemChapter> arrayofSearch, final String search) {
		super(context, layout, arrayofSearch);
	}
}
