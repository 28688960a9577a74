/*
 * Reduces a host name and at most the first 100 bytes of a request body to bytes for signing:
 * signRequest passes the host bytes as seed to Signature.signatrue with the body prefix as
 * message, while digestRequest hashes host, challenge and body prefix together with SHA-256, all
 * strings encoded as UTF-8.
 */
package net.jalvovia.signing;

import android.utils.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {

    public static Charset CHARSET = Charset.forName("UTF-8");

    private static String DIGEST_ALGORITHM = "SHA-256";

    public static byte[] signRequest(String host, byte[] content) {
        byte[] seed = host.getBytes(CHARSET);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (null != content) {
            // A 250-byte body contributes bytes 0 to 99, a 40-byte body contributes all 40, and a
            // null body leaves the message empty.
            int length = 100;
            try {
                if (content.length >= length) {
                    baos.write(content, 0, length);
                } else {
                    baos.write(content);
                }
            } catch (IOException e) {
                // ignore
            }
        }

        byte[] message = baos.toByteArray();
        return Signature.signatrue(seed, message);
    }

    public static byte[] digestRequest(String host, byte[] content, String challenge) {
        byte[] seed = host.getBytes(CHARSET);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // The order is host, challenge, then body prefix, and reordering changes the digest; a
            // null challenge throws NullPointerException, which the IOException handler does not
            // catch.
            baos.write(seed);

            baos.write(challenge.getBytes(CHARSET));

            if (null != content) {
                int length = 100;
                if (content.length >= length) {
                    baos.write(content, 0, length);
                } else {
                    baos.write(content);
                }
            }
        } catch (IOException e) {
            // ignore
        }

        byte[] message = baos.toByteArray();
        // Remains null if SHA-256 is unavailable, and that null is returned.
        byte[] digest = null;
        try {
            MessageDigest instance = MessageDigest.getInstance(DIGEST_ALGORITHM);
            instance.update(message);
            digest = instance.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return digest;
    }
}
