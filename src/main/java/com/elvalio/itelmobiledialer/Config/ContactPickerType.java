package com.elvalio.itelmobiledialer.Config;

public enum ContactPickerType {
    Head,
    Chip
}
