/*
 * Runs a background thread that, about once a second while not paused, decides whether to send a
 * SIP registration (with a presence publish when IM is enabled) or a ping through the shared
 * SIPProvider. Callers construct it, start it, then steer it with pause, resume, delay and stop
 * calls that act through volatile flags, this object's monitor and thread interrupts. Each new
 * instance bumps a static counter, so any older instance still looping exits on its next pass. The
 * expiration time sent with each registration is static and shared by every instance.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.receiver.EFSignallingType;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort;

import timber.log.Timber;

/**
 * SIP Registration thread. It periodically sends a registration request to SIP
 * server.
 *
 */
public class SIPRegistration extends Thread {

    /**
     * The SIPProvider object.
     */
    private SIPProvider sipProvider;
    /**
     * Indicates whether this thread is running or not.
     */
    private volatile boolean running = false;
    /**
     * Indicates whether this thread is started or not.
     */
    private volatile boolean started = false;
    /**
     * Indicates whether this thread is paused or not.
     */
    private volatile boolean paused = true;
    /**
     * Set once a stop has been requested for this started thread.
     */
    private volatile boolean stopRequested = false;

    /**
     * Milliseconds to sleep before the next pass; cleared to zero once a full delay has been
     * slept.
     */
    private int delayTime = 0;
    /**
     * Static, so a value set through one instance applies to all; run resets it to 60 on every
     * thread start, overwriting any earlier setting.
     */
    public static int registrationExpirationTime;

    /**
     * Time of the last pass, used to keep passes at least 1000 ms apart even after an interrupted
     * sleep.
     */
    private long lastRegistrationSentTime = 0;

    private static int threadCount = 0;
    /**
     * The constructor's super call increments threadCount before field initializers run, so this
     * holds the new value: the first instance records 1, and building a second raises threadCount
     * to 2, which makes the first exit.
     */
    private int currentTreadCount = threadCount;

    /**
     * Counts passes; registration is due at 30 when registered, or every third pass while
     * something is pending.
     */
    private int sleepCount = 0;
    /**
     * Pings in the social-bypass case go out on every second pass.
     */
    int sleepCountForPingPeriod = 2;

    /**
     * Instantiates a new SIP registration thread.
     */
    public SIPRegistration(SIPProvider provider, String threadID) {
        super("SIPRegistration_" + threadID + "_" + ++threadCount);
        this.sipProvider = provider;
        Timber.w("%s starting...", this.getName());
        SIPProvider.getConfiguaration().getDynamicDataHook().updateLocation();

    }

