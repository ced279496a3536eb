/*
 * Base list adapter that mixes date header rows with the rows of a cursor, inserting a header each
 * time a row's formatted day differs from the previous row's. Rows on the same day therefore share
 * a header only when the cursor returns them next to each other. The constructor and swapCursor
 * build the same three parallel structures over flat list positions, and getItem uses them to move
 * the cursor to the row behind a list position. Views are left to subclasses.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class CursorAdapterWithTimedSectionHeader extends BaseAdapter {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;
    public static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    /**
     * Keyed by the flat list position of each header row. The value is "Today", "Yesterday" or the
     * formatted date.
     */
    protected HashMap<Integer,String> seperatorData;    // String list of separator
    /**
     * Holds one entry per flat position, so its size is the row count, headers included. For
     * example, rows A and B from today and C from yesterday give positions [header, A, B, header,
     * C] and counts [0, 1, 1, 1, 2].
     */
    protected ArrayList<Integer> upToSeperatorCount;           //The number of separator before this i.e. as if separators are numbered by offset 1 and ListItems 0
    private ArrayList<Boolean> isHeader;

    protected Cursor cursor;

    /**
     * The build steps are duplicated in swapCursor, so a change to one copy must also be made in
     * the other.
     */
    public CursorAdapterWithTimedSectionHeader(Cursor cursor, String column) {
        this.cursor = cursor;

        seperatorData=new HashMap<>();
        upToSeperatorCount =new ArrayList<>();
        isHeader=new ArrayList<>();

        // Only the day is kept, so rows from the same date at different times fall under one
        // header. A null cursor or an empty one leaves all structures empty.
        DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
        if (this.cursor != null && this.cursor.moveToFirst()){
            long timestamp;
            String day = "";
            String date;
            int itemPosition = 0;
            int separatorPosition = 0;
            do {
                timestamp = this.cursor.getLong(this.cursor.getColumnIndex(column));
                date = dateFormat.format(new Date(timestamp));

                if(!day.equals(date)){
                    //New separator date
                    if(date.equals(dateFormat.format(new Date())))
                        seperatorData.put(itemPosition, "Today");
                    else{
                        // "Yesterday" means the date from 86400000 ms (24 hours) before the moment
                        // the list is built. Labels are not recomputed when the day changes
                        // afterwards.
                        if(date.equals(dateFormat.format(new Date(System.currentTimeMillis() - 86400000))))
                            seperatorData.put(itemPosition, "Yesterday");
                        else
                            seperatorData.put(itemPosition, date);
                    }

                    upToSeperatorCount.add(separatorPosition);
                    isHeader.add(true);
                    itemPosition++;
                    separatorPosition++;
                    day = date;
                }
                upToSeperatorCount.add(separatorPosition);
                isHeader.add(false);
                itemPosition++;
            } while (this.cursor.moveToNext());
        }
    }

    /**
     * Replaces the cursor and rebuilds all three structures from scratch.
     */
    public void swapCursor(Cursor cursor, String column) {
        this.cursor = cursor;

        seperatorData=new HashMap<>();
        upToSeperatorCount =new ArrayList<>();
        isHeader=new ArrayList<>();

        DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
        if (this.cursor != null && this.cursor.moveToFirst()){
            long timestamp;
            String day = "";
            String date;
            int itemPosition = 0;
            int separatorPosition = 0;
            do {
                timestamp = this.cursor.getLong(this.cursor.getColumnIndex(column));
                date = dateFormat.format(new Date(timestamp));

                if(!day.equals(date)){
                    //New separator date
                    if(date.equals(dateFormat.format(new Date())))
                        seperatorData.put(itemPosition, "Today");
                    else{
                        if(date.equals(dateFormat.format(new Date(System.currentTimeMillis() - 86400000))))
                            seperatorData.put(itemPosition, "Yesterday");
                        else
                            seperatorData.put(itemPosition, date);
                    }

                    upToSeperatorCount.add(separatorPosition);
                    isHeader.add(true);
                    itemPosition++;
                    separatorPosition++;
                    day = date;
                }
                upToSeperatorCount.add(separatorPosition);
                isHeader.add(false);
                itemPosition++;
            } while (this.cursor.moveToNext());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position must be within 0 to getCount() - 1, because the list lookup throws outside that
        // range.
        return isHeader.get(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // Counts item rows plus header rows, not cursor rows.
        return upToSeperatorCount.size();
    }

    @Override
    public Object getItem(int position) {
        // Subtracting the number of headers before a position gives the cursor row. Using the
        // example above, position 4 minus 2 moves to cursor row 2, which is C. It always returns
        // null, so subclasses must read the row from the cursor after this call.
        if (cursor != null){
            cursor.moveToPosition(position - upToSeperatorCount.get(position));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
}
