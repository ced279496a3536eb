package com.elvalio.itelmobiledialer.eventlistener;

/**
 * The events passed through DialerEventHook.
 */
public enum DialerEvent {
    BackUpOperationStatus,
    BlockStatusChangeEvent,
    BroadCastGroupCreationRequest,
    BroadCastGroupCreationResponse,
    BroadCastGroupMemberUpdateRequest,
    BroadCastGroupNameChangeRequest,
    CallActionUpdateEvent,
    CancelIncomingCallNotification,
    CancelRunningCallNotification,
    DriveBackupProgress,
    EmailCallRecordingEvent,
    GroupProfilePictureResponse,
    GroupUpdateData,
    ImageDownloaded,
    Message200OkFoundFromServer,
    OutgoingMessageDataEvent,
    PerformGroupAdminUpdate,
    ProgressEvent,
    RequestToFetchGroupInfo,
    SendDeleteMyAccountWsMessage,
    SendRequestToUpdateGroupAdmin,
    ShowIncomingCallNotificationWithLowPriority,
    ShowRunningCallNotification,
    SubscriberMessageSendEvent,
    SubscriberTableLoaded,
    SubscriberUpdatedEvent,
    WsRequestToChangeNumber,
    WsResponseOfChangeNumberRequest
}
