package com.elvalio.itelmobiledialer.customview.dialog;

/**
 * The dialog styles DialogFactory can build.
 */
public enum DialogType {
    Default,
    Amber
}
