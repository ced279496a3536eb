package com.elvalio.itelmobiledialer.chat.mimeType;

/**
 * Kind of a chat message. The name is what the message table stores (see RoomMimeTypeConverter).
 */
public enum MimeType {
    Text,
    Image,
    Video,
    Audio,
    Document,
    Contact,
    Location,
    LocationRequest,
    Sticker,
    Gif,
    Deleted,
    Poll,
    PollVote,
    Event,
    Reaction,
    NumberChange,
    System,
    UserDeleted
}
