/*
 * Keeps every registered balance label and registration-status icon showing the latest value
 * through one shared instance that receives balance and registration callbacks. Views are held
 * only through weak references in static sets. Each registration first drops references whose
 * views are gone and then paints the new view at once. A balance change re-reads the balance and
 * redraws all live labels. A registration change stores the new status and redraws all live icons.
 */
package com.elvalio.itelmobiledialer.dialer.balanceAndRegister;

import android.widget.ImageView;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BalanceAndRegisterViewManager implements BalanceObserver, RegisterObserver {
    /**
     * Created eagerly when the class loads and returned by getAccess; clone throws, so no second
     * copy can be made that way.
     */
    private static volatile BalanceAndRegisterViewManager manager = new BalanceAndRegisterViewManager();
    /**
     * Only onRegistrationStatusChange sets this. Until the first call it is false, so an icon
     * registered before then shows the unregistered drawable.
     */
    private static boolean lastRegistrationStatus = false;

    /**
     * Weak references let these sets hold views without keeping them alive; entries whose view is
     * gone stay here until the next registration of the same kind prunes them.
     */
    private static final Set<WeakReference<TextView>> balanceViews = new HashSet<>();
    private static final Set<WeakReference<ImageView>> registerViews = new HashSet<>();

    public static BalanceAndRegisterViewManager getAccess() {
        return manager;
    }

    public void registerBalanceViews(TextView tvBalance) {
        if (tvBalance != null) {
            // Pruning before each add keeps the set from growing with dead references as screens
            // are recreated.
            removeCleared(balanceViews);
            balanceViews.add(new WeakReference<TextView>(tvBalance));
            // Paints the current balance right away instead of waiting for the next
            // onBalanceChange.
            setBalance(tvBalance);
        }
    }

    private void setBalance(TextView tvBalance) {
        tvBalance.setText(String.format("%s %s", UserDataManager.getBalance(), Util.getCurrency()));
    }

    public void registerRegisterView(ImageView ivRegisterStatus) {
        if (ivRegisterStatus != null) {
            removeCleared(registerViews);
            registerViews.add(new WeakReference<ImageView>(ivRegisterStatus));
            setRegistrationStatus(ivRegisterStatus);
        }
    }

    /**
     * Removal goes through the iterator because removing from the set directly while iterating it
     * would fail.
     */
    private static <T> void removeCleared(Set<WeakReference<T>> refs) {
        Iterator<WeakReference<T>> it = refs.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null)
                it.remove();
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public void onBalanceChange() {
        // Formatted once and reused for every label, as "<balance> <currency>"; for example
        // balance 10 and currency X give "10 X".
        String balanceText = String.format("%s %s", UserDataManager.getBalance(), Util.getCurrency());
        for (WeakReference<TextView> balanceViewRef : balanceViews) {
            TextView balanceView = balanceViewRef.get();
            // Cleared references are only skipped here; they are removed at the next registration.
            if (balanceView != null)
                balanceView.setText(balanceText);
        }
    }

    @Override
    public void onRegistrationStatusChange(boolean isRegistered) {
        // Stored before the loop so that icons registered later are painted with this status too.
        lastRegistrationStatus = isRegistered;
        for (WeakReference<ImageView> registerViewRef : registerViews) {
            ImageView registerView = registerViewRef.get();
            if (registerView != null)
                setRegistrationStatus(registerView);
        }
    }

    private static void setRegistrationStatus(ImageView ivRegisterStatus) {
        if (lastRegistrationStatus)
            ivRegisterStatus.setImageResource(R.drawable.ic_registered);
        else
            ivRegisterStatus.setImageResource(R.drawable.ic_unregisterred);
    }


}
