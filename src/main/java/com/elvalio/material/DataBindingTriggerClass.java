/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvalio.material;

public class DataBindingTriggerClass {
}