    @Override
    public void run() {
        started = true;
        synchronized (this) {
            // Read under the lock that stopRegistration uses, so a stop requested after start but
            // before this point keeps the loop from running at all.
            running = !stopRequested;
        }
        paused = false;
        registrationExpirationTime = 60;

        while (running) {
            if (delayTime > 0) {
                try {
                    // If this sleep is interrupted, delayTime stays set and the sleep restarts
                    // with whatever value delayStartRegistration last stored.
                    Thread.sleep(delayTime);
                    delayTime = 0;
                } catch (InterruptedException e) {
                    // interrupted by delayStartRegistration: wait again with the current delay
                    continue;
                }
            }
            if (paused) {
                Timber.d("%s pausing registration", this.getName());
                synchronized (this) {
                    try {
                        while (paused) this.wait();
                    } catch (InterruptedException e1) {
                        Timber.e(e1);
                    }
                }
            }

            // Stop clears running and interrupts, so a thread freed from wait or sleep leaves
            // here.
            if (running) {
            } else {
                break;
            }

            // a newer registration thread has been created
            if (currentTreadCount < threadCount) {
                break;
            }

            try {
                sleepCount++;
                // After a normal one-second sleep this loop does nothing; after an interrupted
                // sleep it waits out the rest of the second.
                while (System.currentTimeMillis() - lastRegistrationSentTime < 1000) {
                    long timeTobeSlept = 1000 - (System.currentTimeMillis() - lastRegistrationSentTime);
                    if (SIPProvider.DEBUG) Timber.w("%s rescheduling registration send sleeptime %s", this.getName(), timeTobeSlept);
                    Thread.sleep(timeTobeSlept);
                }
                // A pause requested during the catch-up sleep skips this send; the next pass then
                // waits.
                if (paused) {
                    continue;
                }
                if(TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig()
                        .getUserName()) || TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword()))
                    pauseRegistration();
                else {
                    for (DialerEventListener uiListener : sipProvider.getDialerEventListeners()) {
                        uiListener.periodicMethodFromRegistrationThreadIntervalOneSec();
                    }

                    if(SIPProvider.DEBUG) Timber.d(this.getName() + " registration sending sleeptime 1000 and IM Available: " + SIPProvider.getStunInfo().IM);
                    // Example: when registered with nothing pending, passes 1 to 29 send nothing
                    // and pass 30 registers; when unregistered or a reply is outstanding, passes
                    // 3, 6, 9 and so on register.
                    if ((sleepCount >= 30 && SIPProvider.registrationFlag) || (sleepCount % 3 == 0 && (sipProvider.registrationUnrepliedCount > 0 || !SIPProvider.registrationFlag || (SIPProvider.getStunInfo().IM && !SIPProvider.publishFlag && !SIPProvider.getConfiguaration().isDisableSipIM())))) {
                        SIPProvider.getConfiguaration().getDynamicDataHook().updateLocation();
                        if(SIPProvider.DEBUG) Timber.d(this.getName() + " sleepCount=="+sleepCount + " &&  SIPProvider.registrationFlag: "+SIPProvider.registrationFlag + " && sipProvider.registrationUnrepliedCount: "+sipProvider.registrationUnrepliedCount);

                        for (DialerEventListener uiListener : sipProvider.getDialerEventListeners()) {
                            uiListener.sendingPublish(registrationExpirationTime);
                        }

                        sipProvider.registration(registrationExpirationTime);
                        if (SIPProvider.getStunInfo().IM) {
                            if (SIPProvider.getConfiguaration().getDynamicDataHook().isDialerRunning())
                                sipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(), SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                            else
                                sipProvider.publish(PresenceState.Invisible, SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                        }
                        // Reset only at 30 or more, so registering on a multiple of three below 30
                        // leaves the count running.
                        if (sleepCount >= 30) {
                            sleepCount = 0;
                        }
                    } else if (((SIPProvider.getStunInfo().getCurrentSignalingExtension().equalsIgnoreCase("0") || SIPProvider.getStunInfo().getCurrentSignalingExtension().startsWith("1")) && sleepCount % sleepCountForPingPeriod == 0 && SIPProvider.registrationFlag && SIPProvider.getStunInfo().enableSocialBypass == 1) || (SIPProvider.network == ConnectivityChecker.NetworkType.ETI_FREE && EFSignallingType.receiveDataUsingUDP()) || SIPProvider.network == ConnectivityChecker.NetworkType.DU_FREE || SIPProvider.getStunInfo().getCurrentSignalingExtension().equalsIgnoreCase("110") || SIPProvider.getStunInfo().getCurrentSignalingExtension().equalsIgnoreCase("116"))
                    {
                        // Extensions 110 and 116 and the listed network cases ping on every pass
                        // that does not register.
                        sipProvider.sendPingMessage();
                        if(SIPProvider.DEBUG) Timber.d("%s SIPProvider.registrationFlag && SIPProvider.getStunInfo().enableSocialBypass==1", this.getName());
                    }
                }
                lastRegistrationSentTime = System.currentTimeMillis();
                // An interrupt here lands in the catch below and the loop goes round again, which
                // is how delayStartRegistration takes effect.
                Thread.sleep(1000);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public void setRegistrationExpirationTime(int contactExpires) {
        SIPRegistration.registrationExpirationTime = contactExpires;
    }

    /**
     * Stop registration.
     */
    public void stopRegistration() {
        synchronized (this) {
            // Only a live thread records the request, so stopping a thread that was never started
            // changes nothing.
            if (isAlive()) stopRequested = true;
        }
        if (running || isAlive()) {
            // Clearing paused, then notify and interrupt, frees the thread from both wait and
            // sleep. join blocks the caller until the thread ends. Nothing happens if the thread
            // was never started.
            running = false;
            paused = false;
            synchronized (this) {
                this.notify();
            }
            this.interrupt();
            try {
                // Blocks the caller until the loop exits, which can last up to one network call
                // inside registration or publish.
                this.join();
                Timber.d(this.getName() + " exited successully.");
                Timber.i(this.getName() + " exited successully.");
            } catch (InterruptedException e) {
                Timber.e(e);
                Timber.e(this.getName() + " error ocured during exit");
            }
        }
    }

    public void delayStartRegistration(int ms) {
        this.delayTime = ms;
        // Without the interrupt a new delay would only start after the current one-second sleep
        // ends.
        if (running)
            interrupt();
    }

    /**
     * After calling this method registration thread will pause.
     */
    public void pauseRegistration() {
        Voldemort.avrakaDavra();
        Timber.v("%s Pausing registration", this.getName());
        // The loop sees this at its next check; no notify is needed because the thread waits on
        // its own.
        paused = true;
    }

    /**
     * After calling this method registration thread will start again.
     */
    public void resumeRegistration() {
        Timber.v("%s Resuming registration", this.getName());
        paused = false;
        synchronized (this) {
            this.notify();
        }
    }

    public void unPause() {
        Timber.v("%s unPausing registration", this.getName());
        paused = false;
        synchronized (this) {
            this.notify();
        }

    }

    /**
     * Checks if is paused.
     *
     * @return paused state
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Checks if is running.
     *
     * @return running state
     */
    public boolean isRunning() {
        // False while paused even though the thread is alive and looping.
        return this.isAlive() && running && !paused;
    }

    /**
     * Checks if is started.
     *
     * @return started state
     */
    public boolean isStarted() {
        return started;
    }

}
