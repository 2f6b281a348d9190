package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Licence decryption: AES/CBC/PKCS5 with the SHA-256 of the key; data = 16-byte IV + cipher text. */
public final class CryptoUtils {
    /** Returns the decrypted UTF-8 text, or null when the key is missing or the data does not decrypt. */
    public static String decrypt(byte[] data, String key) {
        if (data == null || data.length <= 16 || key == null) return null;
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
