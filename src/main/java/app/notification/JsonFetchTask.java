/*
 * Downloads a JSON array of messages on a background thread and hands each parsed element to
 * AppUtils.handleMessage on the main thread. doInBackground returns the body of the first URL that
 * reads without an IOException, or null, and onPostExecute parses that text with Gson into a
 * MessageData array. Both steps record the outcome in the boolean "Admob_Json_Load" of the
 * "Admob_Ads_Pref" preferences: false after each failed fetch, true only once every element has
 * been handled.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.caldedor.calendar.model.MessageData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import common.util.AppUtils;

public class JsonFetchTask extends AsyncTask<String,Void,String> {

    public Context context;
    /**
     * Opened once in the constructor; both steps write the load flag through editors taken from
     * it.
     */
    public SharedPreferences prefs;

    public JsonFetchTask(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("Admob_Ads_Pref",Context.MODE_PRIVATE);
    }

    @Override
    public String doInBackground(String... urls) {
        Log.d("MMD_JSON","In Background");

        SharedPreferences.Editor editor = prefs.edit();

        String resultJson = null;
        URL url;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try{

            // Tries each URL in turn until one of them can be read
            for(String urlStr:urls) {
                url = new URL(urlStr);
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();

                    InputStream inputStream =
                            urlConnection.getInputStream();
                    reader =
                            new BufferedReader(new InputStreamReader(inputStream));

                    String inputLine;
                    StringBuffer stringBuffer = new StringBuffer();
                    while ((inputLine = reader.readLine()) != null)
                        stringBuffer.append(inputLine + "\n");

                    resultJson = stringBuffer.toString();
                    break;
                } catch (IOException ioex) {
                    Log.e("MMD_JSON", "JSON URL Fetch Failed :" + urlStr);
                    // The next URL gets its own connection, so this one is released here.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    editor.putBoolean("Admob_Json_Load", false);
                    editor.commit();
                }
            }
        } catch (MalformedURLException malex) {
            editor.putBoolean("Admob_Json_Load", false);
            editor.commit();
            malex.printStackTrace();
        } catch (Exception ex) {
            Log.e("MMD_JSON", "JSON URL Fetch Failed :");
            editor.putBoolean("Admob_Json_Load", false);
            editor.commit();
            ex.printStackTrace();
        }finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }
        // Null when every URL failed or none was passed; with no URLs the loop never runs and the
        // flag is left unchanged.
        return resultJson;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("MMD_JSON","In Post Execute");
        Log.d("MMD_JSON","Result "+s);
        SharedPreferences.Editor editor = prefs.edit();
        // Null or empty text writes nothing, so a failed fetch keeps the false flag from
        // doInBackground. Example: URL A throws IOException and B reads: the flag is set false,
        // then true below after parsing.
        if(s!=null && !s.isEmpty()){
            Gson gson = new Gson();
            try {
                MessageData[] messageData = gson.fromJson(s,MessageData[].class);
                for(MessageData messageData1:messageData){
                    Log.d("MMD_JSON","messageData "+messageData1);
                    AppUtils.handleMessage(context,messageData1);
                }

                // Reached only if parsing and every handleMessage call finished; an exception from
                // either skips this write and leaves the flag as it was.
                editor.putBoolean("Admob_Json_Load",true);
                editor.commit();
            }catch(Exception ex){
                Log.e("MMD_JSON","Live Event Json data failed");
                Log.e("MMD_JSON",String.valueOf(ex.getMessage()));
                ex.printStackTrace();
            }
        }
    }


}
