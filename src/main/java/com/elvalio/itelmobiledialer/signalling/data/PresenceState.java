/*
 * Pairs each presence state with a numeric code and a text token, and resolves either form back to
 * a state, defaulting to Online.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum PresenceState {
    Online(0,"available"),
    Offline(1,"closed"),
    Busy(2,"busy"),
    Away(3,"away"),
    Sleep(4,"sleep"),
    VoiceMail(5,"voicemail"),
    /**
     * The text "offline" belongs to Invisible, not Offline, whose token is "closed".
     */
    Invisible(6,"offline"),
    DoNotDisturb(7,"donotdisturb");

    private final int value;
    private final String text;
    PresenceState(int value, String text){
        this.value = value;
        this.text = text;
    }
    public int getValue(){
        return value;
    }

    public String getText() {
        return text;
    }

    /**
     * Any code outside 1 to 7, e.g. -1 or 8, returns Online, the same as 0.
     */
    public static PresenceState getState(int value){
        switch (value){

            case 1:
                return Offline;

            case 2:
                return Busy;

            case 3:
                return Away;

            case 4:
                return Sleep;

            case 5:
                return VoiceMail;

            case 6:
                return Invisible;

            case 7:
                return DoNotDisturb;

            default: //for other cases, including state value=0
                return Online;
        }
    }

    /**
     * Case-sensitive, so "Busy" returns Online. A null argument throws NullPointerException from
     * the String switch instead of defaulting.
     */
    public static PresenceState getState(String value){
        switch (value){

            case "closed":
                return Offline;

            case "busy":
                return Busy;

            case "away":
                return Away;

            case "sleep":
                return Sleep;

            case "voicemail":
                return VoiceMail;

            // getState(Offline.getText()) returns Offline, while getState("offline") returns
            // Invisible.
            case "offline":
                return Invisible;

            case "donotdisturb":
                return DoNotDisturb;

            default: //for other cases, including "available"
                return Online;
        }
    }
}
