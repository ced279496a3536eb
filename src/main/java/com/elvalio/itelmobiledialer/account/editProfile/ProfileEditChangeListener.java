package com.elvalio.itelmobiledialer.account.editProfile;

/**
 * Told by EditProfileHelper when every pending profile change has been sent; onFewChangesDone is
 * for a change that was saved while others are still pending.
 */
public interface ProfileEditChangeListener {
    void onAllChangeDone();

    void onFewChangesDone();
}
