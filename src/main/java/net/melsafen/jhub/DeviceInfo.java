/*
 * Collects hardware and telephony details of the running device and hands them to request objects.
 * initStatics fills the identifier fields, with fixed fallbacks, and must run before the first
 * getHeaderParams call, because that method copies those fields into a static map that it builds
 * lazily and then reuses. setDeviceInfo reads that map back, converting the mask strings to longs,
 * to fill a ReqClientData. The mask helpers gather ABI, density and feature names into lists and
 * pass each list to ApkHash.
 */
package net.melsafen.jhub;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melsafen.jhub.json.ReqClientData;
import net.melsafen.util.SystemUtils;

public class DeviceInfo {

    /**
     * Cache shared by getHeaderParams and setDeviceInfo; every value is stored as a String, so the
     * masks go through String.valueOf on the way in and Long.parseLong on the way out.
     */
    private static HashMap<String, Object> deviceInfoHash;

    public static String deviceId;
    public static String subscriberId;
    public static String operatorName;

    private static DeviceInfo info;

    /**
     * Lazily creates one instance on the first call; the class keeps no instance state, so callers
     * can use the static members directly.
     */
    public static DeviceInfo getInstance() {
        if (info == null) {
            info = new DeviceInfo();
        }
        return info;
    }

    public static void initStatics() {
        // Any exception, such as a SecurityException from the telephony calls, leaves the fields
        // at whatever they held before, so the null checks below still apply.
        try {
            deviceId = SystemUtils.getDeviceId(IxlaviaSdkApp.getMe());
            TelephonyManager telephonyManager = (TelephonyManager) IxlaviaSdkApp.getMe().getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
            operatorName = telephonyManager.getNetworkOperatorName();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholders keep later map entries and request fields non-null; on a partial failure,
        // e.g. the device id read before the telephony call throws, only the unread values fall
        // back.
        if (deviceId == null)
            deviceId = "0000000000";

        if (subscriberId == null)
            subscriberId = "0000000000";

        if (operatorName == null)
            operatorName = "Unknown";
    }

    public static Map<String, Object> getHeaderParams() {
        // The map is rebuilt only when absent or when the stored gpu mask is "0"; since getGpuMask
        // stores "-1", the first call's values are kept, including the identifier fields as they
        // stood then.
        if (deviceInfoHash == null || deviceInfoHash.get("gpuMask").equals("0")) {
            deviceInfoHash = new HashMap<String, Object>();
            deviceInfoHash.put("brand", Build.BRAND);
            deviceInfoHash.put("model", Build.MODEL);
            deviceInfoHash.put("fingerprint", Build.FINGERPRINT);
            deviceInfoHash.put("layout", getScreenLayout());
            deviceInfoHash.put("imei", deviceId);
            deviceInfoHash.put("imsi", subscriberId);
            deviceInfoHash.put("netIdent", operatorName);

            deviceInfoHash.put("apiLevel", Build.VERSION.SDK);
            deviceInfoHash.put("nativeMask", String.valueOf(getNativeMask()));
            deviceInfoHash.put("densityMask", String.valueOf(getDensityMask()));
            deviceInfoHash.put("featureMask", String.valueOf(getFeatureMask()));
            deviceInfoHash.put("gpuMask", String.valueOf(getGpuMask()));
        }
        return deviceInfoHash;
    }

    public static void setDeviceInfo(ReqClientData reqClientData) {
        // Called only so the map exists; the reads below go straight to the field.
        getHeaderParams();
        reqClientData.setBrand((String) deviceInfoHash.get("brand"));
        reqClientData.setModel((String) deviceInfoHash.get("model"));
        reqClientData.setFingerprint((String) deviceInfoHash.get("fingerprint"));
        reqClientData.setLayout((String) deviceInfoHash.get("layout"));
        reqClientData.setImei((String) deviceInfoHash.get("imei"));
        reqClientData.setImsi((String) deviceInfoHash.get("imsi"));
        reqClientData.setNetIdent((String) deviceInfoHash.get("netIdent"));

        // Parsed from Build.VERSION.SDK itself rather than the cached "apiLevel" entry; both hold
        // the same text, e.g. "30" becomes 30.
        reqClientData.setApiLevel(Integer.parseInt(Build.VERSION.SDK));
        reqClientData.setNativeMask(Long.parseLong((String) deviceInfoHash.get("nativeMask")));
        reqClientData.setDensityMask(Long.parseLong((String) deviceInfoHash.get("densityMask")));
        reqClientData.setFeatureMask(Long.parseLong((String) deviceInfoHash.get("featureMask")));
        reqClientData.setGpuMask(Long.parseLong((String) deviceInfoHash.get("gpuMask")));

    }

    public static String getDpi(){
        // Concatenating with an empty string turns the density, e.g. 480, into "480".
        return "" + IxlaviaSdkApp.getMe().getResources().getDisplayMetrics().densityDpi;
    }

    public static String getScreenLayout() {
        // Keeps only the size bits of screenLayout, e.g. a long normal screen with value 0x22
        // masks to 0x02 and maps to "NORMAL".
        int layout = IxlaviaSdkApp.getMe().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String layoutString;
        switch (layout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                layoutString = "LARGE";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                layoutString = "NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                layoutString = "SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                layoutString = "UNDEFINED";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                layoutString = "XLARGE";
                break;
            case Configuration.SCREENLAYOUT_LONG_MASK:
                layoutString = "LONG_MASK";
                break;
            case Configuration.SCREENLAYOUT_LONG_NO:
                layoutString = "LONG_NO";
                break;
            case Configuration.SCREENLAYOUT_LONG_YES:
                layoutString = "LONG_YES";
                break;
            default:
                layoutString = "UNDEFINED";
        }
        return layoutString;
    }

    public static long getFeatureMask() {
        PackageManager pm = IxlaviaSdkApp.getMe().getPackageManager();
        FeatureInfo[] featuresList = pm.getSystemAvailableFeatures();
        List<String> listFeatures = new ArrayList<String>();
        // A null feature array leaves the list empty, so ApkHash.feature still receives a list.
        if (featuresList != null)
            for (FeatureInfo f : featuresList) {
                listFeatures.add(f.name);
            }
        return ApkHash.feature(listFeatures);
    }

    public static long getNativeMask() {
        // The list keeps order and duplicates: the two legacy ABI fields, the abi3 and abi4
        // properties (empty when unset), then on API 21 and later every SUPPORTED_ABIS entry,
        // which can repeat earlier ones.
        List<String> listCpuAbi = new ArrayList<String>();
        listCpuAbi.add(Build.CPU_ABI);
        listCpuAbi.add(Build.CPU_ABI2);
        listCpuAbi.add(SystemUtils.getSystemProperty("ro.product.cpu.abi3", ""));
        listCpuAbi.add(SystemUtils.getSystemProperty("ro.product.cpu.abi4", ""));
        if (Build.VERSION.SDK_INT >= 21) {
            String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
            if (SUPPORTED_ABIS != null) {
                for (String s : SUPPORTED_ABIS) {
                    listCpuAbi.add(s);
                }
            }
        }
        return ApkHash.nativee(listCpuAbi);
    }

    // GPU detection is not implemented; always reports -1
    public static long getGpuMask() {
        return -1;
    }

    public static long getDensityMask() {
        // Only the current density is passed, as a one-element list.
        List<String> listDpi = new ArrayList<String>();
        listDpi.add(getDpi());
        return ApkHash.density(listDpi);
    }

}
