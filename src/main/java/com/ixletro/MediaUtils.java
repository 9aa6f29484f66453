package com.ixletro;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
  public static void registerTestDevices(){
    List<String> testDeviceIds = new ArrayList<>();
    testDeviceIds.add("14b4c87aef6cf600a89c87de44f95ea5");
    testDeviceIds.add("a29bb4eda1a678db69afd8fa22153718");
    testDeviceIds.add("1e84769c8d57950c13579024aa673e5a");
    testDeviceIds.add("11cc1671ed3e9e061138e5b12da694b6");

    com.facebook.ads.AdSettings.addTestDevices(testDeviceIds);
  }

  public static void logMessage(String tag, String message) {
  }

  //convert percentage to position
  public int scaleToPosition(int percent, int duration) {
    // Whole seconds are scaled and truncated: percent 50 of duration 61500 gives 61 * 0.5 = 30.5,
    // so 30000.
    return (int) (duration / 1000 * (percent / 100.0)) * 1000;
  }


  //convert position to percentage
  public int percentPlayed(long position, long duration) {


    Double percent = 0.0;

    // Truncates to whole seconds before dividing; under one second of duration, durationSeconds is
    // 0 and the result is NaN, which intValue turns to 0.
    long positionSeconds = position / 1000;

    long durationSeconds = duration / 1000;

    percent = ((double) positionSeconds / (double) durationSeconds * 100);

    return percent.intValue();
  }

  //Used to get formatted time in Hours : Minutes : Seconds format
  public String formatTime(long millis) {
    // Minutes and hours are not padded: 3725000 ms gives "1:2:05", 65000 gives "1:05".
    String output = "";
    long seconds = millis / 1000;
    long minutes = seconds / 60;
    long hours = minutes / 60;

    seconds = seconds % 60;
    minutes = minutes % 60;

    String secondsD = String.valueOf(seconds);
    String minutesD = String.valueOf(minutes);
    String hoursD = String.valueOf(hours);

    if (seconds < 10)
      secondsD = "0" + seconds;

    if (minutes < 10)
      minutesD = "" + minutes;

    if (hours < 10)
      hoursD = "" + hours;

    if (hours > 0)
      output += hoursD + ":";

    output += minutesD + ":" + secondsD;
    return output;

  }
}
