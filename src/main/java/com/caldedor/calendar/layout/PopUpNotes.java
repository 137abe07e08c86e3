/*
 * Reads at most one NoteDetail row by id into a NotesDetail, lets the user edit its text, and on
 * save either updates that row or inserts a new one, then reopens the NotesView list. isEditing is
 * set once in onCreate from whether the lookup found a row. It decides between update and insert
 * and whether delete touches the database. The window is shrunk to part of the screen and given a
 * coloured action bar.
 */
package com.caldedor.calendar.layout;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.data.CalendarDbHelper;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.NotesDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Editor for one quick note, sized like a dialog. Without extras it creates a note; with extras it
 * edits the row whose id is NOTES_ID, if there is one.
 */
public class PopUpNotes extends AppCompatActivity {

    public CalendarDbHelper dbHelper;
    public EditText editText;
    /**
     * Starts as an empty note and is replaced by the loaded row in edit mode; save fills its date
     * and description before writing.
     */
    public NotesDetail note;

    public boolean isEditing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_up_notes);
        setTitle("Quick Notes");

        dbHelper = new CalendarDbHelper(PopUpNotes.this);
        editText = (EditText) findViewById(R.id.edit_text_notes);
        note = new NotesDetail();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Extras turn on edit mode when their id matches a stored note; otherwise this stays a
            // new note. The id is converted to a string to bind as the query argument.
            if (bundle != null) {
                String notesId = String.valueOf(bundle.get("NOTES_ID"));
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // A missing NOTES_ID extra becomes the string "null" through String.valueOf, which
                // matches no row, so the screen stays in create mode.
                Cursor cursor = db.rawQuery("SELECT * FROM NoteDetail WHERE id = ?", new String[]{notesId});

                NotesDetail loadedNote = null;
                // If several rows matched, the last one read wins; columns are read by position as
                // id, description, date.
                while (cursor.moveToNext()) {
                    loadedNote = new NotesDetail();
                    loadedNote.setId(Integer.parseInt(cursor.getString(0)));
                    loadedNote.setDescription(cursor.getString(1));
                    loadedNote.setDate(cursor.getString(2));
                }
                isEditing = loadedNote != null;
                if (isEditing) {
                    note = loadedNote;
                }

                cursor.close();
                // In create mode this shows the description of the fresh NotesDetail, not stored
                // text.
                editText.setText(note.getDescription());
            }
        }
        //show this as a dialog, not the whole screen
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Example: a 1080 by 1920 pixel display gives an 864 by 1152 window, with the casts
        // truncating any fraction.
        getWindow().setLayout((int) (width * .8), (int) (height * .6));

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#0099CC"));
        actionBar.setBackgroundDrawable(colorDrawable);
    }

    //show the icons of the menu items in the overflow menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.notes_menu, menu);
        if (menu instanceof MenuBuilder)
            ((MenuBuilder) menu).setOptionalIconsVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.menu_item_save_notes:

                Date dateObj = new Date();
                // Stamps the save with the current date as day/month/four-digit year, stored in
                // last_updated_date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                note.setDate(dateFormat.format(dateObj));
                note.setDescription(editText.getText().toString());

                // Whitespace-only text counts as blank: nothing is written and the editor stays
                // open for more input.
                if (note.getDescription().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Notes cannot be blank", Toast.LENGTH_SHORT).show();
                } else {
                    int reactionCode;
                    if (isEditing) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("description", note.getDescription());
                        values.put("last_updated_date", note.getDate());
                        // update returns the number of rows changed, and insert returns the new
                        // row id or -1 on error; the message below only tests for -1.
                        reactionCode = db.update("NoteDetail", values, "id=?",
                                new String[]{String.valueOf(note.getId())});
                    } else {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("description", note.getDescription());
                        values.put("last_updated_date", note.getDate());
                        reactionCode = (int) db.insert("NoteDetail", null, values);
                    }
                    String message = (reactionCode != -1) ? "Quick Notes has saved successfully"
                            : "Quick Notes has not saved successfully";
                    Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT)
                            .show();
                    // Finishes before starting a new NotesView so the list is rebuilt from the
                    // table and shows this save.
                    PopUpNotes.this.finish();

                    Intent intent = new Intent(PopUpNotes.this, NotesView.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }

                return true;

            case R.id.menu_item_delete_notes:
                // A note that was never stored is simply discarded; in both cases the editor
                // closes without reopening the list.
                if (isEditing) {
                    dbHelper.deleteNote(note.getId());
                }
                PopUpNotes.this.finish();

                return true;

            case R.id.menu_item_list_notes:
                Intent intent = new Intent(PopUpNotes.this, NotesView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Leaves without saving, so typed text is lost, and the list reopens with
                // NO_HISTORY.
                PopUpNotes.this.finish();
                startActivity(intent);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
