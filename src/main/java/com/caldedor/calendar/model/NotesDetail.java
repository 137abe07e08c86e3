/*
 * Plain holder for one note row. Setters are filled by whoever reads the table, and getters serve
 * display. getTitle derives a short list heading from the description.
 */
package com.caldedor.calendar.model;

/**
 * One quick note from the NoteDetail table: id, description and last updated date.
 */
public class NotesDetail {

    private int id;
    private String description;
    private String date;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Like ReminderDetail's title: the text before the first newline, cut to its first 30
     * characters and given "..." when it is 30 or longer.
     */
    public String getTitle() {
        String title = description;
        // description must be non-null here; a null makes contains throw.
        if(title.contains("\n")) {
            title = description.substring(0, description.indexOf('\n'));
        }
        // Example: a 35-character first line becomes its first 30 characters, trimmed, plus "...".
        // A 29-character line stays whole.
        if(title.length() >= 30) {
            title = title.substring(0, 30).trim() + "...";
        }
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }
}
