/*
 * Holds one package group (ID, name, subtitle, thumbnail, a data-retrieved flag and its packages)
 * and parses the server's group-list response into a list of such groups. processSecondUrl fills
 * the caller's list with groups that carry only these header fields. Packages are appended later
 * through addPackageToGroup, and setDataRetrieved lets callers mark when that has happened.
 * createMD5Password is a standalone helper that builds a lowercase hex MD5 digest.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

public class PackageGroupSelectionObject {

    String groupID, groupName, thumbnail, subTitle;
    boolean isDataRetrieved;
    /**
     * Every constructor creates an empty list, so getTotalPackageCount and addPackageToGroup work
     * without a prior setter. setPackageSelectionObjects stores the given list itself, so passing
     * null there makes later count and add calls throw.
     */
    ArrayList<PackageSelectionObject> packageSelectionObjects;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public PackageGroupSelectionObject() {
        isDataRetrieved = false;
        packageSelectionObjects = new ArrayList<>();
    }

    public PackageGroupSelectionObject(String groupID, String groupName) {
        isDataRetrieved = false;
        this.groupID = groupID;
        this.groupName = groupName;
        packageSelectionObjects = new ArrayList<>();
    }

    public ArrayList<PackageSelectionObject> getPackageSelectionObjects() {
        return packageSelectionObjects;
    }

    public void setPackageSelectionObjects(ArrayList<PackageSelectionObject> packageSelectionObjects) {
        this.packageSelectionObjects = packageSelectionObjects;
    }

    public boolean isDataRetrieved() {
        return isDataRetrieved;
    }

    public void setDataRetrieved(boolean dataRetrieved) {
        isDataRetrieved = dataRetrieved;
    }

    public PackageGroupSelectionObject(String groupID, String groupName, String thumbnail, String subTitle, boolean isDataRetrieved) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.thumbnail = thumbnail;
        this.subTitle = subTitle;
        this.isDataRetrieved = isDataRetrieved;
        packageSelectionObjects = new ArrayList<>();
    }


    public int getTotalPackageCount() {
        return packageSelectionObjects.size();
    }

    public void addPackageToGroup(PackageSelectionObject packageSelectionObject) {
        packageSelectionObjects.add(packageSelectionObject);
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    // The first line carries the status; group entries start at the third line.
    public static boolean processSecondUrl(String secondResponse, ArrayList<PackageGroupSelectionObject> packageGroupSelectionObjects) {
        // The caller's list is emptied first, so on a non-zero status it comes back empty along
        // with false.
        packageGroupSelectionObjects.clear();
        String[] response = secondResponse.split("<br/>");
        // The status is the text after the first "=" of the first segment, e.g. "status=0" gives
        // "0". A first segment with no "=" throws ArrayIndexOutOfBoundsException.
        String status = response[0].split("=")[1];
        Log.d("", "Status for second req= " + status);
        if (status.equals("0")) {
            for (int i = 2; i < response.length; i++) {
                Log.d("Abhi", "package group: " + response[i]);
                PackageGroupSelectionObject packageGroupSelectionObject = new PackageGroupSelectionObject();
                // Fields are comma-separated: ID, name, then an optional subtitle and thumbnail.
                // "7,Gold,Monthly" yields ID "7", name "Gold", subtitle "Monthly" and no
                // thumbnail.
                String[] packageInfo = response[i].split(",");
                if (packageInfo.length >= 2) {
                    packageGroupSelectionObject.setGroupID(packageInfo[0]);
                    packageGroupSelectionObject.setGroupName(packageInfo[1]);
                    if (packageInfo.length > 2) {
                        packageGroupSelectionObject.setSubTitle(packageInfo[2]);
                    }
                    if (packageInfo.length > 3) {
                        packageGroupSelectionObject.setThumbnail(packageInfo[3]);
                    }
                }
                // A line with fewer than two fields, such as an empty one, is still added as a
                // group whose ID and name stay null.
                packageGroupSelectionObjects.add(packageGroupSelectionObject);

            }
            return true;
        }
        return false;

    }

    /**
     * Hashes randomString, username and password, concatenated in that order and encoded as UTF-8.
     * The result is 32 lowercase hex characters for MD5's 16-byte digest.
     */
    public static String createMD5Password(String randomString, String username, String password) {
        String passwordToHash = randomString + username + password;
        Log.d("http", "String to be md5 prepared");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(passwordToHash.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = md.digest();
        StringBuffer sb = new StringBuffer();
        for (byte mdByte : bytes) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, leaving
            // a zero-padded pair. For example, byte 0x0a becomes 266, then "10a", then "0a".
            sb.append(Integer.toString((mdByte & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();

    }


}
