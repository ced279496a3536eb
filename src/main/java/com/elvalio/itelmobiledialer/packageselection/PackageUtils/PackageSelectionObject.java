package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One package as listed by the package server, or one global calling credit amount.
 * Every field starts as an empty string, so no getter returns null unless a setter put it.
 *
 * The server answers either in JSON ({"status":..,"response":[{..},..]}) or as "<br/>" separated
 * text: the first line "status=N", the second line the comma-separated column names, then one
 * comma-separated row per package. Both forms use the same keys, for example packageID,
 * packageName, packageValue (or totalPackageValue), groupID, groupName, packageType.
 */
public class PackageSelectionObject {

    private static final String TAG = "PackageSelectionObject";

    String packageID = "", packageName = "", subtitle = "", packageValue = "";
    String activationTime = "", deactivationTime = "", autoRenew = "", availableMins = "";
    String thumbnail = "", period = "", validTill = "", unUsedMinutes = "";
    String groupID = "", groupName = "", currencyType = "", packageType = "";
    String packageValueInClientCurrency = "", creditLeft = "", gatewayType = "";

    public PackageSelectionObject() {
    }

    public PackageSelectionObject(String packageID, String packageName, String subtitle, String packageValue,
                                  String activationTime, String deactivationTime, String autoRenew,
                                  String availableMins, String thumbnail, String period, String validTill,
                                  String groupID, String groupName, String currencyType) {
        this.packageID = packageID;
        this.packageName = packageName;
        this.subtitle = subtitle;
        this.packageValue = packageValue;
        this.activationTime = activationTime;
        this.deactivationTime = deactivationTime;
        this.autoRenew = autoRenew;
        this.availableMins = availableMins;
        this.thumbnail = thumbnail;
        this.period = period;
        this.validTill = validTill;
        this.groupID = groupID;
        this.groupName = groupName;
        this.currencyType = currencyType;
    }

    public PackageSelectionObject(String packageID, String packageName, String subtitle, String packageValue,
                                  String activationTime, String deactivationTime, String autoRenew,
                                  String availableMins, String thumbnail, String period, String validTill,
                                  String unUsedMinutes, String groupID, String groupName, String currencyType,
                                  String packageType) {
        this(packageID, packageName, subtitle, packageValue, activationTime, deactivationTime, autoRenew,
                availableMins, thumbnail, period, validTill, groupID, groupName, currencyType);
        this.unUsedMinutes = unUsedMinutes;
        this.packageType = packageType;
    }

