/*
 * Callback pair reporting a profile picture upload's success or failure.
 */
package com.elvalio.itelmobiledialer.profile;

public interface ProfilePictureUploadListener {
    public void onProfilePictureUploaded();
    public void onFailure(Exception e);
}
