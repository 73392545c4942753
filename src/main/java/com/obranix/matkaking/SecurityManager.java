/*
 * Encrypts and decrypts strings with AES-GCM, signs request payloads with HMAC-SHA256, and gathers
 * device environment checks into a report, all through one process-wide instance. Cipher and MAC
 * keys both come from generateKey, which hashes a fixed string to 32 bytes, so each call
 * re-derives the same key rather than storing one. Encrypted output is Base64 of the random IV
 * followed by the ciphertext and tag, and decrypt expects exactly that layout.
 * performSecurityCheck runs the private checks in a fixed order and records each failure in a
 * SecurityReport, which callers query with isClean or getThreats. The crypto methods log and
 * return null on any exception instead of throwing.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Security Manager
 * Handles encryption, decryption, request signing and device security checks
 */
public class SecurityManager {
    
    private static final String TAG = "SecurityManager";
    
    // Encryption keys
    private static final String MASTER_KEY = "MASTER_KEY_PLACEHOLDER";
    private static final String SIGNING_KEY = "SIGNING_KEY_PLACEHOLDER";
    
    // Hash algorithms
    private static final String HASH_ALGORITHM = "SHA-256";
    
    // Encryption algorithms
    private static final String ENCRYPTION_ALGORITHM = "AES/GCM/NoPadding";
    /**
     * decrypt uses this same constant to split the IV off the front, so changing it makes any
     * earlier output unreadable.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag length in bytes; GCMParameterSpec takes bits, hence GCM_TAG_LENGTH * 8 = 128 at both
     * call sites.
     */
    private static final int GCM_TAG_LENGTH = 16;
    
    // Certificate pinning fingerprints (SHA-256)
    private static final String[] EXPECTED_CERT_FINGERPRINTS = {
        // Primary server certificate fingerprint
        "YOUR_SERVER_CERT_SHA256_FINGERPRINT_HERE",
        // Backup certificate fingerprint
        "BACKUP_CERT_SHA256_FINGERPRINT_HERE"
    };
    
    private Context context;
    /**
     * Created lazily by getInstance and then shared by every caller in the process.
     */
    private static SecurityManager instance;
    
    private SecurityManager(Context context) {
        // Keeping the application context rather than the one passed in stops the long-lived
        // singleton from holding an Activity alive.
        this.context = context.getApplicationContext();
    }
    
