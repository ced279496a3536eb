package com.elvalio.itelmobiledialer.signalling.signalListeners;

/**
 * Common type of every listener that can be attached to the signalling engine.
 */
public interface BaseSipInterface {
}
