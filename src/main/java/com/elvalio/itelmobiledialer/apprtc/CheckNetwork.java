/*
 * Runs an AsyncTask whose background step does no work and returns null. onPostExecute then passes
 * true to the callback on the main thread, so the status delivered is always true.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.os.AsyncTask;

public class CheckNetwork extends AsyncTask {


    CallBack callback;

    public interface  CallBack{
        void callBack(boolean status);
    }

    public CheckNetwork(CallBack callBack){
        callback = callBack;
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        if(callback != null){
            callback.callBack(true);
        }

    }
}
