package com.elvalio.itelmobiledialer.testunit;

/**
 * The timed sections of WhiteBox.TimeWatcher. None is defined in this build.
 */
public enum TimerType {
}
