/*
 * Binds special-day entries to list rows showing a templated title, an optional special message,
 * an optional timing block and an image. For each row it queries the entry's category from the
 * database, parses it with DataParser and closes the cursor. It then picks the current or previous
 * message template and decides on timing from that category. An entry whose id is MMD_EMPTY
 * becomes an invisible 250-pixel spacer row instead.
 */
package app.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CalendarDbHelper;
import app.data.DataParser;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.Category;
import com.caldedor.calendar.model.SpecialDay;

import java.util.ArrayList;

/**This is a SpecialDayAdapter class which is used to collate all the information needed to be displayed in
 * one event of a special day listing.*/
public class SpecialDayAdapter extends ArrayAdapter<SpecialDay> {
    public Context context;
    public int itemLayout;
    public CalendarDbHelper database;

    public SpecialDayAdapter(Context context, int itemLayout, ArrayList<SpecialDay> arrayList, CalendarDbHelper calendarDbHelper)
    {
        super(context,itemLayout,arrayList);
        this.context=context;
        this.itemLayout=itemLayout;
        this.database = calendarDbHelper;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpecialDay specialDay=getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(itemLayout, parent, false);
        // The spacer keeps its height because INVISIBLE, unlike GONE, still occupies layout space;
        // inflating with a parent gives the row non-null layout params to resize.
        if(specialDay.getId().equals("MMD_EMPTY")){
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = 250;
            convertView.setLayoutParams(params);
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.history_title);
        TextView specialMsgTextView = (TextView) convertView.findViewById(R.id.history_special_msg);
        TextView timingTextView = (TextView) convertView.findViewById(R.id.history_timing);
        ImageView imageView= (ImageView) convertView.findViewById(R.id.img_search_event);
        // One database query per bound row; the cursor is closed right after DataParser turns it
        // into a Category.
        Cursor category = database.queryCategory(specialDay.getCategory());
        Category categoryData = DataParser.toCategory(category);
        category.close();
        // The current message is used only when AppUtils.getCurrentDate() equals the item's date
        // string. Any other date uses the previous message.
        String msg =AppUtils.getCurrentDate().equals(specialDay.getDate())?categoryData.getDefaultMessageCurrent():categoryData.getDefaultMessagePrevious();
        msg= msg
                .replace("{Name_Of_Event}", specialDay.getNameOfEvent());
        titleTextView.setText(msg);
        specialMsgTextView.setText(specialDay.getSpecialMessage());
        // NA marks the absence of a special message; the text is still set, but the view is
        // hidden.
        if("NA".equals(specialDay.getSpecialMessage())) {
            specialMsgTextView.setVisibility(View.GONE);
        }
        String timing="";
        // Timing appears only when the category's timing text is true in any case; for start 06:10
        // and end 18:20, end day 0 gives प्रारंभ: आज 06:10 and समाप्त: आज 18:20 on two lines, end
        // day 1 keeps उद्या before 18:20, and end day -1 or end time NA gives only आज 06:10.
        if(Boolean.valueOf(categoryData.getTiming())) {
            StringBuilder time = new StringBuilder("उद्या ");
            time.append(specialDay.getEndTime());
            timing = time.toString();
            if (!"-1".equals(specialDay.getEndDay()) &&
                    !"NA".equals(specialDay.getEndTime()))
            {
                if("0".equals(specialDay.getEndDay())) {
                    timing = "आज " + specialDay.getEndTime();
                }

                time = new StringBuilder();
                time.append("प्रारंभ: आज ");
                time.append(specialDay.getStartTime());
                time.append("\n");
                time.append("समाप्त");
                time.append(":");
                time.append(" ");
                time.append(timing);
                timing=time.toString();
            }else{
                timing = "आज " + specialDay.getStartTime();
            }
        }
        timingTextView.setText(timing);
        // An empty timing string means the category has no timing, so the view is removed from
        // layout.
        if("".equals(timing)) {
            timingTextView.setVisibility(View.GONE);
        }
        // The image name is resolved to a drawable id, decoded and passed through
        // AppUtils.processBitmap before being shown.
        int id = AppUtils.getDrawableId(context,specialDay.getImageName());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        bitmap = AppUtils.processBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
        return convertView;

    }
}
