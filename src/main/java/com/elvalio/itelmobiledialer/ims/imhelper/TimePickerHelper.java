/*
 * Shows a dialog where the user picks a date and a time, then reports the chosen moment to a
 * callback as epoch milliseconds. The dialog has two tab buttons that switch between a date picker
 * and a time picker, plus done and cancel buttons. Done assembles the picked values into a
 * fixed-width text timestamp, parses it back into a Date and checks it against the current time. A
 * future time goes to the listener; a past or present time shows an error dialog instead. The
 * context must be an Activity, because it is cast to one to inflate the layout.
 */
package com.elvalio.itelmobiledialer.ims.imhelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.CustomTimePicker;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePickerHelper  {
	
	private Context context;
	private TimePickerDoneClickListner timePickerDoneClickListner;
	/**
	 * Kept in a field so the done and cancel handlers can dismiss it. Each call to
	 * showDateTimePicker replaces it with a new dialog.
	 */
	Dialog dateTimePickerDialog;
	private static final int FUTURE_MESSAGE_TIME_THRESHOLD=0;
	
	public TimePickerHelper(Context context, TimePickerDoneClickListner timePickerDoneClickListner){
		this.context=context;
		this. timePickerDoneClickListner=timePickerDoneClickListner;
	}
	
	public void showDateTimePicker(){
		
		
		
		dateTimePickerDialog = new Dialog(context);
		RelativeLayout dateTimePickerView = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.date_picker_dialog, null);
        dateTimePickerDialog.setContentView(dateTimePickerView);
        dateTimePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));        
        final CustomTimePicker timePicker = (CustomTimePicker) dateTimePickerView.findViewById(R.id.timePicker);
        
        timePicker.setIs24HourView(true);
        
        final DatePicker datePicker = (DatePicker) dateTimePickerView.findViewById(R.id.datePicker);
        final TextView dateButton = (TextView) dateTimePickerView.findViewById(R.id.date_button);
        final TextView timeButton = (TextView) dateTimePickerView.findViewById(R.id.time_button);
        datePicker.setCalendarViewShown(false);
        dateTimePickerDialog.show();
        // These starting colours mark the date tab as selected and use the same colour pairs as
        // the date button's handler.
        dateButton.setBackgroundColor(context.getResources().getColor(R.color.black_transparent_60));
        timeButton.setBackgroundColor(Color.TRANSPARENT);
        dateButton.setTextColor(context.getResources().getColor(R.color.white));
        timeButton.setTextColor(context.getResources().getColor(R.color.white_transparent_80));
        
        // The two buttons act as tabs. Each one shows its own picker, hides the other and swaps
        // the highlight colours, so only one picker is visible after a click.
        dateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				datePicker.setVisibility(View.VISIBLE);
				timePicker.setVisibility(View.GONE);
				
				timeButton.setBackgroundColor(Color.TRANSPARENT);
				timeButton.setTextColor(context.getResources().getColor(R.color.white_transparent_80));
				dateButton.setBackgroundColor(context.getResources().getColor(R.color.black_transparent_60));
				dateButton.setTextColor(context.getResources().getColor(R.color.white));
			}
		});
        
        timeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				timePicker.setVisibility(View.VISIBLE);
				datePicker.setVisibility(View.GONE);
				
				timeButton.setBackgroundColor(context.getResources().getColor(R.color.black_transparent_60));
				timeButton.setTextColor(context.getResources().getColor(R.color.white));
				dateButton.setBackgroundColor(Color.TRANSPARENT);
				dateButton.setTextColor(context.getResources().getColor(R.color.white_transparent_80));
				
				
			}
		});

        final Button doneButton=(Button) dateTimePickerView.findViewById(R.id.done_button);
        Button cancelbutton=(Button) dateTimePickerView.findViewById(com.facebook.R.id.cancel_button);
        
        cancelbutton.setOnClickListener(new View.OnClickListener() {
        	  @Override
              public void onClick(View v) {
        		  // The null and isShowing checks skip the dismiss when the dialog has not been
        		  // created or is already closed.
        		  if (dateTimePickerDialog != null && dateTimePickerDialog.isShowing()) {
        			  dateTimePickerDialog.dismiss();
	        	  }
              }
          });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// The dialog closes before the time is checked, so after a rejected time the user
            	// has to open the picker again.
            	dateTimePickerDialog.dismiss();

                StringBuilder messageComposingTimeStringBuilder=new StringBuilder(); 

                int year_int = datePicker.getYear(); 
                messageComposingTimeStringBuilder.append(year_int);
                messageComposingTimeStringBuilder.append("-");

                // DatePicker months start at zero, hence the +1. Month, day, hour and minute are
                // each padded to two digits to fit the fixed-width pattern. For example, month
                // index 2, day 5, hour 7 and minute 3 append "03-05T07:03Z".
                int month_int = datePicker.getMonth() + 1;
                if(month_int<10){
                	messageComposingTimeStringBuilder.append("0");
                	messageComposingTimeStringBuilder.append(month_int);
                	messageComposingTimeStringBuilder.append("-");
                }
                else{
                	messageComposingTimeStringBuilder.append(month_int);
                	messageComposingTimeStringBuilder.append("-");
                }

                int month_day = datePicker.getDayOfMonth();
                if(month_day<10){
                	messageComposingTimeStringBuilder.append("0");
                	messageComposingTimeStringBuilder.append(month_day);
                	messageComposingTimeStringBuilder.append("T");
                }
                else{
                	messageComposingTimeStringBuilder.append(month_day);
                	messageComposingTimeStringBuilder.append("T");
                }

                int hour = timePicker.getCurrentHour();
                if(hour<10){
                	messageComposingTimeStringBuilder.append("0");
                	messageComposingTimeStringBuilder.append(hour);
                	messageComposingTimeStringBuilder.append(":");
                }
                else{
                	messageComposingTimeStringBuilder.append(hour);
                	messageComposingTimeStringBuilder.append(":");
                }

                int minute = timePicker.getCurrentMinute();
                if(minute<10){
                		messageComposingTimeStringBuilder.append("0");
                		messageComposingTimeStringBuilder.append(minute);
                		messageComposingTimeStringBuilder.append("Z");
                }
                else{
                	messageComposingTimeStringBuilder.append(minute);
                	messageComposingTimeStringBuilder.append("Z");
                }

                // The quoted 'Z' is a literal letter, not a time zone. The string is therefore
                // read in the device's default time zone, with seconds set to zero.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");

                try {
                    Date date = formatter.parse(messageComposingTimeStringBuilder.toString());
                    Log.v("CurrentTime", "Current timemillis: "+ date.toString()+"  "+date.getTime());
                    long currentTimeMillis = System.currentTimeMillis();
                    
                    // Only a time strictly after now is accepted. Because seconds are dropped,
                    // picking the current minute gives a time already in the past, which shows the
                    // error.
                    if((date.getTime()-currentTimeMillis)> 0){
                    	timePickerDoneClickListner.onDoneClick(date.getTime());
                    }
                    else{
                    	showErrorMessage(context.getString(R.string.future_error_message_time));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


   
            }
        });
			
	}
	

    /**
     * Does nothing when context is null. The positive button dismisses the dialog itself, while
     * the negative button has no listener of its own.
     */
    private void showErrorMessage(String errorStr) {
        if (context != null) {

            DialogFactory.getDialogBuilder(context)
                    .setMessage(errorStr)
                    .setPositiveButton(R.string.ok_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

                                    dialog.dismiss();
                                }

                            })
                    .setNegativeButton(android.R.string.no, null).show();
        }

    }

}
