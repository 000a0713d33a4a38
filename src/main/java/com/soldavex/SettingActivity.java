/*
 * Shows three reading settings, font size, night mode and keep screen on, and lets each be changed
 * through a single-choice dialog. onCreate reads the stored values from the
 * ApplicationContextHolder instance and writes a summary into one text view per setting. Tapping a
 * row preselects the stored value in its dialog. Picking an item saves it at once, updates the
 * summary and closes the dialog. Leaving by back or by the toolbar home button starts MainActivity
 * with CLEAR_TOP.
 */
package com.soldavex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.ApplicationContextHolder;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Font sizes as saved by saveFont. A stored 0 is treated as Small, both in the summary and
     * when preselecting in the dialog.
     */
    public static final int FontSmall = 20, FontDefault = 22, FontLarge = 34;
    /**
     * Summary views, written in onCreate and again by each dialog listener so they match the saved
     * value.
     */
    private TextView tvFontSize, tvNight, tvKeep;
    /**
     * Shared holder that both reads and saves all three settings.
     */
    ApplicationContextHolder Appc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Setting");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Appc = ApplicationContextHolder.getAppInstance();
        tvFontSize = (TextView) findViewById(R.id.tv_viewFontSize);
        tvNight = (TextView) findViewById(R.id.tv_viewnight);
        tvKeep = (TextView) findViewById(R.id.tv_keep);
        LinearLayout llfontSize = (LinearLayout) findViewById(R.id.st_ll_fontSize);
        llfontSize.setOnClickListener(this);
        LinearLayout llNight = (LinearLayout) findViewById(R.id.st_ll_night);
        llNight.setOnClickListener(this);
        LinearLayout llKeep = (LinearLayout) findViewById(R.id.st_ll_keep);
        llKeep.setOnClickListener(this);

        // Only 0 and the three constants set the text; any other stored number leaves tvFontSize
        // with the text the layout gives it.
        int fontSize = Appc.getFont();
        switch (fontSize) {
            case 0:
                tvFontSize.setText("Small");
                break;
            case FontSmall:
                tvFontSize.setText("Small");
                break;
            case FontDefault:
                tvFontSize.setText("Normal");
                break;
            case FontLarge:
                tvFontSize.setText("Large");
                break;
        }

        // For night mode and keep screen on, 0 means Off and any other value, not only 1, means
        // On.
        int night = Appc.getNight();
        switch (night) {
            case 0:
                tvNight.setText("Off");
                break;
            default:
                tvNight.setText("On");
                break;
        }

        int keep = Appc.getKeep();
        switch (keep) {
            case 0:
                tvKeep.setText("Off");
                break;
            default:
                tvKeep.setText("On");
                break;
        }

        // When getIAP returns 1 the ad fragment is hidden for this screen.
        if (Appc.getIAP() == 1) {

            hideFragment(getSupportFragmentManager().findFragmentById(R.id.adFragment));
        }
    }

    /**
     * Hides the fragment in a single committed transaction, run from onCreate before any state is
     * saved.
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
                // Routed through the overridden onBackPressed, so the toolbar arrow also returns
                // to MainActivity.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.st_ll_fontSize:
                //Set Dialog
                CharSequence[] choices = {"Small", "Normal", "Large"};
                // Normal is preselected when the stored size matches no case, e.g. a stored 24
                // opens the dialog on Normal.
                int position = 1;
                int size = Appc.getFont();
                switch (size) {
                    case 0:
                        position = 0;
                        break;
                    case FontSmall:
                        position = 0;
                        break;
                    case FontDefault:
                        position = 1;
                        break;
                    case FontLarge:
                        position = 2;
                        break;
                }
                //Create Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //Set Title
                builder.setTitle("Font Size");
                //Set Items
                builder.setSingleChoiceItems(choices, position, onclickFontDialog);
                //Create
                AlertDialog dialog = builder.create();
                //Show
                dialog.show();

                break;
            case R.id.st_ll_night:
                //Set Dialog
                CharSequence[] choices1 = {"Off", "On"};
                // The index 0 or 1 must match the order of choices1, because
                // onclickNightDialog saves the same index as the value.
                int position1 = 1;
                int night = Appc.getNight();
                switch (night) {
                    case 0:
                        position1 = 0;
                        break;
                    default:
                        position1 = 1;
                        break;
                }
                //Create Dialog
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                //Set Title
                builder1.setTitle("Night Mode");
                //Set Items
                builder1.setSingleChoiceItems(choices1, position1, onclickNightDialog);
                //Create
                AlertDialog dialog1 = builder1.create();
                //Show
                dialog1.show();
                break;
            case R.id.st_ll_keep:
                //Set Dialog
                CharSequence[] choices2 = {"Off", "On"};
                // As with night mode, index 0 is Off and 1 is On, matching the values
                // onclickKeepDialog saves.
                int position2 = 1;
                int keep = Appc.getKeep();
                switch (keep) {
                    case 0:
                        position2 = 0;
                        break;
                    default:
                        position2 = 1;
                        break;
                }
                //Create Dialog
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                //Set Title
                builder2.setTitle("Keep Screen On");
                //Set Items
                builder2.setSingleChoiceItems(choices2, position2, onclickKeepDialog);
                //Create
                AlertDialog dialog2 = builder2.create();
                //Show
                dialog2.show();
                break;
        }
    }

    /**
     * Maps the chosen index to a stored size: 0 saves FontSmall (20), 1 saves FontDefault (22) and
     * 2 saves FontLarge (34). The choice takes effect on tap, with no confirm step.
     */
    DialogInterface.OnClickListener onclickFontDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int pos) {
            if (pos == 0) {
                //Save the setting
                Appc.saveFont(FontSmall);
                //Set Textview
                tvFontSize.setText("Small");
                //Close Dialog
                dialog.dismiss();
            } else if (pos == 1) {
                //Save the setting
                Appc.saveFont(FontDefault);
                //Set textview
                tvFontSize.setText("Normal");
                //Close Dialog
                dialog.dismiss();
            } else if (pos == 2) {
                //Save the setting
                Appc.saveFont(FontLarge);
                //Set Textview
                tvFontSize.setText("Large");
                //Close Dialog
                dialog.dismiss();
            }
        }
    };

    /**
     * Saves the chosen index itself as the night value, so a stored non-zero value other than 1
     * becomes 1 once On is picked.
     */
    DialogInterface.OnClickListener onclickNightDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int pos) {
            if (pos == 0) {
                //Save the setting
                Appc.saveNight(0);
                //Set Textview
                tvNight.setText("Off");
                //Close Dialog
                dialog.dismiss();
            } else if (pos == 1) {
                //Save the setting
                Appc.saveNight(1);
                //Set textview
                tvNight.setText("On");
                //Close Dialog
                dialog.dismiss();
            }
        }
    };

    /**
     * Same pattern for keep screen on: the tap saves 0 or 1, updates the summary and closes the
     * dialog.
     */
    DialogInterface.OnClickListener onclickKeepDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int pos) {
            if (pos == 0) {
                //Save the setting
                Appc.saveKeep(0);
                //Set Textview
                tvKeep.setText("Off");
                //Close Dialog
                dialog.dismiss();
            } else if (pos == 1) {
                //Save the setting
                Appc.saveKeep(1);
                //Set textview
                tvKeep.setText("On");
                //Close Dialog
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. MainActivity is then started with
        // CLEAR_TOP, so any activities above an existing instance are finished.
        super.onBackPressed();
        Intent intgo = new Intent(SettingActivity.this,
                MainActivity.class);
        intgo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intgo);
    }
}
