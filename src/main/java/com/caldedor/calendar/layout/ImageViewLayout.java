/*
 * Displays one or more images named in the launching intent's extras in a swipeable pager, and
 * lets the user save or share the bitmaps that were loaded. onCreate dismisses an alert
 * notification if one launched the screen. It then loads the images only when the event was
 * already viewed or a network is available; otherwise it shows a blocking Home/Reload dialog.
 * Download and share go through a runtime storage-permission check, with pendingAction carrying
 * the chosen action across the permission prompt. Entries inserted into MediaStore for sharing are
 * deleted again in onResume. An interstitial fetched during loading may be shown on back or up
 * navigation.
 */
package com.caldedor.calendar.layout;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.BitmapPagerAdapter;
import app.data.CalendarDbHelper;
import app.data.LiveEventStatusDao;
import ui.listener.HomeImageViewListener;
import ui.listener.RestartImageViewListener;
import app.media.MediaScanListener;
import app.calendar.core.share.ShareHelper;
import app.notification.AdsManager;
import app.notification.ImageSliderTask;
import app.notification.InterstitialCache;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Intent extras fill the metadata fields in loadImages, and those fields then feed the file names,
 * share text and analytics.
 */
public class ImageViewLayout extends AppCompatActivity {

    /**
     * ImageSliderTask is given this pager; the menu and permission handlers cast its adapter to
     * BitmapPagerAdapter and read its bitmaps.
     */
    public ViewPager viewPager;

    public ShareHelper shareHelper;

    public ProgressBar progressBar;

    public TextView loaderText;

    public CirclePageIndicator pageIndicator;

    /**
     * Set only on the loading path in onCreate, so it stays null after the no-network dialog and
     * back or up then show no ad.
     */
    public InterstitialAd interstitialAd;

    /**
     * Static, so it is shared by all instances. It is set in loadImages to the number of image
     * URLs; download and share go by the bitmaps actually loaded, which may be fewer.
     */
    public static int imageCount;

    /**
     * True when the launching intent has a From_Push_Notification extra; it then shows the ad
     * without asking shouldShowAd.
     */
    public boolean fromPush = false;

    /**
     * Filled with String.valueOf on the extras, so an absent extra becomes the text "null";
     * duplicatedBy is compared against that text.
     */
    public String title = "", body = "", mmdId = "", deeplink = "", duplicatedBy = "";

    /**
     * MediaStore entries created by shareImages; onResume deletes them when the user returns from
     * the chooser.
     */
    public ArrayList<Uri> sharedUris;

    public AlertDialog.Builder alertBuilder;

    /**
     * Either "IMAGE_DOWNLOAD" or "IMAGE_SHARE", set just before the permission request and read in
     * onRequestPermissionsResult; it is never cleared.
     */
    public String pendingAction;

    public CalendarDbHelper dbHelper;

    /**
     * Records which duplicatedBy keys have been viewed; hasViewed is checked in onCreate and
     * markViewed is called in loadImages.
     */
    public LiveEventStatusDao duplicateTracker;

