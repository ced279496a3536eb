/*
 * Holds fixed string keys, grouped by nested class into starting a conversation, file transfer,
 * one-to-one messages and group messages. Each constant is a compile-time String, so any code that
 * matches or stores by these keys works with the literal value. Renaming a field leaves the key
 * unchanged, but changing a value changes the key itself.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

public class BagName {
    /**
     * Keys for starting SMS, one-to-one and group conversations; Start.SingleIM is a String field
     * here and is unrelated to the nested SingleIM class below.
     */
    public static class Start {
        public static final String SMS = "startsms";
        public static final String SingleIM = "startims";
        public static final String GroupIM = "startgroupims";
    }

    public static class File {
        public static final String Upload = "fileupload";
        public static final String UploadRetry = "fileuploadretry";
        public static final String DownloadRetry = "filedownloadretry";
    }

    public static class SingleIM {
        public static final String Message = "outgoingmessage";
        public static final String File = "outgoingfile";
        public static final String FutureMessage = "outgoingfuturemessage";
        /**
         * Unlike its neighbours this value is upper case with underscores; String equality is case
         * sensitive, so the key must be used exactly as written.
         */
        public static final String Quote = "KEY_SINGLE_QUOTED_OUTGOING_MESSAGE";
        public static final String Edit = "editoutgoingmessage";
        public static final String EditQuote = "editoutgoingquotemessage";
        public static final String EditFuture = "editoutgoingfuturemessage";
    }


    public static class Group {
        public static final String Message = "outgoinggroupmessage";
        /**
         * Same upper-case style as SingleIM.Quote but a different value, so one-to-one and group
         * quoted messages never share a key.
         */
        public static final String Quote = "KEY_GROUP_QUOTED_OUTGOING_MESSAGE";
        public static final String FutureMessage = "outgoinggroupfuturemessage";
        public static final String CreateGroup = "creategroup";
        public static final String LeaveGroup = "leavegroup";
        public static final String RemoveGroupMember = "removegroupmember";
        public static final String AddGroupMember = "addgroupmember";
        public static final String ChangeGroupName = "changegroupname";
        public static final String Edit = "editoutgoinggroupmessage";
        public static final String EditQuote = "editoutgoingquotegroupmessage";
        public static final String EditFuture = "editoutgoingfuturegroupmessage";

    }

}
