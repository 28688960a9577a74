package android.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's native signing library: the fingerprint is the SHA-1 of the app's
 * package file (of its path when the file cannot be read), and signatrue is an HMAC-SHA1 of the
 * message keyed with the seed.
 */
public class Signature {

    private static String fingerprint = "";

    public static void init(String apkPath) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            try (InputStream in = new FileInputStream(apkPath)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
            } catch (IOException e) {
                digest.reset();
                digest.update(String.valueOf(apkPath).getBytes("UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02X", b));
            }
            fingerprint = sb.toString();
        } catch (Exception e) {
            fingerprint = "";
        }
    }

    public static String getFingerprint() {
        return fingerprint;
    }

    public static byte[] signatrue(byte[] seed, byte[] message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed, "HmacSHA1"));
            return mac.doFinal(message);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
