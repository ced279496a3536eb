package com.elvalio.itelmobiledialer.Config;

/**
 * The visual variants a screen can take; ViewConfig holds the one chosen per screen.
 */
public enum GuiType {
    Base,
    Alaap,
    STV,
    Amber,
    Salute,
    CybTel,
    ExpressCloudTalk,
    Vertex,
    TCell,
    Army,
    TelePort
}
