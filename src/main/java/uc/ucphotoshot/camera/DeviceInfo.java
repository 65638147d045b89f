/*
 * Reads device identity and network details from Android's Build constants and system services,
 * and returns them as strings, with "" wherever a value is missing. The release version code and
 * the device id are computed on the first call and kept in static fields, so every later call
 * returns that first result. The model and the network name are read again on each call.
 */
package uc.ucphotoshot.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfo
{
  private static final Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");
  /**
   * Null until getReleaseVersionCode first runs; after that it holds the computed code.
   */
  private static String releaseVersionCache = null;
  /**
   * Null until getDeviceId2 first runs; a missing id is stored as "", so the telephony service is
   * asked only once.
   */
  private static String deviceIdCache = null;

  // "2" followed by the major and minor digits of the release, cached after the first call.
  public static String getReleaseVersionCode()
  {
    String str1;
    if (releaseVersionCache != null)
    {
      str1 = releaseVersionCache;
    }
    else
    {
      String str2 = Build.VERSION.RELEASE;
      // Each group matches a single digit, so release "2.3.4" matches "2.3" and gives "223", and
      // "10.1" matches "0.1" and gives "201". A release with no digit-dot-digit pair, such as "4",
      // leaves just "2".
      Matcher localMatcher = Pattern.compile("(\\d)\\.(\\d)").matcher(str2);
      str1 = "2";
      if (localMatcher.find())
      {
        for (int i = 1; i <= localMatcher.groupCount(); i++)
          str1 = str1 + localMatcher.group(i);
      }
      releaseVersionCache = str1;
    }
    return str1;
  }

  public static String getDeviceId2(Context paramContext)
  {
    String str1;
    if (deviceIdCache == null)
    {
      // "phone" is the telephony service name.
      String str2 = ((TelephonyManager)paramContext.getSystemService("phone")).getDeviceId();
      if (str2 == null)
        str2 = "";
      str1 = str2;
      deviceIdCache = str1;
    }
    else
    {
      str1 = deviceIdCache;
    }
    return str1;
  }

  public static String getModel()
  {
    String str1 = Build.MODEL;
    String str2;
    if (str1 == null)
      str2 = "";
    else
      str2 = str1;
    return str2;
  }

  public static String getBlank()
  {
    return "";
  }

  // Wi-Fi SSID, or the extra info of the active network when any network is connected.
  public static String getNetworkName(Context paramContext)
  {
    String str1;
    // "connectivity" is the connectivity service name; with no manager or no active network, the
    // result is "".
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
    if (localConnectivityManager == null)
    {
      str1 = "";
    }
    else
    {
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      if (localNetworkInfo == null)
      {
        str1 = "";
      }
      else if (localNetworkInfo.getTypeName().equalsIgnoreCase("wifi"))
      {
        // The type name is compared with "wifi" ignoring case, and the SSID is returned exactly as
        // WifiManager reports it.
        str1 = ((WifiManager)paramContext.getSystemService("wifi")).getConnectionInfo().getSSID();
      }
      else
      {
        // If any network reports connected, the active network's extra info is returned, with null
        // turned into ""; if none is connected, "" is returned.
        NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager.getAllNetworkInfo();
        if (localNetworkInfo != null)
        {
          for (int i = 0; i < arrayOfNetworkInfo.length; i++)
          {
            if (arrayOfNetworkInfo[i].isConnected())
            {
              String str2 = localNetworkInfo.getExtraInfo();
              if (str2 == null)
                str2 = "";
              return str2;
            }
          }
        }
        str1 = "";
      }
    }
    return str1;
  }
}
