/*
 * Checks whether the bundled video_config.json asset can be read and parsed. loadJSONFromAsset()
 * returns the asset's bytes decoded as UTF-8, or null when opening or reading throws IOException.
 * isAlreadyConfigured() stores that text in jsonConfigDataString and then parses it.
 */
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

    /**
     * Returns true only when the text parses and every element of the "formules" array has
     * "formule" and "url" fields, so an empty array also gives true. A missing asset gives false,
     * and any JSONException is printed and gives false.
     */
    public boolean isAlreadyConfigured() {
        jsonConfigDataString = loadJSONFromAsset();

        if (jsonConfigDataString == null) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(jsonConfigDataString);
            JSONArray formulas = json.getJSONArray("formules");
            ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();


            for (int i = 0; i < formulas.length(); i++) {
                JSONObject formula = formulas.getJSONObject(i);
                Log.d("Details-->", formula.getString("formule"));
                String formula_value = formula.getString("formule");
                String url_value = formula.getString("url");

                HashMap<String, String> formulaEntry = new HashMap<String, String>();
                formulaEntry.put("formule", formula_value);
                formulaEntry.put("url", url_value);
                formList.add(formulaEntry);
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
            // The buffer is sized from available() and filled by a single read() call before the
            // bytes are decoded.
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
