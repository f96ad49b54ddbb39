package com.welvibex.zelionfctimer;

/** Ids of the data binding properties of this module; 0 (_all) is sent by observable fields. */
public class BR {
  public static final int _all = 0;

  public static final int presenter = 1;
}
