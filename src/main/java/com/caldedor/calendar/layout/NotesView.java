/*
 * Lists the saved quick notes, reading the NoteDetail table once when the screen is created, and
 * sends the user to PopUpNotes to open a tapped note or to write a new one. An empty table only
 * produces a hint toast. The adapter, click handling, banner and interstitial are set up only when
 * at least one note exists, so drawerAd stays null for an empty list. Back and Up both may show
 * the interstitial before leaving.
 */
package com.caldedor.calendar.layout;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.data.CalendarDbHelper;
import app.notification.AdsManager;
import app.notification.InterstitialCache;
import app.ui.list.NotesAdapter;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.NotesDetail;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class NotesView extends AppCompatActivity {

    public ListView listView;
    public ArrayList<NotesDetail> notes;
    public NotesAdapter notesAdapter;
    public CalendarDbHelper dbHelper;
    public AdView adView;
    /**
     * Interstitial shown on leaving. It is assigned only in onCreate's non-empty branch, and every
     * use checks it for null first.
     */
    public InterstitialAd drawerAd;

    @Override
    public void onBackPressed() {

        // The ad shows only when it exists, has finished loading and InterstitialCache allows the
        // DRAWER screen; the normal back handling runs in every case.
        if (drawerAd != null && drawerAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER))
            drawerAd.show();
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        setTitle("Quick Notes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.listview_notes);
       dbHelper   = new CalendarDbHelper(NotesView.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM NoteDetail",null);

        NotesDetail note = null;

        notes = new ArrayList<NotesDetail>();

        // Columns are read by position from SELECT *, so the table must keep id, description and
        // date as its first three columns, and the id text must parse as an int.
        while (cursor.moveToNext())
        {
            note = new NotesDetail();
            note.setId(Integer.parseInt(cursor.getString(0)));
            note.setDescription(cursor.getString(1));
            note.setDate(cursor.getString(2));
            notes.add(note);
        }

        cursor.close();
        if(notes.isEmpty()){
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Click on Add Note Option to Create New Quick Note", Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }else {
            notesAdapter = new NotesAdapter(this, R.layout.notes_adapter_view, notes, dbHelper);
            listView.setAdapter(notesAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Passes the tapped note's id so PopUpNotes opens in edit mode, and finishes
                    // this list first; saving there starts a fresh NotesView, which re-reads the
                    // table.
                    Intent intent = new Intent(getApplicationContext(), PopUpNotes.class);
                    intent.putExtra("NOTES_ID", notesAdapter.getItem(position).getId());
                    NotesView.this.finish();
                    startActivity(intent);
                }
            });

            adView = (AdView) findViewById(R.id.adView_notes);
            // The banner requests an ad only when this flag is set; otherwise the view stays
            // empty.
            if (InterstitialCache.trialExpired) {
                AdRequest.Builder builder = new AdRequest.Builder();
                adView.loadAd(builder.build());
            }

            drawerAd = AdsManager.getInstance(getApplicationContext()).getAd(getApplicationContext(), ScreenEnum.DRAWER);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.notes_list_menu, menu);
        // Asks the support menu to draw icons for items that land in the overflow menu; other Menu
        // types skip this.
        if (menu instanceof MenuBuilder)
            ((MenuBuilder) menu).setOptionalIconsVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerAd != null && drawerAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER))
                    drawerAd.show();
                this.finish();
                return true;
            case R.id.menu_item_add_note:

                Intent intent = new Intent(NotesView.this, PopUpNotes.class);
                // Unlike an item tap, this keeps the list open underneath, while NO_HISTORY drops
                // the editor from the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);

                return true;
            case R.id.menu_item_help_note:

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }




}
