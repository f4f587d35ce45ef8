/*
 * Reads the running app's own package record once at construction and exposes its version name and
 * package name, returning empty strings if that lookup failed. getMarketName reads a "market"
 * manifest meta-data value and keeps it in a field, reading again only while the stored value is
 * empty.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppPackageInfoUtil {
  private PackageInfo mPackageInfo;
  private Context mContext;
  private String marketName = "";

  public AppPackageInfoUtil(Context context) {
    mContext = context;
    try {
      PackageManager pm = mContext.getPackageManager();
      // Lookup failures are swallowed, leaving mPackageInfo null, so both getters below return ""
      // instead of throwing.
      mPackageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
    } catch (Exception e) {
    }

  }

  public String getVersionName() {
    return mPackageInfo != null ? mPackageInfo.versionName : "";
  }

  public String getPackageName() {
    return mPackageInfo != null ? mPackageInfo.packageName : "";

  }

  public String getMarketName() {
    if (marketName.length() < 1) {

      try {
        ApplicationInfo ai =
            mContext.getPackageManager().getApplicationInfo(
                mContext.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data; the NullPointerException catch
        // below gives that case the same fixed fallback as a missing key.
        marketName = ai.metaData.getString("market");
        if (marketName == null) {
          marketName = "xywymarket";
        }
      } catch (PackageManager.NameNotFoundException e) {
        marketName = "xywymarket";

      } catch (NullPointerException nullPointerException) {
        marketName = "xywymarket";

      }
    }
    return marketName;
  }

}
