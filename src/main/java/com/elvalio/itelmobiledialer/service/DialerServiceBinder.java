/*
 * Binds a Context to DialerService and hands callers the bound service object. doBindService
 * starts the bind and marks it bound at once. The ServiceConnection callback later fills
 * mBoundService and notifies mLock, which wakes a caller that is blocked in getBoundedService.
 * Disconnection clears the reference and unbinds.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class DialerServiceBinder
{
    private volatile DialerService mBoundService = null;
    private volatile boolean mIsBound = false;
    private Context mContext = null;
    private Object mLock = new Object ();

    public DialerServiceBinder(Context cont)
    {
        mContext = cont;
    }

    /**
     * Returns this so a bind and a later getBoundedService can be chained; a second call while
     * bound does nothing.
     */
    public DialerServiceBinder doBindService()
    {
        if (!mIsBound)
        {
            try
            {
                Log.d ("DialerServiceBinder", "Requested for binding service");
                mContext.bindService(new Intent(mContext, DialerService.class), mConnection, Context.BIND_AUTO_CREATE);
                // Marked bound as soon as the request is made, before onServiceConnected runs, so
                // getBoundedService may still find mBoundService null.
                mIsBound = true;
                Log.d ("DialerServiceBinder", "Requested for binding service");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return this;
    }

    public void doUnbindService()
    {
        if (mIsBound)
        {
            mContext.unbindService(mConnection);
            mIsBound = false;
            Log.d ("DialerServiceBinder", "Service unbinded");
        }
    }

    private ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            mBoundService = ((DialerService.ServiceBinder) service).getService();
            Log.d ("DialerServiceBinder", "Service connected");

            synchronized (mLock)
            {
                try
                {
                    // Wakes a getBoundedService caller that is waiting, rather than letting it run
                    // out its 200 ms slice.
                    mLock.notify ();
                    Log.d ("DialerServiceBinder", "Releasing Service Lock");
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
            Log.d ("DialerServiceBinder", "Service disconnected");
            mBoundService = null;
            if (mIsBound)
            {
                // Unbinds only when a bind is still recorded, so doUnbindService will not unbind a
                // second time.
                mContext.unbindService(mConnection);
            }
            mIsBound = false;
        }
    };

    /**
     * Returns null when not bound. Otherwise it waits in 200 ms slices for the connection, giving
     * up after 20 waits (about four seconds) and returning whatever mBoundService holds then,
     * which may be null.
     */
    public DialerService getBoundedService()
    {
        if (mIsBound)
        {
            Log.d ("DialerServiceBinder", "Read bounded service");
            int waitCount = 0;

            while (mBoundService == null)
            {
                Log.d ("DialerServiceBinder", "Service not yet connected");
                synchronized (mLock)
                {
                    try
                    {
                        mLock.wait (200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace ();
                    }
                }

                // give up after 20 waits
                waitCount++;
                if (waitCount == 20)
                {
                    return mBoundService;
                }
            }

            Log.d ("DialerServiceBinder", "Returning service object");

            return mBoundService;
        }

        return null;
    }
}