    @Override
    public void onBackPressed() {

        if( interstitialAd != null && interstitialAd.isLoaded() ) {
            if( fromPush || InterstitialCache.shouldShowAd( ScreenEnum.WEB_WIKI ) ) {
                // The ad is shown before super.onBackPressed finishes the activity.
                interstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.images_view );

        String title = "आजच्या दिवशी संबंधित दिनविशेष";
        setTitle( title );
        alertBuilder = new AlertDialog.Builder( this );
        shareHelper = new ShareHelper();

        progressBar = (ProgressBar) findViewById( R.id.progressBar_image_loader );
        loaderText = (TextView) findViewById( R.id.txt_loader_image_loader );
        viewPager = (ViewPager) findViewById( R.id.viewPager_image_view );
        pageIndicator = (CirclePageIndicator) findViewById( R.id.image_view_circle_indicator );

        Intent intent = getIntent();
        //Fetch if notification is from alert
        if( getIntent() != null ) {
            Bundle bundle = getIntent().getExtras();
            if( bundle != null ) {
                String eventType = (String) bundle.get( "TYPE_OF_EVENT" );
                if( "ALERT NOTIFICATION".equals( eventType ) ) {

                    Object object = bundle.get( "NOTIFICATION_ID" );
                    // For alert intents, NOTIFICATION_ID must be an Integer extra; the cast
                    // unboxes it, and a missing or other-typed value throws.
                    int notificationId = (int) object;

                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService( Context.NOTIFICATION_SERVICE );
                    // Cancelling by id removes the alert from the status bar once it has been
                    // opened.
                    notificationManager.cancel( notificationId );
                }
            }
        }

        dbHelper = new CalendarDbHelper( getApplicationContext() );
        duplicateTracker = new LiveEventStatusDao( dbHelper );
        boolean isDuplicate = false;
        if( intent != null ) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                Object object = bundle.get( "duplicatedBy" );
                duplicatedBy = String.valueOf( object );
                // The key is marked viewed later in loadImages, so the first open of a key needs a
                // network and later opens skip that check.
                isDuplicate = duplicateTracker.hasViewed( String.valueOf( object ) );
            }
        }
        //Show the images, otherwise ask to check the connection
        if( isDuplicate || AppUtils.isNetworkAvailable( this ) ) {

            // The interstitial is fetched only here, after loading has started.
            loadImages( intent, progressBar, loaderText );
            loadInterstitialAd();
        }
        else {
            alertBuilder.setTitle( getResources().getString( R.string.app_name ) );
            alertBuilder.setMessage( "कृपया आपले इंटरनेट कनेक्शन तपासा" );

            HomeImageViewListener homeListener = new HomeImageViewListener( ImageViewLayout.this, this );
            alertBuilder.setPositiveButton( "Home", homeListener );

            RestartImageViewListener listener = new RestartImageViewListener( ImageViewLayout.this );
            alertBuilder.setNegativeButton( "Reload", listener );
            // Not cancelable, so the dialog can only be left through Home or Reload.
            alertBuilder.setCancelable( false );
            alertBuilder.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        getMenuInflater().inflate( R.menu.image_view_menu, menu );
        if( menu instanceof MenuBuilder ) {
            ( (MenuBuilder) menu ).setOptionalIconsVisible( true );
        }
        return true;
    }

    /**
     * Builds the URL list with the large image first and the comma-separated extras after it,
     * stores the metadata fields, then starts the slider task. It also marks the event viewed and
     * logs analytics for push opens.
     */
    public final void loadImages( Intent intent, ProgressBar progressBar, TextView loaderText ) {

        ImageSliderTask imageTask = new ImageSliderTask( getApplicationContext(), viewPager, progressBar, loaderText, pageIndicator );
        if( intent != null ) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                ArrayList<String> imageUrls = new ArrayList<String>();

                Object object = bundle.get( "largeImageUrl" );
                imageUrls.add( String.valueOf( object ) );

                object = bundle.get( "title" );
                title = String.valueOf( object );
                object = bundle.get( "body" );
                body = String.valueOf( object );
                object = bundle.get( "mmdId" );
                mmdId = String.valueOf( object );
                object = bundle.get( "deeplink" );
                deeplink = String.valueOf( object );
                object = bundle.get( "duplicatedBy" );
                duplicatedBy = String.valueOf( object );

                Object fromPushNotification = bundle.get( "From_Push_Notification" );
                if( !String.valueOf( fromPushNotification ).equals( "null" ) ) {
                    fromPush = true;
                }

                object = bundle.get( "extraImageUrl" );
                String extraResultSet = String.valueOf( object );

                // Extras are skipped when absent ("null"), "NA" or empty. Example: "a.jpg,b.jpg"
                // gives three URLs with the large image first, so imageCount is 3.
                if( extraResultSet.equals( null ) || extraResultSet.equals( "null" )
                            || extraResultSet.equals( "NA" ) || extraResultSet.isEmpty() ) {
                    //Do nothing
                }
                else {
                    String[] extraImages = String.valueOf( bundle.get( "extraImageUrl" ) ).split( "," );
                    imageUrls.addAll( Arrays.asList( extraImages ) );
                }
                String[] urls = new String[imageUrls.size()];
                // imageCount counts URLs, set before the task runs, not the bitmaps that later
                // load.
                imageCount = imageUrls.size();
                if( !imageUrls.isEmpty() ) {
                    imageTask.execute( imageUrls.toArray( urls ) );
                }
            }
            // Only a present duplicatedBy extra is recorded as viewed.
            if( !duplicatedBy.equals( "null" ) ) {
                duplicateTracker.markViewed( duplicatedBy );
            }

