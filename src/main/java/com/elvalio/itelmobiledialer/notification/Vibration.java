/*
 * Integer vibration modes, ranging from off (0) to long (3).
 */
package com.elvalio.itelmobiledialer.notification;

public interface Vibration {

    int VIBRATION_OFF = 0, VIBRATION_DEFAULT = 1, VIBRATION_SHORT = 2, VIBRATION_LONG = 3;
}
