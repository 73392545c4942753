package com.obranix.matkaking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Helper class to detect if VPN is active on the device
 * Uses multiple detection methods to identify VPN connections
 */
public class VpnDetectionHelper {

    /**
     * Check if VPN is currently active
     * @param context Application context
     * @return true if VPN is detected, false otherwise
     */
    public static boolean isVpnActive(Context context) {
        // A null context reports no VPN rather than throwing.
        if (context == null) {
            Log.e("VpnDetectionHelper", "Context is null");
            return false;
        }

        // Method 1: Check for VPN-related network interfaces
        if (hasVpnInterface()) {
            // The first check that matches returns true. Later checks run only when earlier ones
            // find nothing.
            Log.d("VpnDetectionHelper", "VPN detected: VPN network interface found");
            return true;
        }

        // Method 2: Check if current network has VPN transport capability
        ConnectivityManager connectivityManager = 
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Only the current default network is checked, not every connected network.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities = 
                    connectivityManager.getNetworkCapabilities(activeNetwork);
                
                // Null capabilities, for example when the network was lost between the two calls,
                // count as no VPN.
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    Log.d("VpnDetectionHelper", "VPN detected: VPN transport capability found");
                    return true;
                }
            }
        }

        // Method 3: Look for VPN interface names
        if (hasVpnInterfaceName()) {
            Log.d("VpnDetectionHelper", "VPN detected: VPN interface name found");
            return true;
        }

        return false;
    }

    /**
     * Check for VPN-related network interfaces
     */
    private static boolean hasVpnInterface() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface intf = networkInterfaces.nextElement();
                String name = intf.getName();
                
                // Common VPN interface names
                if (name.contains("tun") || 
                    name.contains("ppp") || 
                    name.contains("pptp") || 
                    name.contains("l2tp") ||
                    name.contains("ipsec") ||
                    name.contains("vpn")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Errors such as a failed interface lookup are logged and count as no VPN found.
            Log.e("VpnDetectionHelper", "Error checking VPN interface: " + e.getMessage());
        }
        return false;
    }

    /**
     * Check for VPN interface names (more specific)
     */
    private static boolean hasVpnInterfaceName() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface intf = networkInterfaces.nextElement();
                // Lowercasing lets upper-case names match here, which the case-sensitive substring
                // check in hasVpnInterface misses.
                String name = intf.getName().toLowerCase();
                
                // Check for specific VPN interface patterns
                if (name.startsWith("tun") ||      // TUN interface (common for VPN)
                    name.startsWith("ppp") ||      // Point-to-Point Protocol
                    name.contains("vpn") ||        // Generic VPN
                    name.contains("ipsec") ||      // IPSec VPN
                    name.contains("l2tp") ||       // L2TP VPN
                    name.contains("pptp")) {      // PPTP VPN
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("VpnDetectionHelper", "Error checking VPN interface name: " + e.getMessage());
        }
        return false;
    }
}
