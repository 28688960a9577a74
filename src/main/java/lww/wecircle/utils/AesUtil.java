/*
 * Encrypts and decrypts strings with 128-bit AES, carrying the ciphertext as uppercase hex. The
 * key is not taken from the seed directly. The seed's bytes seed a SHA1PRNG SecureRandom from the
 * "Crypto" provider, and that generator drives a KeyGenerator. encrypt derives the key inline.
 * decrypt calls deriveKey, which repeats the same steps, then parses the hex with hexToBytes. A
 * round trip therefore works only when both sides pass the same seed and run the same provider.
 */
package lww.wecircle.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	
	private final static String HEX_CHARS = "0123456789ABCDEF";
	
	public static String toHex(String txt) {
	    // String.getBytes() uses the platform default charset, so the same text can give different
	    // hex on devices with different default encodings.
	    return bytesToHex(txt.getBytes());
	}
	
	public static String encrypt(String seed, String toBeEndescrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        // Seeding before any output lets the key rest on the seed. deriveKey repeats these exact
        // steps so decrypt can rebuild the key.
        sr.setSeed(seed.getBytes());
        kgen.init(128, sr); //256 bits or 128 bits,192bits
        //AES中128位密钥版本有10个加密循环，192比特密钥版本有12个加密循环，256比特密钥版本则有14个加密循环。
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return bytesToHex(aesEncrypt(raw, toBeEndescrypted.getBytes()));
    }
	
	/**
	 * Each byte becomes two uppercase digits, so the output is exactly twice the input length. For
	 * example, {0x0A, -1} gives "0AFF". A null array gives "", not an exception.
	 */
	public static String bytesToHex(byte[] bytes) {
	    if (bytes == null) return "";
	    StringBuffer buff = new StringBuffer(bytes.length * 2);
	    for (int i = 0; i < bytes.length; i++) {
	        appendHexByte(buff, bytes[i]);
	    }
	    return buff.toString();
	}
	
	 private static void appendHexByte(StringBuffer buff, byte b) {
	    // The 0x0f masks are needed because a negative byte sign-extends when shifted. For -1, (b
	    // >> 4) is -1, and -1 & 0x0f is 15, which gives 'F'.
	    buff.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
	 }
	 
    private static byte[] aesEncrypt(byte[] keyBytes, byte[] clear)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 

	        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
	        // The same bare "AES" transformation string is used in aesDecrypt, so both directions
	        // get the provider's default mode and padding.
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        return cipher.doFinal(clear);
	}
    
    public static String hexToString(String hexStr) {
        // Decodes with the platform default charset, mirroring toHex.
        return new String(hexToBytes(hexStr));
    }
    
    public static String decrypt(String seed, String toBeDecrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	        // Reverses encrypt: hex to bytes, the key rebuilt from the seed, then AES decryption.
	        // A wrong seed usually surfaces as BadPaddingException.
	        byte[] enc_toBeDecrypted = aesDecrypt(deriveKey(seed.getBytes()), hexToBytes(toBeDecrypted));
	        return new String(enc_toBeDecrypted);
	}
    
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");//产生key的算法
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");//随机数生成器
        sr.setSeed(seed);
        kgen.init(128, sr); //根据指定的随机数设定key的长度
        SecretKey skey = kgen.generateKey(); //生成key
        return skey.getEncoded();
    }
    
    private static byte[] aesDecrypt(byte[] keyBytes, byte[] encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	        byte[] decrypted = cipher.doFinal(encrypted);    //解密
	        return decrypted;
	}
    
    /**
     * Reads two hex digits per byte. An odd trailing character is ignored, and a non-hex pair
     * throws NumberFormatException. For "0AFF", "FF" parses to 255, and byteValue() turns that
     * into -1.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hexStr.substring(2 * i, 2 * i + 2),16).byteValue();
        }
        return bytes;
    }
}