            if( fromPush ) {
                Context context = getApplicationContext();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( context );
                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString( "mmdId", mmdId );
                firebaseBundle.putString( "deeplink", deeplink );
                firebaseAnalytics.logEvent( "MMD_NOTIFICATION_CLICKED", firebaseBundle );
            }
        }
    }

    /**
     * Writes each loaded bitmap as a quality-100 JPEG named mmdId_index.jpg under DCIM/MMD on
     * external storage. With mmdId "42" it writes 42_0.jpg and 42_1.jpg, replacing files of the
     * same name. A failure on one image does not stop the loop, but it turns the final toast into
     * the failure message.
     */
    public final void downloadImages( BitmapPagerAdapter adapter ) {

        Toast.makeText( getApplicationContext(), "Images are preparing to download...", Toast.LENGTH_SHORT ).show();
        String downloadedLocation = "/DCIM/MMD/";
        String path = Environment.getExternalStorageDirectory() + downloadedLocation;
        boolean saved = true;
        for( int i = 0; i < adapter.bitmaps.size(); i++ ) {
            Context context = getApplicationContext();
            Bitmap image = adapter.bitmaps.get( i );
            String fileName = mmdId + "_" + i;
            File directory = new File( Environment.getExternalStorageDirectory() + downloadedLocation );
            // mkdirs is a no-op when the folder already exists, so calling it on every pass is
            // harmless.
            directory.mkdirs();
            File imageFile = new File( directory, fileName + ".jpg" );
            // try-with-resources closes the stream even when compress or the scan call throws.
            try( OutputStream stream = new FileOutputStream( imageFile ) ) {
                image.compress( Bitmap.CompressFormat.JPEG, 100, stream );
                stream.flush();
                // The media scan makes each new file visible to gallery apps; it runs
                // asynchronously and reports to MediaScanListener.
                MediaScannerConnection.scanFile( context, new String[]{ imageFile.getPath() }, null,
                        new MediaScanListener( shareHelper ) );
            } catch( Exception e ) {
                e.printStackTrace();
                System.err.println( e.getMessage() );
                saved = false;
            }
        }
        Toast.makeText( getApplicationContext(), saved ? "Images has saved\n Path: " + path : "Images has not saved", Toast.LENGTH_SHORT ).show();
    }

    /**
     * Inserts every loaded bitmap into MediaStore under the title mmdId_index, then sends all the
     * URIs in one multi-item share with the title as subject and the body as text. onResume
     * deletes those entries after the chooser returns.
     */
    public final void shareImages( BitmapPagerAdapter adapter ) {

        Toast.makeText( getApplicationContext(), "Images are preparing to share...", Toast.LENGTH_SHORT ).show();

        sharedUris = new ArrayList<Uri>();

        for( int i = 0; i < adapter.bitmaps.size(); i++ ) {
            Bitmap image = adapter.bitmaps.get( i );
            String mediaResult = MediaStore.Images.Media
                                         .insertImage( getContentResolver(), image, mmdId + "_" + i, null );
            sharedUris.add( Uri.parse( mediaResult ) );
        }
        Intent shareIntent = new Intent( Intent.ACTION_SEND_MULTIPLE );
        shareIntent.setType( "image/png" );
        shareIntent.putExtra( Intent.EXTRA_SUBJECT, title );
        shareIntent.putExtra( Intent.EXTRA_TEXT, body );
        shareIntent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, sharedUris );
        startActivity( Intent.createChooser( shareIntent, "मी मराठी दिनदर्शिका" ) );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        // The adapter is read once here and handed to whichever action runs.
        BitmapPagerAdapter adapter = (BitmapPagerAdapter) viewPager.getAdapter();
        switch( item.getItemId() ) {

            case R.id.menu_item_image_download:

                //Check storage permission for API level >= 23
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    if( PackageManager.PERMISSION_GRANTED == checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                        downloadImages( adapter );
                    }
                    else {
                        pendingAction = "IMAGE_DOWNLOAD";
                        requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
                    }
                }
                else {
                    // Below API 23 storage is granted at install.
                    downloadImages( adapter );
                }
                return true;

            case R.id.menu_item_image_share:

                //Check storage permission for API level >= 23
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    if( PackageManager.PERMISSION_GRANTED == checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                        shareImages( adapter );
                    }
                    else {
                        pendingAction = "IMAGE_SHARE";
                        requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
                    }
                }
                else {
                    shareImages( adapter );
                }
                return true;

            case android.R.id.home:
                if( interstitialAd != null && interstitialAd.isLoaded() ) {
                    // Up navigation uses the same ad rule as onBackPressed, then finishes the
                    // activity.
                    if( fromPush || InterstitialCache.shouldShowAd( ScreenEnum.WEB_WIKI ) ) {
                        interstitialAd.show();
                    }
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {

        // Only request code 1 is handled. A grant reruns the pending action; a refusal, or an
        // empty result from an interrupted request, shows a toast naming that action.
        if( requestCode == 1 ) {
            if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                BitmapPagerAdapter adapter = (BitmapPagerAdapter) viewPager.getAdapter();
                if( "IMAGE_SHARE".equals( pendingAction ) ) {
                    shareImages( adapter );
                }
                else if( "IMAGE_DOWNLOAD".equals( pendingAction ) ) {
                    downloadImages( adapter );
                }
                else {
                    Toast.makeText( getApplicationContext(), "Storage Permission has granted", Toast.LENGTH_SHORT ).show();
                }
            }
            else {
                if( "IMAGE_SHARE".equals( pendingAction ) ) {
                    Toast.makeText( getApplicationContext(), "Please grant permission to share image ", Toast.LENGTH_SHORT ).show();
                }
                else if( "IMAGE_DOWNLOAD".equals( pendingAction ) ) {
                    Toast.makeText( getApplicationContext(), "Please grant permission to store image ", Toast.LENGTH_SHORT ).show();
                }
                else {
                    Toast.makeText( getApplicationContext(), "Please grant permission to perform action", Toast.LENGTH_SHORT ).show();
                }
            }
        }
    }

    @Override
    public void onResume() {

        // Runs on every resume; sharedUris is null until the first share, and any failure while
        // deleting is ignored so the resume still completes.
        try {
            if( sharedUris != null ) {
                for( Uri uri : sharedUris ) {
                    getContentResolver().delete( uri, null, null );
                }
            }
        } catch( Exception ex ) {
        }

        super.onResume();
    }

    /**
     * Calls release and then getAd on the shared AdsManager cache, both for the WEB_WIKI key that
     * back and up navigation also pass to shouldShowAd.
     */
    public final void loadInterstitialAd() {

        //Get ad from provider
        InterstitialCache adCache = AdsManager.getInstance( getApplicationContext() );
        adCache.release( ScreenEnum.WEB_WIKI );
        interstitialAd = adCache.getAd( getApplicationContext(), ScreenEnum.WEB_WIKI );
    }
}
