package uc.ucphotoshot.camera;

import android.content.Context;
import android.content.pm.PackageManager;

import uc.ucphotoshot.R;

/**
 * Texts of the about boxes, and the version name that upload records carry.
 */
public final class AboutInfo
{
  // The manifest's versionName; "" when the package cannot be read.
  public static String getVersionName(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // The empty fallback keeps getAboutText working when the package lookup fails.
      return "";
    }
  }

  public static String getCopyright(Context context)
  {
    return context.getString(R.string.about_copyright);
  }

  // Application name and version on the first line, the copyright below.
  public static String getAboutText(Context context)
  {
    // With an empty version the first line is the app name followed by a single space.
    return context.getString(R.string.app_name) + " " + getVersionName(context) + "\n"
        + getCopyright(context);
  }
}
