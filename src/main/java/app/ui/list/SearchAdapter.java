/*
 * Shows special-day entries in a RecyclerView with text filtering, an icon, a localized date line,
 * an event message with optional timing, and a click that opens the entry's link. allItems keeps a
 * copy of the original entries; the Filter matches against it and publishes into filteredItems,
 * which onBindViewHolder and getItemCount read. Each item's category key is looked up in
 * categories to choose the message template and whether timing is shown. SearchViewHolder caches
 * the four child views of the search_adapter_view layout.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CalendarDbHelper;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.Category;
import com.caldedor.calendar.model.DayMarathiEnum;
import com.caldedor.calendar.model.MonthMarathiEnum;
import com.caldedor.calendar.model.SpecialDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder>
        implements Filterable {

    public Map<String,Category> categories;
    /**
     * filteredItems is the very list passed to the constructor, so publishing filter results
     * clears and refills the caller's list.
     */
    public List<SpecialDay> filteredItems;
    /**
     * A separate copy taken at construction, so every filter pass starts from the original entries
     * regardless of earlier results.
     */
    public List<SpecialDay> allItems;
    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            List<SpecialDay> newList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                // If the search query is empty, return all items
                newList.addAll(allItems);
            } else {
                // The query and each field are lower-cased with the default locale, and the query
                // is also trimmed, so a query of only spaces becomes empty and, since every string
                // contains the empty string, keeps every item.
                String filterPattern = constraint.toString().toLowerCase().trim();

                // Keep items whose category, image name or search tag contains the filter pattern
                for (SpecialDay item : allItems) {
                    // Matching is by substring, so the query dev keeps an item whose search tag
                    // contains devta.
                    if (item.getCategory().toLowerCase().contains(filterPattern)
                            || item.getImageName().toLowerCase().contains(filterPattern)
                            || item.getSearchTag().toLowerCase().contains(filterPattern)) {
                        newList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = newList;

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Update the list of filtered items and notify the adapter of the changes
            filteredItems.clear();
            // publishResults runs on the UI thread after performFiltering finishes on a worker
            // thread, so the shown list is replaced here on the UI thread.
            filteredItems.addAll((List<SpecialDay>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * The database argument is not stored; categories must hold a key for every item's category,
     * since binding uses the lookup result directly.
     */
    public SearchAdapter(List<SpecialDay> items, Context context, CalendarDbHelper database, Map<String,Category> categories) {
        filteredItems = items;
        this.context = context;
        allItems = new ArrayList<>(items);
        this.categories = categories;
    }

    public Context context;

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_adapter_view,parent,false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final SpecialDay specialDay = filteredItems.get(position);
        ImageView imageView = holder.image;
        int id = AppUtils.getDrawableId(context,specialDay.getImageName());
        // When getDrawableId returns 0, the image_default drawable is used instead.
        if(id==0){
            id=R.drawable.image_default;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        imageView.setImageBitmap(AppUtils.processBitmap(bitmap));
        String date = specialDay.getDate();
        Date uDate = null;
        String displayDate = null;
        // Only a non-empty date produces a date line; otherwise displayDate stays null and the
        // date text is set to null.
        if (date != null && !date.isEmpty()) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                uDate = simpleDateFormat.parse(date);
            } catch (Exception c) {
                System.err.println("Date Parsing Issue");
            }
            // Weekday and month names come from the two enums indexed by Calendar DAY_OF_WEEK,
            // which runs 1 for Sunday to 7 for Saturday, and MONTH, which runs 0 for January to
            // 11; for 05/03/2022, a Saturday, the indices are 7 and 2, with day 5 and year 2022.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(uDate);
            int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
            int dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK);
            int month = cal.get(java.util.Calendar.MONTH);
            int year = cal.get(java.util.Calendar.YEAR);
            displayDate = new StringBuilder().append(DayMarathiEnum.values()[dayOfWeek].getValue()).append(", ")
                    .append(day).append(" ").append(MonthMarathiEnum.values()[month].getValue()).append(", ")
                    .append(year).toString();
        }
        holder.dateText.setText(displayDate);
        Category categoryData = categories.get(specialDay.getCategory());
        // For the Festival category the message is just the event name; any other category fills
        // {Name_Of_Event} in its current-day template, and then every occurrence of आजचा followed
        // by a space is stripped.
        String msg = "Festival".equals(categoryData.getCategory()) ?specialDay.getNameOfEvent():categoryData.getDefaultMessageCurrent()
                .replace("{Name_Of_Event}", specialDay.getNameOfEvent());
        msg=msg.replace("आजचा ","");
        String timing="";
        // Boolean.valueOf yields true only for the text true in any case, so a null or other
        // timing value skips the timing block and leaves timing empty.
        if(Boolean.valueOf(categoryData.getTiming())) {
            StringBuilder time = new StringBuilder("उद्या ");
            time.append(specialDay.getEndTime());
            timing = time.toString();
            // With start 06:10 and end 18:20: end day 0 gives two lines, प्रारंभ: आज 06:10 and
            // समाप्त: आज 18:20; another end day except -1 keeps उद्या before 18:20; end day -1 or
            // end time NA gives only आज 06:10.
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
        // Timing is appended on its own line only when one of the branches above produced text.
        if (!"".equals(timing)) {
            msg=msg + "\n" + timing;
        }
        holder.infoText.setText(msg);
        // A new listener is attached on each bind, so a recycled row opens the link of the item
        // now bound to it.
        holder.parentLayout.setOnClickListener(new UrlClickListener(this, specialDay.getLink()));
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * Inner holder whose constructor finds the child views once, so binding needs no further
     * lookups.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView dateText;
        public TextView infoText;
        public LinearLayout parentLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_search_event);
            dateText = itemView.findViewById(R.id.txt_search_date);
            infoText = itemView.findViewById(R.id.txt_search_event_info);
            parentLayout = itemView.findViewById(R.id.search_parent_layout);
        }
    }
}
