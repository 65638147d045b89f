/*
 * Holds per-model camera workarounds, keyed on exact, case-sensitive matches of Build.MODEL, and
 * in places on Build.FINGERPRINT and the SDK level. A static initializer fills lookup tables of
 * picture sizes and white balance modes to drop, plus a list of models. The filter methods edit
 * the caller's list in place, and they match sizes by width and height only. The boolean checks
 * let callers branch on single devices.
 */
package uc.ucphotoshot.camera;

import android.graphics.Rect;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DeviceQuirks
{
  /**
   * Maps a model to white balance modes to drop after the general filter; only C8500 is listed,
   * with "twilight".
   */
  private static final HashMap<String, ArrayList<String>> modelWhiteBalanceExclusions;
  /**
   * Sizes are stored as Rects anchored at (0,0), so width() and height() are the picture size; for
   * example, Rect(0,0,2592,1952) means 2592x1952.
   */
  private static final HashMap<String, ArrayList<Rect>> modelSizeExclusions;
  /**
   * Read only through removeSizesExcludedOnA100, which also requires isA100 to be true.
   */
  private static final HashMap<String, ArrayList<Rect>> a100SizeExclusions;
  /**
   * Read only by isModelNotListed.
   */
  private static final ArrayList<String> knownModels;

  static
  {
    ArrayList c8500WhiteBalances = new ArrayList();
    modelWhiteBalanceExclusions = new HashMap();
    modelSizeExclusions = new HashMap();
    a100SizeExclusions = new HashMap();
    c8500WhiteBalances.add("twilight");
    modelWhiteBalanceExclusions.put("C8500", c8500WhiteBalances);
    ArrayList desireSSizes = new ArrayList();
    desireSSizes.add(new Rect(0, 0, 2592, 1952));
    modelSizeExclusions.put("HTC Desire S", desireSSizes);
    ArrayList desireHdSizes = new ArrayList();
    desireHdSizes.add(new Rect(0, 0, 3264, 2448));
    modelSizeExclusions.put("Desire HD", desireHdSizes);
    ArrayList a100Sizes = new ArrayList();
    a100Sizes.add(new Rect(0, 0, 640, 480));
    a100SizeExclusions.put("A100", a100Sizes);
    knownModels = new ArrayList();
    knownModels.add("Nexus S");
    knownModels.add("HTC Desire");
    knownModels.add("HTC Desire S");
    knownModels.add("HTC Sensation Z710e");
    knownModels.add("HTC Wildfire");
    knownModels.add("GT540");
    knownModels.add("meizu_m9");
    knownModels.add("MB525");
    knownModels.add("ME722");
    knownModels.add("ME860");
    knownModels.add("XT720");
    knownModels.add("GT-I5801");
    knownModels.add("GT-I9000");
    knownModels.add("GT-I9001");
    knownModels.add("GT-I9100");
    knownModels.add("E15i");
    knownModels.add("X10i");
    knownModels.add("ZTE-T U880");
    knownModels.add("ZTE-U V880");
  }

  // Removes picture sizes that the current model is known not to support.
  public static void removeSizesExcludedForModel(ArrayList<Rect> sizes)
  {
    ArrayList excluded = null;
    int count = sizes.size();
    // Only one model name can match, so at most one exclusion list is chosen; on any other model,
    // excluded stays null and nothing is removed.
    if ((Build.MODEL.compareTo("HTC Desire S") == 0) && (modelSizeExclusions.containsKey("HTC Desire S")))
      excluded = (ArrayList)modelSizeExclusions.get("HTC Desire S");
    if ((Build.MODEL.compareTo("Desire HD") == 0) && (modelSizeExclusions.containsKey("Desire HD")))
      excluded = (ArrayList)modelSizeExclusions.get("Desire HD");
    // Walking backwards keeps the indices still to be visited valid after a removal. For example,
    // [3264x2448, 2592x1952] on HTC Desire S loses index 1 and keeps index 0.
    for (int j = count - 1; j >= 0; j--)
    {
      Rect size = sizes.get(j);
      if (excluded != null)
      {
        for (int k = 0; k < excluded.size(); k++)
        {
          Rect excludedSize = (Rect)excluded.get(k);
          if ((size.width() == excludedSize.width()) && (size.height() == excludedSize.height()))
            sizes.remove(j);
        }
      }
    }
  }

  // Keeps only the supported white balance modes, minus those excluded for the current model.
  public static void filterWhiteBalanceModes(List<String> modes)
  {
    // Only the eight named modes survive, so ["auto","sunset","twilight"] becomes
    // ["auto","twilight"].
    for (int i = modes.size() - 1; i >= 0; i--)
    {
      String mode = modes.get(i);
      if ((mode.compareTo("auto") != 0) && (mode.compareTo("cloudy-daylight") != 0) && (mode.compareTo("daylight") != 0) && (mode.compareTo("fluorescent") != 0) && (mode.compareTo("incandescent") != 0) && (mode.compareTo("shade") != 0) && (mode.compareTo("twilight") != 0) && (mode.compareTo("warm-fluorescent") != 0))
        modes.remove(i);
    }
    // On a C8500, the same list then loses "twilight", leaving ["auto"].
    if ((Build.MODEL.compareTo("C8500") == 0) && (modelWhiteBalanceExclusions.containsKey("C8500")))
    {
      ArrayList excluded = (ArrayList)modelWhiteBalanceExclusions.get("C8500");
      for (int j = modes.size() - 1; j >= 0; j--)
      {
        String mode = modes.get(j);
        if (excluded != null)
        {
          for (int k = 0; k < excluded.size(); k++)
          {
            if (mode.compareTo((String)excluded.get(k)) == 0)
              modes.remove(j);
          }
        }
      }
    }
  }

  public static final boolean isGtI9000()
  {
    return Build.MODEL.compareTo("GT-I9000") == 0;
  }

  public static final boolean isGtI9000Gingerbread()
  {
    boolean bool = false;
    String model = Build.MODEL;
    String fingerprint = Build.FINGERPRINT;
    if (isGtI9000())
    {
      // The whole fingerprint must match this one build string exactly; any other GT-I9000 build
      // gives false.
      int j = fingerprint.compareTo("samsung/GT-I9000/GT-I9000:2.3.3/GINGERBREAD/XXJVK:user/release-keys");
      if (j == 0)
        bool = true;
    }
    return bool;
  }

  public static final boolean isGtI9001()
  {
    return Build.MODEL.compareTo("GT-I9001") == 0;
  }

  public static final boolean isHtcIncredibleS()
  {
    return Build.MODEL.compareTo("HTC Incredible S") == 0;
  }

  public static final boolean isHtcSensationZ710e()
  {
    return Build.MODEL.compareTo("HTC Sensation Z710e") == 0;
  }

  public static final boolean isMeizuM9()
  {
    return Build.MODEL.compareTo("meizu_m9") == 0;
  }

  public static final boolean isX10i()
  {
    return Build.MODEL.compareTo("X10i") == 0;
  }

  public static final boolean isZteTU880()
  {
    return Build.MODEL.compareTo("ZTE-T U880") == 0;
  }

  public static final boolean isMiOnePlus()
  {
    return Build.MODEL.compareTo("MI-ONE Plus") == 0;
  }

  public static void removeSizesExcludedOnA100(ArrayList<Rect> sizes)
  {
    ArrayList excluded = null;
    int count = sizes.size();
    // This applies only when the model is "A100" on API 11 to 13; the 640x480 size is then
    // removed.
    if ((isA100()) && (a100SizeExclusions.containsKey("A100")))
      excluded = (ArrayList)a100SizeExclusions.get("A100");
    for (int j = count - 1; j >= 0; j--)
    {
      Rect size = sizes.get(j);
      if (excluded != null)
      {
        for (int k = 0; k < excluded.size(); k++)
        {
          Rect excludedSize = (Rect)excluded.get(k);
          if ((size.width() == excludedSize.width()) && (size.height() == excludedSize.height()))
            sizes.remove(j);
        }
      }
    }
  }

  public static final boolean isA100()
  {
    String str = Build.MODEL;
    // Off Honeycomb, this returns false even when the model is "A100".
    return isHoneycomb() ? str.compareTo("A100") == 0 : false;
  }

  // True on a ZTE-T U880 whose firmware build date in the fingerprint is 2011-05-31 or earlier.
  public static final boolean isZteTU880OldFirmware()
  {
    boolean bool = false;
    if (true == isZteTU880())
    {
      String fingerprint = Build.FINGERPRINT;
      // The eight characters after the first ".20" are read as a yyyymmdd date. Because both
      // strings are fixed-width digits, string comparison orders them by date: ".20110415" gives
      // "20110415", which is at or before "20110531", so true; ".20110601" gives false. If there
      // is no ".20", the result is false.
      int i = fingerprint.indexOf(".20");
      String buildDate = i < 0 ? null : fingerprint.substring(1 + i, 9 + i);
      if ((buildDate != null) && (buildDate.compareTo("20110531") <= 0))
        bool = true;
    }
    return bool;
  }

  public static final boolean isHoneycomb()
  {
    int i = Build.VERSION.SDK_INT;
    // API levels 11, 12 and 13 are the Honeycomb releases, 3.0 to 3.2.
    return (i == 11) || (i == 12) || (i == 13);
  }

  // Front cameras whose y-dominant orientation comes out the other way round; no model is known.
  public static final boolean isFrontSensorInverted()
  {
    return false;
  }

  public static boolean isModelNotListed()
  {
    String str = Build.MODEL;
    // The match is exact and case-sensitive, so models that have their own checks but are not in
    // the list, such as "HTC Incredible S" or "MI-ONE Plus", count as not listed.
    return !knownModels.contains(str);
  }
}
