package com.elvalio.itelmobiledialer.video.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfiguraiton {

    Context context;
    String jsonConfigDataString = null;
    JSONObject configData = null;

    public VideoConfiguraiton(Context context) {
        this.context = context;
    }

    public boolean isAlreadyConfigured() {
        jsonConfigDataString = loadJSONFromAsset();

        if (jsonConfigDataString == null) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(jsonConfigDataString);
            JSONArray m_jArry = json.getJSONArray("formules");
            ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();


            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Log.d("Details-->", jo_inside.getString("formule"));
                String formula_value = jo_inside.getString("formule");
                String url_value = jo_inside.getString("url");

                HashMap<String, String> m_li = new HashMap<String, String>();
                m_li.put("formule", formula_value);
                m_li.put("url", url_value);
                formList.add(m_li);
            }
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("video_config.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void configure() {

    }
}
