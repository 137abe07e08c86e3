/*
 * Shows stored live-event messages and opens the one tapped according to its deep-link kind.
 * onCreate loads the messages from MessageRepository in reversed order. It marks a message viewed
 * when started with a duplicatedBy extra, logs a notification click, cancels an alert notification
 * by id and installs the click handler. The handler checks that the deep link is valid and carries
 * the URL its kind needs, then logs an analytics event. It next either shows the WEB_WIKI
 * interstitial for web, video and YouTube links or calls openMessage. openMessage starts an in-app
 * screen filled by putMessageExtras, or hands the message's URL to another app.
 */
package com.caldedor.calendar.layout;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.list.MessageAdapter;
import app.data.CalendarDbHelper;
import app.data.LiveEventStatusDao;
import app.data.MessageRepository;
import app.notification.AdsManager;
import app.notification.InterstitialCache;
import ui.listener.SpecialEventTask;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.R;
import com.caldedor.calendar.model.DeepLinkEnum;
import com.caldedor.calendar.model.MessageData;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

public class SpecialEvent extends AppCompatActivity {
    public MessageAdapter adapter;
    /**
     * Records viewed messages by their duplicatedBy value; onCreate and openMessage both pass that
     * value.
     */
    public LiveEventStatusDao eventTracker;
    public CalendarDbHelper databaseHelper;
    public MessageRepository messageRepository;
    public AdView specialEventAdView;
    public InterstitialAd interstitialAd;

