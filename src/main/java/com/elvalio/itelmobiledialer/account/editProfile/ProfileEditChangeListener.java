package com.elvalio.itelmobiledialer.account.editProfile;

/**
 * Told by EditProfileHelper when every pending profile change has been sent.
 */
public interface ProfileEditChangeListener {
    void onAllChangeDone();
}
