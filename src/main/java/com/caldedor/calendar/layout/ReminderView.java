/*
 * Lists reminders from the ReminderDetail table, which DataParser converts to ReminderDetail
 * objects, and routes the user to AddReminder to edit a tapped reminder or create one. The table
 * is queried in onCreate and again in every onResume, which rebuilds the adapter. As a result, the
 * list shows changes made elsewhere whenever the screen comes back. Ads and the tap handler are
 * set up only if the list was non-empty when the screen was created.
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
import app.data.DataParser;
import app.notification.AdsManager;
import app.notification.InterstitialCache;
import app.ui.list.ReminderAdapter;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ReminderView extends AppCompatActivity {

    public ListView listView;
    public ArrayList<ReminderDetail> reminders;
    public ReminderAdapter reminderAdapter;
    public CalendarDbHelper dbHelper;
    public AdView adView;
    public InterstitialAd drawerAd;


    @Override
    public void onBackPressed() {

        // No interstitial can show if the list started empty, because drawerAd is then never
        // assigned.
        if (drawerAd != null && drawerAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER))
            drawerAd.show();
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        setTitle("Reminder");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listview_reminder);
       dbHelper = new CalendarDbHelper(ReminderView.this);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ReminderDetail", null);

        // The cursor is closed right after parsing, so DataParser must copy everything it needs
        // into the list.
        reminders = DataParser.toReminderList(cursor);

        cursor.close();
        if(reminders.isEmpty()){
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Click on Add Reminder Option to Create new Reminder", Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
        else {
            reminderAdapter = new ReminderAdapter(this, R.layout.reminder_adapter_view, reminders, dbHelper);
            listView.setAdapter(reminderAdapter);

            // The listener reads the reminderAdapter field at tap time, so after onResume swaps in
            // a new adapter it looks up the item in the current list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getApplicationContext(), AddReminder.class);
                    // Sends the tapped reminder's id and finishes this list, so this instance is
                    // gone once AddReminder opens.
                    intent.putExtra("REMINDER_ID", reminderAdapter.getItem(position).getId());
                    ReminderView.this.finish();
                    startActivity(intent);

                }
            });

            adView = (AdView) findViewById(R.id.adView_reminder);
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
        menuInflater.inflate(R.menu.reminder_list_menu, menu);
        if (menu instanceof MenuBuilder)
            ((MenuBuilder) menu).setOptionalIconsVisible(true);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs right after onCreate as well, so on first launch the table is read twice; each pass
        // replaces both the list and the adapter.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ReminderDetail",null);
        reminders = DataParser.toReminderList(cursor);
        cursor.close();
        reminderAdapter = new ReminderAdapter(this, R.layout.reminder_adapter_view, reminders, dbHelper);
        listView.setAdapter(reminderAdapter);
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
            case R.id.menu_item_add_reminder:

                Intent intent = new Intent(ReminderView.this, AddReminder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Unlike the note list, this list closes before the editor opens, and NO_HISTORY
                // keeps the editor out of the back stack once it is left.
                ReminderView.this.finish();
                startActivity(intent);
              return true;
            case R.id.menu_item_help_reminder:

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
