/*
 * Drives the notes screens end to end under Robolectric and checks the NoteDetail table directly
 * after each step. The NotesView list starts the PopUpNotes editor either from its add menu item
 * or from a row click. The editor starts the list again after a save. The test follows each
 * hand-off with the shared next() and menu() helpers from ReminderTest. Both tests rely on
 * NoteDetail starting empty, because stored() only reads the first row.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static com.caldedor.calendar.layout.ReminderTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.*;

import app.data.CalendarDbHelper;

import com.caldedor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Quick notes list, add (blank refused), edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Built on the test application, so the rows the screens write are the ones these queries see.
     */
    private final CalendarDbHelper db = new CalendarDbHelper(RuntimeEnvironment.getApplication());

    /** The first stored note as "description|last_updated_date", or null. */
    private String stored() {
        // SQLite's || operator joins the columns into one string per row, so one assertEquals
        // compares text and date together. Only the first row is read, and try-with-resources
        // closes the cursor.
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT description||'|'||last_updated_date FROM NoteDetail", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void addRefusesBlank_editAndDeleteFromTheList() {
        // setup() runs the list through create, start and resume, so its menu can be clicked at
        // once.
        NotesView list = Robolectric.buildActivity(NotesView.class).setup().get();
        menu(list, R.id.menu_item_add_note);
        PopUpNotes add = next(list, PopUpNotes.class);
        // Spaces and a newline count as blank. The toast appears, the editor stays open and no row
        // is written.
        add.editText.setText(" \n  ");
        menu(add, R.id.menu_item_save_notes);
        assertEquals("Notes cannot be blank", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertNull(stored());

        // Multi-line text is stored as typed, newline included.
        add.editText.setText("Milk\nEggs");
        menu(add, R.id.menu_item_save_notes);
        // The stored date is today in dd/MM/yyyy form, which differs from the form the list shows
        // further down.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Milk\nEggs|" + today, stored());

        // next() takes the list the editor started after saving and builds it from that intent.
        list = next(add, NotesView.class);
        // Clicking row 0 reopens the same note, so saving updates it. The count of 1 further down
        // shows no second row was added.
        shadowOf(list.listView).performItemClick(0);
        PopUpNotes edit = next(list, PopUpNotes.class);
        assertEquals("Milk\nEggs", edit.editText.getText().toString());
        edit.editText.setText("Milk\nBread");
        menu(edit, R.id.menu_item_save_notes);
        assertEquals("Milk\nBread|" + today, stored());

        ListView listView = next(edit, NotesView.class).listView;
        assertEquals(1, listView.getAdapter().getCount());
        // The row is built straight from the adapter. Its title is only the first line of the
        // note, "Milk" out of "Milk\nBread", and its date is in dd MMM yyyy form.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Milk", ((TextView) row.findViewById(R.id.text_notes_title)).getText().toString());
        assertEquals("Last Updated Date : " + new SimpleDateFormat("dd MMM yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.text_notes_time)).getText().toString());
        // The row's own delete button empties both the adapter and the table, with no dialog to
        // confirm.
        row.findViewById(R.id.btn_notes_delete).performClick();
        assertEquals(0, listView.getAdapter().getCount());
        assertNull(stored());
    }

    @Test
    public void deleteFromTheEditor() {
        // Seeded directly, so the editor opens on an existing note instead of going through add.
        db.getWritableDatabase().execSQL("INSERT INTO NoteDetail(description, last_updated_date) VALUES ('a', '01/02/2022')");
        NotesView list = Robolectric.buildActivity(NotesView.class).setup().get();
        shadowOf(list.listView).performItemClick(0);
        PopUpNotes edit = next(list, PopUpNotes.class);
        menu(edit, R.id.menu_item_delete_notes);
        // Deleting from the editor's menu also finishes the editor.
        assertTrue(edit.isFinishing());
        assertNull(stored());

        // Opened again for the deleted note, the editor starts empty and saves a new note.
        PopUpNotes stale = Robolectric.buildActivity(PopUpNotes.class, edit.getIntent()).setup().get();
        // The reused intent still names the deleted note, yet the editor opens empty instead of
        // failing. Saving then inserts a fresh row.
        assertEquals("", stale.editText.getText().toString());
        stale.editText.setText("b");
        menu(stale, R.id.menu_item_save_notes);
        assertTrue(stored().startsWith("b|"));
    }
}
