/*
 * Lets the user search the chapter database either across all chapters or only within chapters
 * picked in a multi-choice dialog, then opens a tapped hit in MainActivity. A search starts when a
 * radio button in the group becomes checked or when the keyboard's Done action is sent. Both paths
 * check the query text, clear the three result lists and run one of two AsyncTasks. Each task runs
 * two database queries on a background thread. Back on the UI thread it appends the chapter hits,
 * then the sub-chapter hits, to arrayofSearch, which backs the list adapter. Search state is left
 * in static AdsConstant fields before MainActivity is started.
 */
package com.soldavex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SearchAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.AdsConstant;
import com.example.util.ApplicationContextHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActionBarActivity {

    ListView lsv_search;
    DataBaseHelper db;
    SearchAdapter adapter;
    EditText edt_search;
    RadioGroup rSearchGroup;
    /**
     * arrayofSearch is the list bound to the adapter and is refilled in place. The chapter and
     * sub-chapter lists are replaced by each background query. arrayofCategory holds every chapter
     * in the same order as items.
     */
    List<ItemChapter> arrayofSearch, arrayofSearchChapter, arrayofSearchSubChapter, arrayofCategory;
    /**
     * search is the query text that the tasks and row taps read. ids holds the chapter ids picked
     * in the dialog, for SearchOnly.
     */
    String search, ids[];
    /**
     * Reused scratch reference, first for each chapter in the title loop and later for the tapped
     * row.
     */
    ItemChapter objBean;
    private ApplicationContextHolder AppC;
    /**
     * Chapter titles shown in the picker dialog; index i here is the title of
     * arrayofCategory.get(i).
     */
    String items[];
    /**
     * Ticks recorded by the dialog listeners, by title index; as a field it keeps earlier ticks
     * across later dialogs.
     */
    boolean itemsChecked[];
    /**
     * Passed to the dialog as the starting check state of each title.
     */
    boolean clicked[];
    ArrayList<String> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // AppC is read only at the end of onCreate, where getIAP decides whether the ad fragment
        // is hidden.
        AppC = ApplicationContextHolder.getAppInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lsv_search = (ListView) findViewById(R.id.lsv_chapter);
        rSearchGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        edt_search = (EditText) findViewById(R.id.edt_search);

        arrayofSearch = new ArrayList<ItemChapter>();
        arrayofSearchChapter = new ArrayList<ItemChapter>();
        arrayofSearchSubChapter = new ArrayList<ItemChapter>();
        arrayofCategory = new ArrayList<ItemChapter>();
        itemList = new ArrayList<String>();
        // items starts as an empty array. Each toArray call in the loop returns an array holding
        // all titles so far. With no chapters it stays empty and the picker lists nothing.
        items = new String[itemList.size()];
        db = new DataBaseHelper(getApplicationContext());
        // The chapter list is loaded on the UI thread, once per creation, and its order fixes the
        // index mapping that the ticks rely on.
        arrayofCategory = db.getChapter();
        for (int j = 0; j < arrayofCategory.size(); j++) {
            objBean = arrayofCategory.get(j);
            itemList.add(objBean.getTitle());
            items = itemList.toArray(items);
        }
        // Both flag arrays are sized to the title count, so the dialog index which and the loop
        // index i stay in range.
        itemsChecked = new boolean[items.length];
        clicked = new boolean[items.length];
        // Checking a radio button starts a search at once: index 0 in the group searches all
        // chapters, and index 1 opens the chapter picker first. Tapping an already checked button
        // does not fire this listener, so the Done key repeats a search in the same mode.
        rSearchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position of the checked child, not its view id, selects the mode, so the
                // order of the buttons in the layout decides which one means all chapters.
                int pos = rSearchGroup.indexOfChild(findViewById(checkedId));
                switch (pos) {
                    case 0:
                        search = edt_search.getText().toString();
                        // An empty query shows a toast and leaves the previous results on screen.
                        if (search.length() > 0) {
                            // The lists are cleared before the task runs because onPostExecute
                            // appends to arrayofSearch; without this a new search would add its
                            // rows to the old ones.
                            arrayofSearch.clear();
                            arrayofSearchChapter.clear();
                            arrayofSearchSubChapter.clear();
                            SearchAllChapter();
                        } else {
                            Toast.makeText(SearchActivity.this, "Please Enter Search", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        final AlertDialog.Builder adb = new AlertDialog.Builder(SearchActivity.this);
                        adb.setTitle("Select Chapter");
                        adb.setMultiChoiceItems(items, clicked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Only ticks changed in this dialog are written here; an untouched
                                // title keeps whatever value an earlier dialog stored.
                                itemsChecked[which] = isChecked;
                            }
                        });
                        adb.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id of each ticked chapter is gathered in title order, e.g.
                                // ticks at 0 and 2 give the ids of the first and third chapters.
                                // With nothing ticked the copy loop never runs and ids stays the
                                // empty array made here, which leads to the toast.
                                ArrayList<String> id = new ArrayList<String>();
                                ids = new String[id.size()];
                                for (int i = 0; i < items.length; i++) {
                                    if (itemsChecked[i] == true) {
                                        id.add(arrayofCategory.get(i).getId());
                                    }
                                }
                                for (int j = 0; j < id.size(); j++) {
                                    ids = id.toArray(ids);
                                }
                                // The chapter choice is checked before the query text, so when
                                // neither is given only the chapter toast shows.
                                if (ids.length <= 0) {
                                    Toast.makeText(SearchActivity.this, "Please Select atleast one chapter", Toast.LENGTH_SHORT).show();
                                } else {
                                    search = edt_search.getText().toString();
                                    if (search.length() > 0) {
                                        arrayofSearch.clear();
                                        arrayofSearchChapter.clear();
                                        arrayofSearchSubChapter.clear();
                                        SearchOnly();
                                    } else {
                                        Toast.makeText(SearchActivity.this, "Please Enter Search", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        adb.show();
                        break;
                    default:
                        break;
                }
            }
        });
        // The keyboard's Done action reruns the search in the currently checked mode, using the
        // same branches as the radio listener.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Masking with IME_MASK_ACTION keeps only the action bits of actionId; every
                // action other than Done falls to the default branch and does nothing.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (edt_search.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(SearchActivity.this, "Please Enter Search", Toast.LENGTH_SHORT).show();
                        } else {
                            // With no button checked the id is -1, findViewById returns null and
                            // indexOfChild gives -1, so the default branch does nothing.
                            int selectedId = rSearchGroup.getCheckedRadioButtonId();
                            int pos = rSearchGroup.indexOfChild(findViewById(selectedId));

                            switch (pos) {
                                case 0:
                                    search = edt_search.getText().toString();
                                    if (search.length() > 0) {
                                        arrayofSearch.clear();
                                        arrayofSearchChapter.clear();
                                        arrayofSearchSubChapter.clear();
                                        SearchAllChapter();
                                    } else {
                                        Toast.makeText(SearchActivity.this, "Please Enter Search", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    final AlertDialog.Builder adb = new AlertDialog.Builder(SearchActivity.this);
                                    adb.setTitle("Select Chapter");
                                    adb.setMultiChoiceItems(items, clicked, new DialogInterface.OnMultiChoiceClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            itemsChecked[which] = isChecked;
                                        }
                                    });
                                    adb.setPositiveButton("Search", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Same id collection as in the radio listener;
                                            // itemsChecked is shared, so ticks made through either
                                            // path carry over to the other.
                                            ArrayList<String> id = new ArrayList<String>();
                                            ids = new String[id.size()];
                                            for (int i = 0; i < items.length; i++) {

                                                if (itemsChecked[i] == true) {
                                                    id.add(arrayofCategory.get(i).getId());
                                                }
                                            }
                                            for (int j = 0; j < id.size(); j++) {
                                                ids = id.toArray(ids);
                                            }
                                            if (ids.length <= 0) {
                                                Toast.makeText(SearchActivity.this, "Please Select atleast one chapter", Toast.LENGTH_SHORT).show();
                                            } else {
                                                search = edt_search.getText().toString();
                                                if (search.length() > 0) {
                                                    arrayofSearch.clear();
                                                    arrayofSearchChapter.clear();
                                                    arrayofSearchSubChapter.clear();
                                                    SearchOnly();
                                                } else {
                                                    Toast.makeText(SearchActivity.this, "Please Enter Search", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });

                                    adb.show();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the action unhandled, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes arrayofSearch directly, because the adapter
                // is built on that same list.
                objBean = arrayofSearch.get(position);
                // These static fields carry the query on to later screens; they are set on each
                // tap, not when results load.
                AdsConstant.ISSEARCH = true;
                AdsConstant.SEARCH = search;
                // A value of "0" opens the row as a chapter and any other value as a sub-chapter.
                // The id is passed as an int, so a non-numeric id makes parseInt throw.
                if (objBean.getisSubChapter().equals("0")) {
                    Intent intmain = new Intent(SearchActivity.this,
                            MainActivity.class);
                    intmain.putExtra("subchapter", "no");
                    intmain.putExtra("position", Integer.parseInt(objBean.getId()));
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // MainActivity in the task, so this screen does not stay stacked under it.
                    intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intmain);
                } else {
                    Intent intmain = new Intent(SearchActivity.this,
                            MainActivity.class);
                    intmain.putExtra("subchapter", "yes");
                    intmain.putExtra("position", Integer.parseInt(objBean.getId()));
                    intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intmain);
                }
            }
        });

        // When getIAP returns 1 the ad fragment in the layout is hidden, not removed.
        if (AppC.getIAP() == 1) {

            hideFragment(getSupportFragmentManager().findFragmentById(R.id.adFragment));
        }
    }

    /**
     * Hides the given fragment in one committed transaction; commit throws once state has been
     * saved, which cannot happen here because it runs from onCreate.
     */
    void hideFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: //ToolBar back button
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs the all-chapter search. A non-cancelable progress dialog blocks input while both
     * queries for search run on a background thread, then the results are merged and bound on the
     * UI thread. Callers must set search and clear arrayofSearch first.
     */
    private void SearchAllChapter() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog pDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(SearchActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // These assignments replace the field lists rather than filling them, so the lists
                // the caller cleared are dropped; they are read only after this returns, in
                // onPostExecute.
                arrayofSearchChapter = db.getSearchChapter(search);
                arrayofSearchSubChapter = db.getSearch(search);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Chapter hits come first, then sub-chapter hits, e.g. 2 chapter hits and 3
                // sub-chapter hits give 5 rows, with positions 0 and 1 being chapters.
                arrayofSearch.addAll(arrayofSearchChapter);
                arrayofSearch.addAll(arrayofSearchSubChapter);
                if (arrayofSearch.size() != 0) {
                    // This flag tells later screens that the last search covered all chapters.
                    // SearchOnly sets it to true and also stores the chosen ids.
                    AdsConstant.ISSEARCHSINGLE = false;
                    // A new adapter is built for each non-empty result, with the query passed
                    // along with the rows.
                    adapter = new SearchAdapter(SearchActivity.this, R.layout.row_search,
                            arrayofSearch, search);
                    lsv_search.setAdapter(adapter);
                } else {
                    // The bound adapter holds the cleared list, so its rows are taken off the screen.
                    lsv_search.setAdapter(null);
                    Toast.makeText(SearchActivity.this, "Search not found", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Same flow as SearchAllChapter, but both queries are limited to the chapter ids in ids, which
     * the dialog's Search button fills before calling this.
     */
    private void SearchOnly() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog pDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(SearchActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                arrayofSearchChapter = db.getSearchChapterOnly(search, ids);
                arrayofSearchSubChapter = db.getSearchOnly(search, ids);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                arrayofSearch.addAll(arrayofSearchChapter);
                arrayofSearch.addAll(arrayofSearchSubChapter);
                if (arrayofSearch.size() != 0) {
                    AdsConstant.ISSEARCHSINGLE = true;
                    // ids gets a fresh array on each Search press, so the array stored here is not
                    // changed by a later dialog.
                    AdsConstant.SINGLEIDS = ids;
                    SearchAdapter adapter = new SearchAdapter(SearchActivity.this, R.layout.row_search, arrayofSearch, search);
                    lsv_search.setAdapter(adapter);
                } else {
                    // The bound adapter holds the cleared list, so its rows are taken off the screen.
                    lsv_search.setAdapter(null);
                    Toast.makeText(SearchActivity.this, "Search not found", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
