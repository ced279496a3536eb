/*
 * Turns a small integer id into display text for SIP call and group-chat events. Callers pass one
 * of the public int constants to getSipString, which looks it up in a single switch. Most ids
 * return a resource string through Supplier.getString, id 20 returns Config.getOpCode() instead,
 * and any id that is not listed returns an empty string. The numbers are the shared contract with
 * callers, so a constant's value must not change even if its text does.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.arch.Supplier;

/**
 * StringProvider is a utility class to provide string resources to the sip plugin
 * by numeric id.
 */

public class StringProvider
{

    /**
     * Ids 1 to 21 cover call and registration states plus two other values, opcode and
     * balance_colon. Each value is distinct and is used as a case label, so it must stay a
     * compile-time constant.
     */
    public static final int call_disconnected = 1;
    public static final int registering = 2;
    public static final int unregistered = 3;
    public static final int registered = 4;
    public static final int connected = 5;
    public static final int invalid_code = 6;
    public static final int incoming_call = 7;
    public static final int call_disconnected_from_other_side = 8;
    public static final int call_cancelled = 9;
    public static final int invalid_login = 10;
    public static final int call_was_not_answered = 11;
    public static final int call_rejected_by_server = 12;
    public static final int dialed_no_could_not_be_found = 13;
    public static final int request_timed_out_by_server = 14;
    public static final int requested_no_is_not_available = 15;
    public static final int callee_unavailable = 16;
    public static final int dialed_number_busy = 17;
    public static final int server_unable_to_process_call = 18;
    public static final int call_progressing = 19;
    /**
     * Resolves to the operator code from Config rather than to a resource string.
     */
    public static final int opcode = 20;
    public static final int balance_colon = 21;

    /**
     * Ids 22 to 35 are group events; the you/someone pairs give separate texts for the local
     * user's own action and for another member's action.
     */
    public static final int group_has_been_created = 22;
    public static final int someone_has_added_you_to_this_group = 23;
    public static final int you_have_left_the_group = 24;
    public static final int someone_has_added_someone_to_group = 25;
    public static final int you_have_changed_group_name = 26;
    public static final int someone_has_changed_group_name = 27;
    public static final int you_have_added_someone_to_this_group = 28;
    public static final int someone_has_removed_you_from_the_group = 29;
    public static final int you_left_the_group = 30;
    public static final int someone_left_group = 31;
    public static final int you_have_removed_someone_from_group = 32;
    public static final int someone_has_removed_someone_from_the_group = 33;
    public static final int you_have_changed_group_image = 34;
    public static final int someone_has_changed_group_image = 35;
    /**
     * The highest id, 36. A new id needs both a new constant here and a matching case below;
     * otherwise getSipString returns an empty string for it.
     */
    public static final int call_on_hold = 36;

    /**
     * Example: getSipString(17) returns the dialed_number_busy resource text, getSipString(20)
     * returns Config.getOpCode(), and getSipString(0) or getSipString(37) returns an empty string.
     */
    public static  String getSipString( int stringId)
    {
        // The result for any id that matches no case, so an unknown id gives "" rather than an
        // exception.
        String sipString = "";
        // Every case only assigns and breaks; none falls through, so each id yields exactly one
        // string.
        switch ( stringId )
        {
            case call_disconnected:
                sipString = Supplier.getString(R.string.call_disconnected);
                break;
            case registering:
                sipString = Supplier.getString(R.string.registering);
                break;
            case unregistered:
                sipString = Supplier.getString(R.string.unregistered);
                break;
            case registered:
                sipString = Supplier.getString(R.string.registered);
                break;
            case connected:
                sipString = Supplier.getString(R.string.connected);
                break;
            case invalid_code:
                sipString = Supplier.getString(R.string.invalid_code);
                break;
            case incoming_call:
                sipString = Supplier.getString(R.string.incoming_call);
                break;
            case call_disconnected_from_other_side:
                sipString = Supplier.getString(R.string.call_disconnected_from_other_side);
                break;
            case call_cancelled:
                sipString = Supplier.getString(R.string.call_cancelled);
                break;
            case invalid_login:
                sipString = Supplier.getString(R.string.invalid_login);
                break;
            case call_was_not_answered:
                sipString = Supplier.getString(R.string.call_was_not_answered);
                break;
            case call_rejected_by_server:
                sipString = Supplier.getString(R.string.call_rejected_by_server);
                break;
            case dialed_no_could_not_be_found:
                sipString = Supplier.getString(R.string.dialed_no_could_not_be_found);
                break;
            case request_timed_out_by_server:
                sipString = Supplier.getString(R.string.request_timed_out_by_server);
                break;
            case requested_no_is_not_available:
                sipString = Supplier.getString(R.string.requested_no_is_not_available);
                break;
            case callee_unavailable:
                sipString = Supplier.getString(R.string.callee_unavailable);
                break;
            case dialed_number_busy:
                sipString = Supplier.getString(R.string.dialed_number_busy);
                break;
            case server_unable_to_process_call:
                sipString = Supplier.getString(R.string.server_unable_to_process_call);
                break;
            case call_progressing:
                sipString = Supplier.getString(R.string.call_progressing);
                break;
            // The only case that does not read a string resource, so its text does not come from
            // R.string.
            case opcode:
                sipString = Config.getOpCode();
                break;
            case balance_colon:
                sipString = Supplier.getString(R.string.balance_colon);
                break;
            case group_has_been_created:
                sipString = Supplier.getString(R.string.group_has_been_created);
                break;
            case someone_has_added_you_to_this_group:
                sipString = Supplier.getString(R.string.someone_has_added_you_to_this_group);
                break;
            case you_have_left_the_group:
                sipString = Supplier.getString(R.string.you_have_left_the_group);
                break;
            case someone_has_added_someone_to_group:
                sipString = Supplier.getString(R.string.someone_has_added_someone_to_group);
                break;
            case you_have_changed_group_name:
                sipString = Supplier.getString(R.string.you_have_changed_group_name);
                break;
            case someone_has_changed_group_name:
                sipString = Supplier.getString(R.string.someone_has_changed_group_name);
                break;
            case you_have_added_someone_to_this_group: // 28
                sipString = Supplier.getString(R.string.you_have_added_someone_to_this_group);
                break;
            case someone_has_removed_you_from_the_group: //29
                sipString = Supplier.getString(R.string.someone_has_removed_you_from_the_group);
                break;
            case you_left_the_group: //30
                sipString = Supplier.getString(R.string.you_left_the_group);
                break;
            case someone_left_group: //31
                sipString = Supplier.getString(R.string.someone_left_group);
                break;
            case you_have_removed_someone_from_group: //32
                sipString = Supplier.getString(R.string.you_have_removed_someone_from_group);
                break;
            case someone_has_removed_someone_from_the_group: //33
                sipString = Supplier.getString(R.string.someone_has_removed_someone_from_the_group);
                break;
            case you_have_changed_group_image: //34
                sipString = Supplier.getString(R.string.you_have_changed_group_image);
                break;
            case someone_has_changed_group_image: //35
                sipString = Supplier.getString(R.string.someone_has_changed_group_image);
                break;
            case call_on_hold: //36
                sipString = Supplier.getString(R.string.call_on_hold);
                break;
            default:
                break;
        }
        // Returned as is, with no caching, so each call looks the text up again.
        return sipString;
    }
}
