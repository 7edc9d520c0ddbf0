package com.torderel.sdk;

import java.util.ArrayList;

/**
 * Static process-wide state. The handler sets authState to -1 on failure, 0 on removal and 1 on
 * success. isConnected (reader plugged) and authState are the one plug and auth state of both
 * reader stacks; BoxState names the same fields.
 */
public class SdkState
{
  public static int currentVolume;
  public static int maxVolume;
  public static int raisedSteps;
  public static ArrayList pendingList;
  public static boolean isConnected = false; //盒子是否已连接
  public static int authState = 0;
  public static int pendingIndex = 0;
  private static String savedSession = "";
  public static boolean suspended = true;
  public static boolean visible = true;
  public static boolean locked = false;
  private static boolean savedFlag = false;
  private static String savedUser = "";
  private static String savedPhone = "";
  public static ArrayList activities = new ArrayList();
  public static int counter = 0;

  SdkState()
  {
  }
}
