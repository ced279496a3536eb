/*
 * Wraps one shared Gson, built by the first getInstance call, that turns JSON text into objects or
 * typed lists and lists back into JSON. The static gson field stays null until getInstance has run
 * once, and the instance methods all read it.
 */
package com.elvalio.itelmobiledialer.voicemail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonSingleton
{
    private static GsonSingleton gsonSingleton=null;
    public static  Gson gson;
    private GsonSingleton()
    {
        gson=new GsonBuilder().create();
    }
    public static GsonSingleton getInstance()
    {
        if(gsonSingleton==null)
        {
            gsonSingleton=new GsonSingleton();
        }

        return gsonSingleton;
    }
    public<T> T getObject(String strObject,Class<T> claType)
    {
        return  gson.fromJson(strObject,claType);
    }
    public <T> List<T> getObjectLIst(String strArray,Class<T> claType)
    {
        // Gives Gson the full ArrayList<T> type so each element becomes a claType object; a raw
        // List type would give generic maps instead.
        Type listType = TypeToken.getParameterized(ArrayList.class, claType).getType();
        return gson.fromJson(strArray,listType);
    }
    public<T>String getObjectLIstToString(List<T> listObject)
    {
        return gson.toJson(listObject);
    }
}
