/*
 * Wraps the system WifiManager for scanning, reading the current connection and building
 * WifiConfiguration objects that join a network by name and password. One static manager field is
 * shared by the static helpers and the single instance. The static helpers fill it lazily from the
 * application context, while newInstance stores a supplied manager and replaces the old one only
 * when the new one is non-null. The instance methods read the field directly, so it must hold a
 * manager before they are called. getCipherType returns the WifiCipherType that createWifiInfo
 * takes, and createWifiInfo handles its INVALID result.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi 扫描、当前连接信息与连接指定 wifi 的帮助类
 */
public class WifiAutoConnectManager {

    public static WifiManager wifiManager = null;
    private static WifiAutoConnectManager mWifiAutoConnectManager;

    /** 加密方式,WIFICIPHER_INVALID 表示扫描列表中没有该 wifi **/
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private WifiAutoConnectManager(WifiManager wifiManager) {
        WifiAutoConnectManager.wifiManager = wifiManager;
    }

    public static WifiAutoConnectManager newInstance(WifiManager wifiManager) {
        if (mWifiAutoConnectManager == null) {
            mWifiAutoConnectManager = new WifiAutoConnectManager(wifiManager);
        } else if (wifiManager != null) {
            WifiAutoConnectManager.wifiManager = wifiManager;
        }
        return mWifiAutoConnectManager;
    }

    private static WifiManager getWifiManager() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) CloudEyeAPP.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    /** 获取最近一次扫描的结果 **/
    public static List<ScanResult> getScanResults() {
        List<ScanResult> list = null;
        try {
            // Any exception from the platform call is logged and the result becomes an empty list,
            // so callers can iterate without null checks.
            list = getWifiManager().getScanResults();
        } catch (Exception e) {
            LogUtils.e("getScanResults " + e);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /** 开始扫描wifi **/
    public static boolean startStan() {
        try {
            return getWifiManager().startScan();
        } catch (Exception e) {
            LogUtils.e("startScan " + e);
            return false;
        }
    }

    /** 当前连接的wifi名称(去掉引号),没有连接时返回空字符串 **/
    public static String getSSID() {
        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        // A quoted name such as "Home" loses its quotes and becomes Home. Requiring two characters
        // stops a lone quote character, which both starts and ends with a quote, from reaching
        // substring(1, 0).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The platform reports this placeholder when the name is not available, and it is mapped
        // to the same empty result as no connection.
        if ("<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /** 根据扫描结果判断wifi的加密方式 **/
    public static WifiCipherType getCipherType(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return WifiCipherType.WIFICIPHER_INVALID;
        }
        // Only the first scan entry with exactly this name is examined. WPA, RSN and SAE are
        // tested before WEP, so a capabilities string like [WPA2-PSK-CCMP][ESS] gives
        // WIFICIPHER_WPA, while one with none of the markers, such as [ESS], gives
        // WIFICIPHER_NOPASS.
        for (ScanResult scResult : getScanResults()) {
            if (!TextUtils.isEmpty(scResult.SSID) && scResult.SSID.equals(ssid)) {
                String capabilities = scResult.capabilities == null ? "" : scResult.capabilities;
                if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
                    return WifiCipherType.WIFICIPHER_WPA;
                } else if (capabilities.contains("WEP")) {
                    return WifiCipherType.WIFICIPHER_WEP;
                } else {
                    return WifiCipherType.WIFICIPHER_NOPASS;
                }
            }
        }
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    /** 信号强度分级,返回 0 ~ numLevels-1 **/
    public static int getSignalNumsLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    /** 手机wifi的IP地址 **/
    public static String getIpAddress() {
        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
    }

    /** 打开wifi **/
    public boolean openWifi() {
        boolean bRet = true;
        if (!wifiManager.isWifiEnabled()) {
            bRet = wifiManager.setWifiEnabled(true);
        }
        return bRet;
    }

    /** 查看以前是否配置过这个网络 **/
    public WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Saved configurations keep the SSID quoted, so the plain name is wrapped in
                // quotes before comparing; a null list yields null, just like no match.
                if (("\"" + ssid + "\"").equals(existingConfig.SSID)) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    /**
     * 生成连接配置;类型未知(扫描列表中没有)时,有密码按 WPA 处理,没有密码按开放网络处理
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The SSID must be quoted for the platform to treat it as a text name rather than hex
        // digits.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_INVALID) {
            // A network missing from the scan list is guessed from the password: null or "" gives
            // an open network, and anything else gives WPA.
            type = TextUtils.isEmpty(password) ? WifiCipherType.WIFICIPHER_NOPASS : WifiCipherType.WIFICIPHER_WPA;
        }
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                if (!TextUtils.isEmpty(password)) {
                    // Hex keys of a valid length go in unchanged and any other key is quoted as
                    // text, so 0123456789 stays bare while abcde becomes "abcde". With no
                    // password, no key is set.
                    if (isHexWepKey(password)) {
                        config.wepKeys[0] = password;
                    } else {
                        config.wepKeys[0] = "\"" + password + "\"";
                    }
                }
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                break;
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.hiddenSSID = true;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.status = WifiConfiguration.Status.ENABLED;
                break;
            default:
                break;
        }
        return config;
    }

    /** WEP 密钥为 10、26、58 位十六进制时直接使用 **/
    private static boolean isHexWepKey(String wepKey) {
        int len = wepKey.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return wepKey.matches("[0-9A-Fa-f]+");
    }
}