    public String getPackageID() { return packageID; }
    public void setPackageID(String packageID) { this.packageID = packageID; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getPackageValue() { return packageValue; }
    public void setPackageValue(String packageValue) { this.packageValue = packageValue; }
    public String getActivationTime() { return activationTime; }
    public void setActivationTime(String activationTime) { this.activationTime = activationTime; }
    public String getDeactivationTime() { return deactivationTime; }
    public void setDeactivationTime(String deactivationTime) { this.deactivationTime = deactivationTime; }
    public String getAutoRenew() { return autoRenew; }
    public void setAutoRenew(String autoRenew) { this.autoRenew = autoRenew; }
    public String getAvailableMins() { return availableMins; }
    public void setAvailableMins(String availableMins) { this.availableMins = availableMins; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getValidTill() { return validTill; }
    public String getUnUsedMinutes() { return unUsedMinutes; }
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getCurrencyType() { return currencyType; }
    public void setCurrencyType(String currencyType) { this.currencyType = currencyType; }
    public String getPackageType() { return packageType; }
    public void setPackageType(String packageType) { this.packageType = packageType; }
    public String getPackageValueInClientCurrency() { return packageValueInClientCurrency; }
    public void setPackageValueInClientCurrency(String value) { this.packageValueInClientCurrency = value; }
    public String getCreditLeft() { return creditLeft; }
    public void setGatewayType(String gatewayType) { this.gatewayType = gatewayType; }

    /**
     * Fills one package from a JSON object or a text row (given as a JSONObject keyed by the
     * header). Available-package and subscribed-package replies name some values differently, so
     * both names are read.
     */
    private static PackageSelectionObject fromJson(JSONObject o) {
        PackageSelectionObject p = new PackageSelectionObject();
        p.packageID = o.optString("packageID");
        p.packageName = o.optString("packageName");
        p.subtitle = o.optString("subtitle");
        p.packageValue = o.has("totalPackageValue") ? o.optString("totalPackageValue") : o.optString("packageValue");
        p.activationTime = o.has("activationDate") ? o.optString("activationDate") : o.optString("activationTime");
        p.deactivationTime = o.has("deActivationDate") ? o.optString("deActivationDate") : o.optString("deActivationTime");
        p.autoRenew = o.optString("autoRenew");
        p.availableMins = o.optString("availableMins");
        p.thumbnail = o.optString("thumbnail");
        p.period = o.has("validityPeriod") ? o.optString("validityPeriod") : o.optString("period");
        p.validTill = o.optString("validity");
        p.unUsedMinutes = o.optString("unUsedMin");
        p.groupID = o.optString("groupID");
        p.groupName = o.optString("groupName");
        p.currencyType = o.optString("currencySymbol");
        p.packageType = o.optString("packageType");
        p.packageValueInClientCurrency = o.optString("packageValueInClientCurrency");
        p.creditLeft = o.optString("unUsedBalance");
        return p;
    }

    private static String statusOf(String line) {
        String[] keyValue = line.split("=");
        return keyValue.length > 1 ? keyValue[1].replaceAll("[^0-9]", "") : line.replaceAll("[^0-9]", "");
    }

    /**
     * Reads the text form into list (cleared first) and returns the status; "0" means success.
     */
    public static String processSecondUrl(String response, ArrayList<PackageSelectionObject> list) {
        list.clear();
        if (response == null || response.length() == 0) return "";
        String[] lines = response.split("<br/>|<br>");
        String status = statusOf(lines[0]);
        if (!status.equals("0")) return status;
        if (lines.length > 1) {
            String[] header = lines[1].split(",");
            for (int i = 2; i < lines.length; i++) {
                String[] values = lines[i].split(",", -1);
                JSONObject row = new JSONObject();
                try {
                    for (int k = 0; k < header.length && k < values.length; k++) {
                        row.put(header[k].trim(), values[k].trim());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "processSecondUrl row " + i, e);
                    continue;
                }
                list.add(fromJson(row));
            }
        }
        return status;
    }

    public static boolean processSecondUrlForPackageByGroup(String response, ArrayList<PackageSelectionObject> list) {
        return processSecondUrl(response, list).equals("0");
    }

    /**
     * Subscribed packages in the text form; the caller has checked the status line already.
     */
    public static void processPackageDetailsUrl(String response, ArrayList<PackageSelectionObject> list) {
        processSecondUrl(response, list);
    }

    /**
     * Reads the JSON form into list (cleared first) and returns "0" on success, else the server's
     * message or status.
     */
    public static String processSecondUrlJson(String response, ArrayList<PackageSelectionObject> list) {
        list.clear();
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            if (!status.equals("0")) {
                return json.has("msg") ? json.optString("msg") : status;
            }
            readArray(json.optJSONArray("response"), list);
            return status;
        } catch (Exception e) {
            Log.e(TAG, "processSecondUrlJson", e);
            return "" + e.getMessage();
        }
    }

    public static void processPackageDetailsUrlJson(JSONObject json, ArrayList<PackageSelectionObject> list) {
        list.clear();
        readArray(json.optJSONArray("response"), list);
    }

    private static void readArray(JSONArray array, ArrayList<PackageSelectionObject> list) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.add(fromJson(o));
        }
    }

    /**
     * Reads the getPossibleAmount reply: "<br/>" separated "productID,amount" rows, header rows
     * (whose amount reads "amount") skipped. Returns false when no amount was found.
     */
    public static boolean processGlobalCallingCreditAmouts(String response, ArrayList<GlobalCallingCreditAmount> list) {
        if (list == null || response == null) return false;
        list.clear();
        for (String row : response.split("<br/>|<br>")) {
            String[] fields = row.trim().split(",");
            if (fields.length < 2 || fields[1].contains("amount")) continue;
            list.add(new GlobalCallingCreditAmount(fields[1].trim()));
        }
        return list.size() > 0;
    }

    public static String createMD5Password(String randomString, String username, String password) {
        String passwordToHash = randomString + username + password;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(passwordToHash.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte mdByte : md.digest()) {
                sb.append(Integer.toString((mdByte & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "createMD5Password", e);
            return "";
        }
    }
}
