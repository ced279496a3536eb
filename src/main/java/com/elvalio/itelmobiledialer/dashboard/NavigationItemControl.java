/*
 * Connects the dashboard drawer menu to configuration and to screens. setNavigationItemVisibility
 * shows or hides each item using NavigatorConfigurator and Features flags. onNavigationClick
 * starts the screen matching a clicked item id. Both methods are static and keep no state; the
 * dashboard calls the first while setting up its drawer and the second from its item listener,
 * passing itself as the Context.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.NavigatorConfigurator;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettings;
import com.elvalio.itelmobiledialer.account.AboutActivity;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.account.HelpAndSupportActivity;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.did.forwardDID.CallerIDSelectionActivity;
import com.elvalio.itelmobiledialer.did.forwardDID.DIDNumbersActivity;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateListActivityKt;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.referral.ReferralActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.itelmobiledialer.voicemail.VoiceMailActivity;

public class NavigationItemControl {
    public static void setNavigationItemVisibility(Menu menu){
        // Items set through menu.findItem directly must exist in the menu: findItem returns null
        // for a missing id, and setVisible on it would throw. Only the last five items go through
        // the null-checking helper.
        menu.findItem(R.id.nav_account).setVisible(NavigatorConfigurator.hasAccount());
        menu.findItem(R.id.nav_contacts).setVisible(NavigatorConfigurator.hasContacts());
        menu.findItem(R.id.nav_calls).setVisible(NavigatorConfigurator.hasCalls());
        menu.findItem(R.id.nav_chats).setVisible(NavigatorConfigurator.hasChats());
        menu.findItem(R.id.nav_settings).setVisible(NavigatorConfigurator.hasSettings());

        // Items in this group need both the navigator flag and the feature flag to be true. For
        // example, nav_did shows only when hasDid() is true in both classes.
        menu.findItem(R.id.nav_caller_id).setVisible(NavigatorConfigurator.hasCallerId() && Features.hasCallerId());
        menu.findItem(R.id.nav_did).setVisible(NavigatorConfigurator.hasDid() && Features.hasDid());

        menu.findItem(R.id.nav_access_number).setVisible(NavigatorConfigurator.hasAccessNumber() && Features.hasAccessNumber());
        menu.findItem(R.id.nav_recharge).setVisible(NavigatorConfigurator.hasRecharge() && Features.hasRecharge());
        menu.findItem(R.id.nav_topup).setVisible(NavigatorConfigurator.hasTopup() && Features.hasTopUp());
        menu.findItem(R.id.nav_packages).setVisible(NavigatorConfigurator.hasPackages() && Features.hasPackages());
        menu.findItem(R.id.nav_rates).setVisible(NavigatorConfigurator.hasRates() && Features.hasRates());
        menu.findItem(R.id.nav_support).setVisible(NavigatorConfigurator.hasSupport() && Features.hasSupport());
        menu.findItem(R.id.nav_about).setVisible(NavigatorConfigurator.hasAccount() );

        menu.findItem(R.id.nav_refer).setVisible(Features.hasReferral()&&NavigatorConfigurator.hasReferral());
        // This sets nav_about again, so its final visibility follows hasAbout() alone and the
        // earlier hasAccount() value is overwritten.
        menu.findItem(R.id.nav_about).setVisible(NavigatorConfigurator.hasAbout());

        menu.findItem(R.id.nav_balance_transfer).setVisible(Features.hasBalanceTransfer() && NavigatorConfigurator.hasBalanceTransfer());

        // Voice mail depends only on the feature flag; no navigator flag is checked.
        menu.findItem(R.id.nav_voice_mail).setVisible(Features.hasVoiceMail());

        setMenuItemVisibility(menu,R.id.nav_invite,NavigatorConfigurator.hasInvite());
        setMenuItemVisibility(menu,R.id.nav_profile,NavigatorConfigurator.hasProfile());
        setMenuItemVisibility(menu,R.id.nav_cab_booking,NavigatorConfigurator.hasCabBooking());
        setMenuItemVisibility(menu,R.id.nav_flight_hotel_booking,NavigatorConfigurator.hasFlightHotelBooking());
        setMenuItemVisibility(menu,R.id.nav_share,NavigatorConfigurator.hasShare());
    }

    /**
     * Skips ids that are missing from the menu instead of throwing, so these items can be left out
     * of a menu layout.
     */
    private static void setMenuItemVisibility(Menu menu, int id, boolean hasFeature) {
        MenuItem menuItem = menu.findItem(id);
        if(menuItem != null){
            menuItem.setVisible(hasFeature);
        }
    }

    /**
     * Dispatches through a single if-else chain, so at most one branch runs and an id with no
     * branch does nothing. Most branches start an activity from the given context.
     */
    public static void onNavigationClick(int id, Context context){
        if (id == R.id.nav_caller_id) {
            context.startActivity(new Intent(context, CallerIDSelectionActivity.class));
        }
        else if (id == R.id.nav_did) {
            context.startActivity(new Intent(context,DIDNumbersActivity.class));
        }
        else if (id == R.id.nav_recharge) {
            context.startActivity(new Intent(context, RechargeOptionsActivity.class));
        }
        else if (id == R.id.nav_topup) {
            context.startActivity(new Intent(context, TopUpLogReportActivity.class));
        }
        else if (id == R.id.nav_packages) {
            context.startActivity(new Intent(context, PackageHomeActivity.class));
        }
        else if (id == R.id.nav_rates) {
            context.startActivity(new Intent(context, RateListActivityKt.class));
        }
        else if (id == R.id.nav_account){
            context.startActivity(new Intent(context, AccountActivity.class));
        }
        else if (id == R.id.nav_support){
            // Help and support opens its own screen only for that one help-and-support GUI type.
            // Otherwise it opens a chat window addressed to the support extension from the STUN
            // info, and does nothing when that extension is null.
            if (ViewConfig.getHelpAndSupport() == GuiType.ExpressCloudTalk){
                context.startActivity(new Intent(context, HelpAndSupportActivity.class));
            }else {
                if (SIPProvider.getStunInfo().SUPPORT_EXTENSION != null) {
                    // The extension is converted with toString() to use as the chat target, and
                    // end-to-end mode follows NatureTypeConfig.isMandatoryE2E().
                    ChatWindowActivity.start(context, SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString(), null, false, false, NatureTypeConfig.isMandatoryE2E(), null);
                }
            }
        }
        else if (id == R.id.nav_about){
            context.startActivity(new Intent(context, AboutActivity.class));
        }
        else if (id == R.id.nav_contacts) {
            context.startActivity(new Intent(context, ContactListActivity.class));
        }
        else if (id == R.id.nav_calls) {
            CallLogListActivity.start(context);
        }
        else if (id == R.id.nav_chats) {
            Toast.makeText(context, "Not Implemented yet", Toast.LENGTH_LONG).show();
        }
        else if (id == R.id.nav_settings) {
            context.startActivity(new Intent(context, SettingsActivity.class));
        }

        else if (id == R.id.nav_access_number){
            AccessNumberSettings.start(context);
        }
        else if (id == R.id.nav_balance_transfer){
            BalanceTransferActivity.start(context);
        }
        else if (id == R.id.nav_refer){
            context.startActivity(new Intent(context, ReferralActivity.class));
        }
        else if(id == R.id.nav_invite){
            InviteFriendActivity.startActivity(context);
        }
        else if(id == R.id.nav_profile){
            EditProfileActivity.startActivity(context);
        }
        else if(id == R.id.nav_cab_booking){
            // The cab item and the flight/hotel item open the same address in WebViewActivity;
            // they differ only in the title string passed.
            WebViewActivity.start(context, "https://www.bookings.example", null, context.getResources().getString(R.string.cab_booking), true);
        }
        else if(id == R.id.nav_flight_hotel_booking){
            WebViewActivity.start(context, "https://www.bookings.example", null, context.getResources().getString(R.string.flight_hotel_booking), true);
        }
        else if(id == R.id.nav_share){
            // Share uses an implicit ACTION_SEND intent carrying the invitation text as plain
            // text, so the system picks or offers the receiving app. If no app can handle it,
            // startActivity throws ActivityNotFoundException.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invitationText));
            context.startActivity(sendIntent);
        }
        else if(id == R.id.nav_voice_mail){
            context.startActivity(new Intent(context, VoiceMailActivity.class));
        }

    }
}
