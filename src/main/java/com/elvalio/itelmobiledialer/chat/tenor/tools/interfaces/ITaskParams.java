package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

/**
 * Marker for the parameters of a loader task.
 */
public interface ITaskParams {
}
