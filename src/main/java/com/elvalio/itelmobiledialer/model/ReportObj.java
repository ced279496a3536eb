/*
 * Holds a report entry's amount, description and time in epoch milliseconds, and formats that time
 * for display.
 */
package com.elvalio.itelmobiledialer.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportObj {
    private String amount = "";
    private String description;
    public long time = 0;

    public ReportObj(String amount,String time,String description) {
        this.description = description;
        // A non-numeric time string throws NumberFormatException.
        this.time = Long.parseLong(time);
        this.amount = amount;
    }

    public ReportObj(String amount,long time,String description) {
        this.description = description;
        this.time = time;
        this.amount = amount;
    }

    public String getInfo() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        // hh is a 12-hour field with no AM/PM marker, so 01:00 and 13:00 both print as 01.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd,hh:mm:ss");
        String dateString = formatter.format(new Date(time));
        // Zero or negative time replaces the formatted text with Not found.
        if (time <= 0) dateString = "Not found";

        return dateString;
    }
}
