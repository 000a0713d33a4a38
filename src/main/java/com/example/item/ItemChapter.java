package com.example.item;

/**
 * A row of a list: a chapter, a subchapter or a search hit. On a chapter row isSubChapter "0"
 * means it has no subchapters; on a search hit "0" means a chapter and any other value a
 * subchapter.
 */
public class ItemChapter {

	/**
	 * All three are kept as the strings read from the cursor. Screens parse id to an int when
	 * opening a row.
	 */
	private String id, title, isSubChapter;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getisSubChapter() {
		return isSubChapter;
	}

	public void setisSubChapter(final String isSubChapter) {
		this.isSubChapter = isSubChapter;
	}

	// ArrayAdapter shows a row's toString()
	@Override
	public String toString() {
		return title;
	}
}
