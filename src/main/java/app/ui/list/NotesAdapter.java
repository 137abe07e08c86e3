/*
 * Binds note records to list rows showing the title and a last-updated line, with a delete button
 * on each row. Deleting goes through the shared adapter reference to drop the item from the list,
 * then removes the note from the database by its id. Because the list removal comes first, the row
 * is gone before the database call runs.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.data.CalendarDbHelper;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.NotesDetail;

import java.util.ArrayList;

public class NotesAdapter extends ArrayAdapter<NotesDetail> {
    public Context context;
    public int itemLayout;
    public CalendarDbHelper database;
    /**
     * Points at this same adapter so the anonymous click listener can call remove on it.
     */
    public ArrayAdapter<NotesDetail> adapter;

    public NotesAdapter(Context context, int itemLayout, ArrayList<NotesDetail> arrayList,CalendarDbHelper
            calendarDbHelper)
    {
        super(context,itemLayout,arrayList);
        this.context=context;
        this.itemLayout=itemLayout;
        this.database = calendarDbHelper;
        adapter=this;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NotesDetail notes=getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call; the passed convertView is overwritten, not
        // reused.
        convertView = inflater.inflate(itemLayout, parent, false);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.text_notes_title);
        TextView timeTextView = (TextView) convertView.findViewById(R.id.text_notes_time);
        // The header is "Last Updated Date : " followed by AppUtils.formatDate applied to the
        // note's date.
        String header = "Last Updated Date : " + AppUtils.formatDate(notes.getDate());
        titleTextView.setText(notes.getTitle());
        timeTextView.setText(header);
        ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.btn_notes_delete);
        // The listener captures the final note for this position, so each button deletes the note
        // it was bound with.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayAdapter.remove also notifies observers by default, so the list refreshes
                // before the database delete runs.
                adapter.remove(notes);
                database.deleteNote(notes.getId());
            }
        });

        return convertView;

    }
}
