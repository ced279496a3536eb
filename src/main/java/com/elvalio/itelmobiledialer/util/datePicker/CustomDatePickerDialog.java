/*
 * Shows a dialog with a date picker preset to the given calendar's year, month and day. OK hands
 * the picked date to the listener and then closes the dialog. Cancel closes it without calling the
 * listener.
 */
package com.elvalio.itelmobiledialer.util.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.material.databinding.CustomDatePickerDialogLayoutBinding;

import java.util.Calendar;

public class CustomDatePickerDialog extends Dialog
{
    public CustomDatePickerDialog(final Context context, final CustomDataPickerListener listener, Calendar calendar)
    {
        super(context);
        CustomDatePickerDialogLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.custom_date_picker_dialog_layout,
                null, false);
        setContentView(binding.getRoot());
        binding.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        binding.ok.setOnClickListener(view ->
        {
            // The month passed on is zero-based, as DatePicker returns it, matching the
            // Calendar.MONTH value used to preset the picker.
            listener.onDatePicked(binding.datePicker.getYear(), binding.datePicker.getMonth(), binding.datePicker.getDayOfMonth());
            dismiss();
        });
        binding.cancel.setOnClickListener(view -> dismiss());
    }
}
