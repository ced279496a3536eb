package com.elvalio.itelmobiledialer.testunit;

/**
 * The counted test points of WhiteBox. None is defined in this build, so a run reports no hits.
 */
public enum TestType {
}
