/*
 * Holds the SIP dialog state for one call: the Call-ID, branch and tags, digest challenge values,
 * billing figures and call state. It also holds the MediaInfo that owns the call's RTP socket. The
 * constructor gives every buffer a fixed capacity and takes the caller ID and display name from
 * the SIPProvider. It builds MediaInfo, which binds a local UDP port as a side effect. The call's
 * direction is derived from whether an incoming INVITE message has been stored.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class CallParameters {

    private SIPProvider sipProvider;
    public MediaInfo mediaInfo;
    public int inviteCallID;
    public ByteArray inviteCallIDStr;
    public ByteArray inviteBranch;
    public ByteArray inviteFromTag;
    public ByteArray inviteToTag;
    public ByteArray inviteCallerID;
    public ByteArray inviteDisplayName;
    public ByteArray incomingCallInviteMessage;
    public ByteArray inviteRealm;
    public ByteArray inviteNonce;
    public ByteArray inviteQop;
    public ByteArray inviteOpaque;

    public boolean modifyInviteBranch;
    public boolean isChallengingInvite;
    public int Challenge_ModeInvite;
    public int inviteNc;
    public CallState callState;
    public boolean isChallengingBye;
    public int Challenge_ModeBye;
    public int cancelInviteSequence;
    public long creationTime;
    public ByteArray identity;
    public boolean isConferenceCall;
    public ByteArray dialedNumber;
    public boolean didReceived183;
    public boolean shouldRetryPaid;
    public boolean isCallConnectedTimeSet;
    /** When the call was answered (set with isCallConnectedTimeSet). */
    public long connectedTime;

    public String callRecordingFileName;

    public ByteArray lastCallRate;
    public ByteArray talkTimeLeft;
    public ByteArray pulse;
    public ByteArray tax;
    public ByteArray minInSec;
    public ByteArray activePackageID;

    /**
     * This value is static, so every call shares it. It starts at a random value from 0 to 999
     * each time the class loads.
     */
    public static int inviteSequence = (int)(Math.random()*Integer.MAX_VALUE)%1000;
    public CallLog callLog;

    public CallConstants.CallPaymentTypes callPaymentType;

    /**
     * The constructor is package-private, so code outside this package gets instances through
     * CallManager.
     */
    CallParameters(SIPProvider sProvider, String callID){
        sipProvider = sProvider;
        inviteCallID = 0;
        inviteCallIDStr = new ByteArray(100);
        inviteBranch = new ByteArray(20);
        inviteFromTag = new ByteArray(50);
        inviteToTag = new ByteArray(75);
        inviteCallerID = new ByteArray(100);
        inviteDisplayName = new ByteArray(100);
        // Stays null for outgoing calls. isIncomingCall and MediaInfo.SDPMessage both test it to
        // tell the call's direction.
        incomingCallInviteMessage = null;

        inviteRealm = new ByteArray(50);
        inviteNonce = new ByteArray(100);
        inviteQop = new ByteArray(15);
        inviteOpaque = new ByteArray(50);
        identity = new ByteArray(1000);
        inviteNc = 0;

        modifyInviteBranch = false;
        dialedNumber = new ByteArray(100);
        // Calls start as free. For an outgoing call, SDPMessage offers the free-call codec list
        // until this is set to PAID_CALL or UNDEFINED.
        callPaymentType = CallConstants.CallPaymentTypes.FREE_CALL;
        shouldRetryPaid = false;

        lastCallRate = new ByteArray();
        talkTimeLeft = new ByteArray();
        pulse = new ByteArray();
        tax = new ByteArray();
        minInSec = new ByteArray();
        activePackageID = new ByteArray();

        isCallConnectedTimeSet = false;
        callRecordingFileName = null;

        // Creating MediaInfo binds a UDP socket and resets the static media counters and video
        // address that all calls share.
        mediaInfo = new MediaInfo(sipProvider, this);
        isChallengingInvite = false;
        isChallengingBye = false;
        Challenge_ModeBye = 0;
        Challenge_ModeInvite = 0;
        callState = CallState.INITIATING;
        // Holds the same Call-ID text that CallManager uses as the map key.
        inviteCallIDStr.append(callID);
        dialedNumber.reset();
        isConferenceCall = false;
        creationTime = System.currentTimeMillis();

        inviteCallerID.copy(new ByteArray(sipProvider.getUserName()));
        inviteDisplayName.copy(new ByteArray(sipProvider.getDisplayName()));
    }

    public boolean isIncomingCall(){
        return incomingCallInviteMessage != null &&
                !incomingCallInviteMessage.isEmpty();
    }

    /**
     * True only for an outgoing free call that has not yet received a 183. An incoming call or a
     * paid call always gives false.
     */
    public boolean didNotReceived183ForOutgoingFreeCall(){
        return !isIncomingCall() && callPaymentType == CallConstants.CallPaymentTypes.FREE_CALL && !didReceived183;
    }
}
