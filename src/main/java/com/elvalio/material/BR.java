/*
 * Assigns fixed int ids to data binding layout variables; setVariable implementations receive
 * these ids to pick which variable to set.
 */
package com.elvalio.material;

/**
 * Layout variable IDs used by the data binding classes.
 */
public class BR {
  /**
   * Id 0 is reserved for _all, which signals that every property changed.
   */
  public static final int _all = 0;

  public static final int callLog = 1;

  public static final int callLogItemClickListener = 2;

  public static final int chatListItem = 3;

  public static final int clicker = 4;

  public static final int imageUrl = 5;

  public static final int item = 6;

  public static final int member = 7;

  public static final int messageFrowardSingleItem = 8;

  public static final int quoteBindingData = 9;

  public static final int rateListItem = 10;
}
