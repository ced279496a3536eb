/*
 * Holds one category's name and id, fills a caller's list from a JSON reply, and orders categories
 * by name. processSecondUrl reads the "CATEGORIES" array and appends one instance per entry, and
 * any instance can act as the Comparator for sorting.
 */
package com.elvalio.itelmobiledialer.videoAdvertisement.ListObjects;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class is its own Comparator, any instance can be passed to a sort, e.g.
 * Collections.sort(list, new CategoriesObject()).
 */
public class CategoriesObject implements Comparator<CategoriesObject> {

    String categoryName;
    int categoryId;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Appends to the given list and does not clear it, and returns true even when parsing fails.
     * Entries are added one by one, so if the third entry lacks "id" the first two stay in the
     * list and the loop stops. A missing "CATEGORIES" key or an empty array adds nothing.
     */
    public static boolean processSecondUrl(String response, ArrayList<CategoriesObject> list) {

        JSONArray jsonArray = null;
        Log.i("ReportObject", "secondResponse "+response);
        try {
            jsonArray = new JSONObject(response).getJSONArray("CATEGORIES");
            if(jsonArray.length()>0){
                Log.i("ReportObject", "secondResponse "+jsonArray.length());
                for(int i = 0; i<jsonArray.length(); i++){
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    CategoriesObject object = new CategoriesObject();
                    object.setCategoryName(jObj.getString("name"));
                    Log.e("Thread :109", "listCat" + object.getCategoryName());
                    // getInt also accepts numeric strings, so "id":"7" is stored as 7.
                    object.setCategoryId(jObj.getInt("id"));
                    list.add(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("ReportObject", "secondResponse caught "+e.toString());
        }


        return true;
    }

    /**
     * Sorts by name in descending order, since second is compared against first, so "B" comes
     * before "A". If either name is null, the pair counts as equal.
     */
    public int compare(CategoriesObject first, CategoriesObject second) {
        if (first.getCategoryName() != null && second.getCategoryName() != null){
            return second.getCategoryName().compareTo(first.getCategoryName());
        } else {
            return 0;
        }

    }
}
