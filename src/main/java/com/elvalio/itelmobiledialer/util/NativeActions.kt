/*
 * Opens system activities for email, dialing and SMS from a given Context. The phone actions first
 * prefix the number with + when it lacks one, so 8801 becomes +8801. On KitKat and later, SMS
 * targets the default SMS app; older releases use a generic messaging intent.
 */
package com.elvalio.itelmobiledialer.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.arch.Supplier

class NativeActions {
    companion object
    {
        // Does nothing when email is null; otherwise it shows a chooser for a mailto intent.
        fun sendEmail(context: Context,email:String?) {
            if (email!=null) {
                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                    , Supplier.getString(R.string.email)))
            }
        }

        fun startGsmCall(context: Context, number:String) {
            val dir = if (!number.startsWith("+")) "+" + number else number

            // ACTION_DIAL only opens a dialer with the number filled in, so no call permission is
            // needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$dir")
            context.startActivity(Intent.createChooser(intent, Supplier.getString(R.string.call)))
        }

        fun sendSMS(context: Context,number:String) {
            var number = number
            if (!number.startsWith("+")) {
                number = "+$number"
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val smsUri = String.format("smsto:%s", number)
                val uri = Uri.parse(smsUri)

                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context)

                val smsIntent = Intent(Intent.ACTION_SENDTO, uri)
                // The number is passed both in the smsto URI and as the address extra.
                smsIntent.putExtra("address", number)

                // When no default SMS app is reported, a toast is shown and the intent is still
                // started, with no package restriction.
                if (defaultSmsPackageName != null) {
                    smsIntent.setPackage(defaultSmsPackageName)
                } else {
                    I.toast(Supplier.getString(R.string.error_no_sms_service))
                }
                context.startActivity(smsIntent)

            } else {

                // Pre-KitKat path: the number goes only in the address extra of a messaging-type
                // view intent.
                val smsIntent = Intent(Intent.ACTION_VIEW)
                smsIntent.type = "vnd.android-dir/mms-sms"
                smsIntent.putExtra("address", number)
                context.startActivity(smsIntent)
            }
        }
    }

}