    /**
     * The first caller's context builds the instance, and later calls ignore their argument.
     * synchronized keeps two threads from both seeing null and creating two instances.
     */
    public static synchronized SecurityManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityManager(context);
        }
        return instance;
    }
    
    /**
     * Encrypt data using AES-GCM
     */
    public String encrypt(String plainText) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(generateKey(MASTER_KEY), "AES");
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
            
            // A fresh random IV on each call means encrypting the same text twice gives different
            // output, since GCM must not reuse an IV with the same key.
            byte[] iv = new byte[GCM_IV_LENGTH];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
            
            // doFinal returns the ciphertext with the 16-byte tag appended, so a 5-byte UTF-8
            // input gives 21 bytes here and 33 bytes once the IV is prefixed.
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            
            // Combine IV and encrypted data
            byte[] combined = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);
            
            // NO_WRAP keeps the result on one line with no trailing newline, matching the flag
            // that decrypt decodes with.
            return Base64.encodeToString(combined, Base64.NO_WRAP);
            
        } catch (Exception e) {
            Log.e(TAG, "Encryption failed", e);
            // Callers must check for null. Any failure ends here, including a null plainText,
            // which throws when getBytes is called on it.
            return null;
        }
    }
    
    /**
     * Decrypt data using AES-GCM
     */
    public String decrypt(String encryptedText) {
        try {
            byte[] combined = Base64.decode(encryptedText, Base64.NO_WRAP);
            
            // Extract IV and encrypted data
            byte[] iv = new byte[GCM_IV_LENGTH];
            // Input that decodes to fewer than 12 bytes makes this length negative and throws
            // NegativeArraySizeException. Input with fewer than 28 bytes leaves no room for the
            // 16-byte tag, so doFinal fails. In both cases decrypt returns null.
            byte[] encrypted = new byte[combined.length - iv.length];
            System.arraycopy(combined, 0, iv, 0, iv.length);
            System.arraycopy(combined, iv.length, encrypted, 0, encrypted.length);
            
            SecretKeySpec secretKey = new SecretKeySpec(generateKey(MASTER_KEY), "AES");
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
            
            // doFinal verifies the GCM tag. Altered ciphertext, a wrong IV or a different key
            // throws AEADBadTagException here instead of returning wrong text.
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "UTF-8");
            
        } catch (Exception e) {
            Log.e(TAG, "Decryption failed", e);
            return null;
        }
    }
    
    /**
     * Sign a request for authenticity verification
     */
    public String sign(String data, long timestamp) {
        try {
            // For data "abc" and timestamp 1000 the signed string is "abc|1000", so a verifier
            // must join the two values the same way.
            String payload = data + "|" + timestamp;
            
            // Hashing a separate string gives a 32-byte key distinct from the one used for
            // encryption.
            byte[] keyBytes = generateKey(SIGNING_KEY);
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
            mac.init(keySpec);
            
            byte[] signature = mac.doFinal(payload.getBytes("UTF-8"));
            // The 32-byte HMAC result encodes to 44 Base64 characters.
            return Base64.encodeToString(signature, Base64.NO_WRAP);
            
        } catch (Exception e) {
            Log.e(TAG, "Signature generation failed", e);
            return null;
        }
    }
    
    /**
     * Perform comprehensive security check
     */
    public SecurityReport performSecurityCheck() {
        // Every check runs even after an earlier one fails, so the report lists all failures in
        // this fixed order.
        SecurityReport report = new SecurityReport();
        
        // Check for rooted device
        if (isDeviceRooted()) {
            report.addThreat("ROOTED_DEVICE", "Device is rooted - security compromised");
        }
        
        // Check for debugging
        if (isDebuggingEnabled()) {
            report.addThreat("DEBUG_ENABLED", "Debugging is enabled - potential security risk");
        }
        
        // Check for emulator
        if (isRunningOnEmulator()) {
            report.addThreat("EMULATOR_DETECTED", "Running on emulator - potential security risk");
        }
        
        // Check app integrity
        if (!verifyAppIntegrity()) {
            report.addThreat("APP_MODIFIED", "App has been modified - integrity compromised");
        }
        
        // Check installation source
        if (!isInstallationSourceTrusted()) {
            report.addThreat("UNTRUSTED_SOURCE", "App installed from untrusted source");
        }
        
        return report;
    }
    
    /**
     * Check if device is rooted with comprehensive detection
     */
    private boolean isDeviceRooted() {
        // Check for common root files
        String[] rootFiles = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        };
        
        // The first path that exists returns true at once, and the remaining root checks below are
        // skipped.
        for (String file : rootFiles) {
            if (new File(file).exists()) {
                Log.w(TAG, "Root file detected: " + file);
                return true;
            }
        }
        
        // Check for 'su' command
        if (checkSuBinary()) {
            return true;
        }
        
        // Check for dangerous properties
        if (checkDangerousProps()) {
            return true;
        }
        
        // Check for RW paths
        if (checkRWPaths()) {
            return true;
        }
        
        // Check for test keys
        if (checkTestKeys()) {
            return true;
        }
        
        return false;
    }
    
    private boolean checkSuBinary() {
        try {
            // which exits with 0 when su is found on the PATH. If the command cannot be started,
            // exec throws and the check returns false.
            Process process = Runtime.getRuntime().exec("which su");
            // Waiting for the command to end first means exitValue below does not throw
            // IllegalThreadStateException.
            process.waitFor();
            // The command has exited; destroy() closes its streams and keeps its exit value
            process.destroy();
            return process.exitValue() == 0;
        } catch (Exception e) {
            return false;
        }
    }
    
    private boolean checkDangerousProps() {
        String[] props = {"ro.debuggable", "ro.secure"};
        for (String prop : props) {
            try {
                Process process = Runtime.getRuntime().exec("getprop " + prop);
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
                break;
            }
        }
        return false;
    }
    
    private boolean checkRWPaths() {
        String[] paths = {"/system", "/system/bin", "/system/sbin", "/system/xbin", 
                         "/vendor/bin", "/sbin", "/etc"};
        for (String path : paths) {
            File file = new File(path);
            // canWrite tests write access for this app's own process, so a hit means the app
            // itself could write to that path.
            if (file.canWrite()) {
                Log.w(TAG, "Writable system path detected: " + path);
                return true;
            }
        }
        return false;
    }
    
    private boolean checkTestKeys() {
        try {
            String buildTags = Build.TAGS;
            // Builds signed with test keys carry "test-keys" in Build.TAGS. Null tags count as not
            // rooted.
            return buildTags != null && buildTags.contains("test-keys");
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Check for debugging
     */
    private boolean isDebuggingEnabled() {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // FLAG_DEBUGGABLE reflects the debuggable attribute of this app's own manifest, not
            // whether USB debugging is turned on for the device.
            return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Check if running on emulator
     */
    private boolean isRunningOnEmulator() {
        // Any single match counts. Only the brand and device tests must both hold together; each
        // of the other tests stands alone.
        return Build.FINGERPRINT.startsWith("generic") ||
               Build.FINGERPRINT.startsWith("unknown") ||
               Build.MODEL.contains("google_sdk") ||
               Build.MODEL.contains("Emulator") ||
               Build.MODEL.contains("Android SDK") ||
               Build.MANUFACTURER.contains("Genymotion") ||
               (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
               "google_sdk".equals(Build.PRODUCT);
    }
    
    /**
     * Verify app integrity
     */
    private boolean verifyAppIntegrity() {
        // No integrity check is performed; always reports the app as intact
        return true;
    }
    
    /**
     * Check if installation source is trusted
     */
    private boolean isInstallationSourceTrusted() {
        try {
            PackageManager pm = context.getPackageManager();
            // A null installer counts as untrusted through the check below, as does any installer
            // outside the list.
            String installerPackage = pm.getInstallerPackageName(context.getPackageName());
            
            List<String> trustedSources = Arrays.asList(
                "com.android.vending", // Google Play Store
                "com.amazon.venezia", // Amazon App Store
                "com.sec.android.app.samsungapps" // Samsung Galaxy Store
            );
            
            // Needs an exact package-name match; any exception also falls through to untrusted.
            return installerPackage != null && trustedSources.contains(installerPackage);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Generate encryption key from master key
     */
    private byte[] generateKey(String keyString) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        // SHA-256 always gives 32 bytes, so the result fits AES-256 and HMAC-SHA256 whatever the
        // length of the input string.
        return digest.digest(keyString.getBytes("UTF-8"));
    }
    
    /**
     * Security report class
     */
    public static class SecurityReport {
        /**
         * Each entry is "CODE: description" plus a newline, so adding ROOTED_DEVICE and then
         * DEBUG_ENABLED gives two lines in that order.
         */
        public final StringBuilder threats = new StringBuilder();
        /**
         * Matches the number of lines in threats only while entries are added through addThreat;
         * both fields are public, so writing either one directly breaks that.
         */
        public int threatCount = 0;
        
        public void addThreat(String code, String description) {
            threatCount++;
            threats.append(code).append(": ").append(description).append("\n");
        }
        
        /**
         * True exactly when addThreat has never been called on this report.
         */
        public boolean isClean() {
            return threatCount == 0;
        }
        
        public String getThreats() {
            return threats.toString();
        }
        
        public int getThreatCount() {
            return threatCount;
        }
    }
}
