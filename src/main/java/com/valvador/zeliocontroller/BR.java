package com.valvador.zeliocontroller;

/** Ids of the data binding properties of this module; 0 (_all) is sent by observable fields. */
public class BR {
  public static final int _all = 0;
  public static final int action = 1;
  public static final int actionHandler = 2;
  public static final int alarm = 3;
  public static final int alarmName = 4;
  public static final int dataItem = 5;
  public static final int diagnoseHandler = 6;
  public static final int diagnoseListener = 7;
  public static final int enabled = 8;
  public static final int energised = 9;
  public static final int expanded = 10;
  public static final int index = 11;
  public static final int item = 12;
  public static final int listPresenter = 13;
  public static final int mode = 14;
  public static final int model = 15;
  public static final int outputType = 16;
  public static final int position = 17;
  public static final int presenter = 18;
  public static final int primaryTextValue = 19;
  public static final int running = 20;
  public static final int secondaryItem = 21;
  public static final int secondaryTextValue = 22;
  public static final int selected = 23;
  public static final int settingsListener = 24;
  public static final int settingsModel = 25;
  public static final int state = 26;
  public static final int status = 27;
  public static final int testState = 28;
  public static final int text = 29;
  public static final int trigger = 30;
  public static final int triggerState = 31;
  public static final int type = 32;
  public static final int unit = 33;
  public static final int valid = 34;
  public static final int viewModel = 35;
  public static final int viewState = 36;
  public static final int visible = 37;
  public static final int warning = 38;
}