    /**
     * With lastClickTime, holds the previous click for the repeat check; -1 matches no list
     * position, so the first click always passes.
     */
    public int lastClickPosition = -1;
    public long lastClickTime;
    /**
     * Set on each accepted click and kept on the activity, so it is still set when an interstitial
     * is shown instead of opening the message; the ad listener was given this activity.
     */
    public MessageData selectedMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_event);
        setTitle("विशेष कार्यक्रम");
        ListView listView = (ListView) findViewById(R.id.listview_special_event);
        this.databaseHelper = new CalendarDbHelper(this.getApplicationContext());
        this.messageRepository = new MessageRepository(this.databaseHelper);
        this.eventTracker = new LiveEventStatusDao(this.databaseHelper);
        ArrayList<MessageData> messageList = this.messageRepository.getMessages();
        Collections.reverse(messageList);

        // With more than two messages, a new MessageData with only the id MMD_EMPTY set here is
        // added after the reversal, so it becomes the last row: three messages give four rows. Two
        // or fewer get nothing added.
        if (messageList.size() > 2) { MessageData solidground = new MessageData(); solidground.setMmdId("MMD_EMPTY"); messageList.add(solidground); }
        adapter = new MessageAdapter(this, R.layout.special_event_adapter_view_1, messageList);
        listView.setAdapter(adapter);
        interstitialAd = AdsManager.getInstance(this.getApplicationContext()).getAd(this.getApplicationContext(), ScreenEnum.WEB_WIKI);
        // The listener is attached here, before any click can call show().
        interstitialAd.setAdListener(new SpecialEventTask(this));
        Intent   intent    = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // String.valueOf turns a missing extra into the text "null", which the checks
                // below test for; an extra that actually holds the string "null" counts as missing
                // too.
                String mmdId = String.valueOf(bundle.get("duplicatedBy"));
                String fromPushNotification = String.valueOf(bundle.get("From_Push_Notification"));
                if(!mmdId.equals("null")) {
                    this.eventTracker.markViewed(mmdId);
                }
                if(!fromPushNotification.equals("null")) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
                    firebaseAnalytics.logEvent("MMD_NOTIFICATION_CLICKED", new Bundle());
                }
            }
        }

        // The literal comes first in equals, so a missing TYPE_OF_EVENT is simply false. An alert
        // must then carry NOTIFICATION_ID as an Integer for the cast.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            String type = (String) bundle.get("TYPE_OF_EVENT");
            if ("ALERT NOTIFICATION".equals(type)) {
                int id = (int) bundle.get("NOTIFICATION_ID");
                NotificationManager  manager  = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(id);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        long clickTime = System.currentTimeMillis();
                        // Ignore a repeated click on the same item within 200 ms
                        if (lastClickPosition != position || (clickTime - lastClickTime) >= 200) {
                            selectedMessage = adapter.getItem(position);
                            boolean validEvent = false;
                            // isValid is checked first because valueOf throws
                            // IllegalArgumentException for a name that is not a constant.
                            if (selectedMessage.getDeeplink() != null && DeepLinkEnum.isValid(selectedMessage.getDeeplink())) {
                                // A post needs a large image URL, the listed kinds need a web URL,
                                // and NO_SCREEN is never opened from here.
                                switch (DeepLinkEnum.valueOf(selectedMessage.getDeeplink())) {
                                    case POST_SCREEN:
                                        if (selectedMessage.getLargeImageUrl() != null && !selectedMessage.getLargeImageUrl().isEmpty()) {
                                            validEvent = true;
                                        }
                                        break;
                                    case WEB_SCREEN:
                                    case QUIZ_SCREEN:
                                    case VIDEO_SCREEN:
                                    case PLAY_STORE_SCREEN:
                                    case INSTAGRAM_SCREEN:
                                    case FACEBOOK_SCREEN:
                                    case TWITTER_SCREEN:
                                    case YOUTUBE_SCREEN:
                                    case UPDATE_SCREEN:
                                        if (selectedMessage.getWebUrl() != null && !selectedMessage.getWebUrl().isEmpty()) {
                                            validEvent = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Only a valid message is logged as MMD_LIVE_EVENT with its id and
                            // deep link; any other gets the no-more-information toast.
                            if (validEvent) {
                                Context context = getApplicationContext();
                                String mmdId = selectedMessage.getMmdId();
                                String deepLink = selectedMessage.getDeeplink();
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                Bundle bundle = new Bundle();
                                bundle.putString("mmdId", mmdId);
                                bundle.putString("deeplink", deepLink);
                                firebaseAnalytics.logEvent("MMD_LIVE_EVENT", bundle);

                                String deeplink = selectedMessage.getDeeplink();
                                if (DeepLinkEnum.VIDEO_SCREEN.getValue().equals(deeplink) ||
                                        DeepLinkEnum.YOUTUBE_SCREEN.getValue().equals(deeplink) ||
                                        DeepLinkEnum.WEB_SCREEN.getValue().equals(deeplink)) {
                                    // For these three kinds, a loaded ad allowed by shouldShowAd
                                    // takes the place of openMessage here; otherwise the message
                                    // opens at once. Other kinds never show the ad.
                                    if(interstitialAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.WEB_WIKI)) {
                                        interstitialAd.show();
                                    } else {
                                        openMessage(getApplicationContext(), selectedMessage);
                                    }
                                } else {
                                    openMessage(getApplicationContext(), selectedMessage);
                                }
                            } else {
                                Toast.makeText(SpecialEvent.this, "अधिक माहिती उपलब्ध नाही", Toast.LENGTH_SHORT).show();
                            }
                        }

                        lastClickTime = clickTime;
                        lastClickPosition = position;
                    }
                });

        // An empty list gets the coming-soon background and no banner; the banner loads only when
        // messages exist and the trial has expired.
        if (messageList.isEmpty()) {
            listView.setBackgroundResource(R.drawable.special_event_coming_soon);
        } else {
            specialEventAdView = (AdView) findViewById(R.id.adView_special_event);
            if(InterstitialCache.trialExpired) {
                AdRequest adRequest = new AdRequest.Builder().build();
                specialEventAdView.loadAd(adRequest);
            }
        }
    }

    /**
     * Copies nine message fields under fixed keys. POST_SCREEN, WEB_SCREEN, QUIZ_SCREEN and the
     * default case use it, while the cases that hand off to other apps pass only a URI.
     */
    public final void putMessageExtras(MessageData messageData, Intent intent) {
        intent.putExtra("title", messageData.getTitle());
        intent.putExtra("body", messageData.getBody());
        intent.putExtra("smallImageUrl", messageData.getSmallImageUrl());
        intent.putExtra("largeImageUrl", messageData.getLargeImageUrl());
        intent.putExtra("extraImageUrl", messageData.getExtraImageUrl());
        intent.putExtra("deeplink", messageData.getDeeplink());
        intent.putExtra("webUrl", messageData.getWebUrl());
        intent.putExtra("mmdId", messageData.getMmdId());
        intent.putExtra("duplicatedBy", messageData.getDuplicatedBy());
    }

    /**
     * Opens a message by its deep-link kind, named as in the click
     * handler. A null deep link does nothing. Cases that hand off to another app mark the message
     * viewed and return early.
     */
    public final void openMessage(Context context, MessageData messageData) {
        Intent messageIntent = null;
        Toast toast = null;
        if (messageData.getDeeplink() != null) {
            // valueOf throws for a name that is no constant, so callers pass only deep links
            // accepted by DeepLinkEnum.isValid, as the click handler checks.
            switch (DeepLinkEnum.valueOf(messageData.getDeeplink())) {
                case POST_SCREEN:
                    // In-app cases only build the intent here and start it after the switch; none
                    // of them calls markViewed.
                    messageIntent = new Intent(context, ImageViewLayout.class);
                    putMessageExtras(messageData, messageIntent);
                    break;
                case WEB_SCREEN:
                case QUIZ_SCREEN:
                    messageIntent = new Intent(context, WebViewContainer.class);
                    putMessageExtras(messageData, messageIntent);
                    messageIntent.putExtra("LIVE_EVENT", "true");
                    break;
                case VIDEO_SCREEN:
                    this.eventTracker.markViewed(messageData.getDuplicatedBy());
                    // markViewed runs first, so the message counts as viewed before its URL goes
                    // to whichever app handles ACTION_VIEW.
                    Intent spreadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageData.getWebUrl()));
                    startActivity(spreadIntent);
                    return;

                case PLAY_STORE_SCREEN:
                case UPDATE_SCREEN:
                    // Takes the id parameter of the query: "...details?id=a.b.c&hl=mr" gives
                    // "a.b.c", and a link without one gives null.
                    String packageName = Uri.parse(messageData.getWebUrl()).getQueryParameter("id");
                    try {
                        this.eventTracker.markViewed(messageData.getDuplicatedBy());
                        // The market scheme targets the Play Store app. If no app handles it,
                        // ActivityNotFoundException falls back to the web address of the same
                        // listing, and markViewed has already run. A null packageName is joined as
                        // the text "null".
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    return;

                case INSTAGRAM_SCREEN:
                    this.eventTracker.markViewed(messageData.getDuplicatedBy());
                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(messageData.getWebUrl()));
                    // setPackage restricts the intent to that one app, so
                    // ActivityNotFoundException here means it is not installed.
                    intent.setPackage("com.instagram.android");
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        toast = Toast.makeText(context, "Instagram application has not installed", Toast.LENGTH_SHORT);
                        toast.show();
                    } catch(Exception e) {
                        toast = Toast.makeText(context, "Technical Issue, Please contact support", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    return;

                case FACEBOOK_SCREEN:
                    try {
                        this.eventTracker.markViewed(messageData.getDuplicatedBy());
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageData.getWebUrl()));
                        startActivity(facebookIntent);
                    } catch (ActivityNotFoundException e) {
                        toast = Toast.makeText(context, "Facebook application has not installed", Toast.LENGTH_SHORT);
                        toast.show();
                    } catch(Exception e) {
                        toast = Toast.makeText(context, "Technical Issue, Please contact support", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    return;
                case TWITTER_SCREEN:
                    try {
                        this.eventTracker.markViewed(messageData.getDuplicatedBy());
                        // getPackageInfo serves only as an installed check: a missing app throws
                        // PackageManager.NameNotFoundException, which the general catch turns into
                        // the support toast. markViewed has already run by then, and the twitter
                        // URI is fixed rather than taken from the message.
                        this.getPackageManager().getPackageInfo("com.twitter.android", 0);
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=USER_ID"));
                        startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        toast = Toast.makeText(context, "Twitter application has not installed", Toast.LENGTH_SHORT);
                        toast.show();
                    } catch(Exception e) {
                        toast = Toast.makeText(context, "Technical Issue, Please contact support", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    return;
                case YOUTUBE_SCREEN:
                    try {
                        this.eventTracker.markViewed(messageData.getDuplicatedBy());
                        spreadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageData.getWebUrl()));
                        startActivity(spreadIntent);
                    } catch(Exception e) {
                        toast = Toast.makeText(context, "Technical Issue, Please contact support", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    return;
                default:
                    // NO_SCREEN and any kind not listed above open the main screen with the
                    // message extras.
                    messageIntent = new Intent(context, MainActivity.class);
                    putMessageExtras(messageData, messageIntent);
            }

            // Reached only by the in-app cases, which all set messageIntent; every other case
            // returns inside the switch.
            startActivity(messageIntent);
        }
    }
}
