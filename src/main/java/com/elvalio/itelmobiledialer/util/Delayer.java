/*
 * Lazily created singleton that runs a Runnable after a delay, through one of two lazily built
 * Handlers or by sleeping on an Executor.ex thread and then passing it to Gui.
 */
package com.elvalio.itelmobiledialer.util;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;

public class Delayer {

    private static Delayer delayer = null;
    private Handler handler = null;
    private Handler guiHandler = null;

    public static Delayer get() {
        if (delayer == null) {
            delayer = new Delayer();
        }
        return delayer;
    }

    /**
     * getHandler builds its Handler with no Looper, binding it to whichever thread first calls it,
     * so the Runnable runs there, not necessarily in the background.
     */
    public void runInBGAfter(Runnable runnable, long timeInMills) {
        getHandler().postDelayed(
                runnable,
                timeInMills);
    }

    public void runInGUIAfter(Runnable runnable, long timeInMills) {
        getGuiHandler().postDelayed(
                runnable,
                timeInMills);
    }

    public void waitInBackGroundAndRunInGui(final Runnable runnable, final long timeInMills) {
        Executor.ex(() -> {
            try {
                Thread.sleep(timeInMills);
                Gui.get().run(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private Handler getGuiHandler() {
        if (guiHandler == null) {
            guiHandler = new Handler(Looper.getMainLooper());
        }
        return guiHandler;
    }
}
