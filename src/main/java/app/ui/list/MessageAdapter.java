/*
 * Shows MessageData items in a list, inflating mResource for each row. A message whose id is
 * "MMD_EMPTY" becomes a blank, invisible spacer row. Every other message gets its title, its body,
 * a thumbnail that is either loaded from its small image URL or taken from a bundled drawable, and
 * a type icon chosen from its deeplink. A status label stays visible only for messages created on
 * the current date.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.DeepLinkEnum;
import com.caldedor.calendar.model.MessageData;

import java.util.ArrayList;

import common.util.AppUtils;

public class MessageAdapter extends ArrayAdapter<MessageData> {
    public Context context;
    public int mResource;

    public MessageAdapter(Context context, int resource, ArrayList<MessageData> specialDayArray) {
        super(context, resource, specialDayArray);
        this.context = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, so each row starts from the layout's default
        // state.
        MessageData message = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutResource = mResource;
        View view = inflater.inflate(layoutResource,parent,false);

        //IF there is no message
        if(message.getMmdId().equals("MMD_EMPTY")){
            // Inflating with parent as the root and attachToRoot false still gives the view layout
            // params from parent, so getLayoutParams is non-null here. INVISIBLE keeps the 250 px
            // height in the list, which GONE would not.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = 250;
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.INVISIBLE);
            return view;
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.txt_special_event_title_1);
        TextView tvBody = (TextView) view.findViewById(R.id.txt_special_event_desc_1);

        ImageView imageView1 = (ImageView) view.findViewById(R.id.img_special_event_1);
        ImageView imageType = (ImageView) view.findViewById(R.id.img_special_event_type);

        tvTitle.setText(message.getTitle());
        tvBody.setText(message.getBody());

        // A null or empty URL falls back to the drawable "app_icon_2021_1", passed through
        // AppUtils.processBitmap.
        if(message.getSmallImageUrl() == null || message.getSmallImageUrl().isEmpty()){
            int resId = AppUtils.getDrawableId(context,"app_icon_2021_1");
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
            imageView1.setImageBitmap(AppUtils.processBitmap(bmp));

        }else{
            // load the small image as a drawable with a placeholder, disk cache strategy and center crop
            Glide.with(context).load(message.getSmallImageUrl()).placeholder(R.drawable.image_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .centerCrop().into(imageView1);
        }

        // The default icon is used when the deeplink is null or fails DeepLinkEnum.isValid, as
        // well as for constants with no case below.
        String picType = "image_icon";
        String deepLink = message.getDeeplink();
        // isValid runs before valueOf, because Enum.valueOf throws IllegalArgumentException for a
        // name that is not a constant.
        if(deepLink !=null && DeepLinkEnum.isValid(deepLink)){
            switch (DeepLinkEnum.valueOf(deepLink)){
                case POST_SCREEN: {
                    picType = "image_icon";
                    break;
                }
                case WEB_SCREEN:{
                    picType = "blog_icon";
                    break;
                }
                case TWITTER_SCREEN:{
                    picType = "twitter_icon";
                    break;
                }
                case FACEBOOK_SCREEN:{
                    picType = "fb_icon";
                    break;
                }
                // PLAY_STORE_SCREEN and UPDATE_SCREEN share one icon.
                case PLAY_STORE_SCREEN:
                case UPDATE_SCREEN:{
                    picType = "google_play_icon";
                    break;
                }
                case INSTAGRAM_SCREEN:{
                    picType = "instagram_icon";
                    break;
                }
                case YOUTUBE_SCREEN:{
                    picType = "youtube_icon";
                    break;
                }
                case QUIZ_SCREEN:{
                    picType = "quiz_icon";
                    break;
                }
                case VIDEO_SCREEN:{
                    picType = "video_icon";
                    break;
                }
                default:{
                    picType = "image_icon";
                }

            }
        }
        // picType is a drawable name that AppUtils.getDrawableId resolves to a resource id at run
        // time.
        int resId = AppUtils.getDrawableId(context,picType);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        imageType.setImageBitmap(AppUtils.processBitmap(bmp));

        // Both dates pass through AppUtils.formatDate, so the current date and the stored created
        // date are compared in one format. For example, a message created today keeps its status
        // label, and one created yesterday hides it.
        String currentDate = AppUtils.formatDate(AppUtils.getCurrentDate());
        String createdDate = AppUtils.formatDate(message.getCreatedDate());
        if(!currentDate.equals(createdDate)){
            TextView tvStatus = (TextView) view.findViewById(R.id.txt_special_event_status_1);
            tvStatus.setVisibility(View.GONE);
        }
        return view;

    }
}
