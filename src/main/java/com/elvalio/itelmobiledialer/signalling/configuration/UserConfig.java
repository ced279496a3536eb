/*
 * Holds one user's credentials and identity strings. The constructors fill them and the getters
 * read them, and only the email can change after construction.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public class UserConfig {
    private String userName;
    private String userPassword;
    private String userCallerId;
    private String userDisplayName;
    /**
     * Left null by every constructor and set only through setUserEmail.
     */
    private String userEmail;

    /**
     * Caller id and display name both default to the user name, so new UserConfig("alice", pw)
     * reports "alice" for all three.
     */
    public UserConfig(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
        userCallerId = userName;
        userDisplayName = userName;
    }

    /**
     * Display name copies the caller id here rather than the user name.
     */
    public UserConfig(String userName, String userPassword, String callerId){
        this.userName = userName;
        this.userPassword = userPassword;
        userCallerId = callerId;
        userDisplayName = callerId;
    }

    public UserConfig(String userName, String userPassword, String callerId, String displayName){
        this.userName = userName;
        this.userPassword = userPassword;
        userCallerId = callerId;
        userDisplayName = displayName;
    }

    public String getUserName() {
        return userName;
    }
    public String getUserPassword() {
        return userPassword;
    }
    public String getUserCallerId() {
        return userCallerId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
