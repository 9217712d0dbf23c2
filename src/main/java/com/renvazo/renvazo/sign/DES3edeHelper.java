package com.renvazo.renvazo.sign;

import android.util.Base64;

import com.renvazo.renvazo.utils.YouRenSdkUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) for text kept on the phone; the cipher text is Base64.
 * The static {@link #encrypt(String)} uses {@link YouRenSdkUtil#SIGNKEY}, the same key callers
 * pass to the constructor to decrypt.
 */
public class DES3edeHelper {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] key;

    /** @param key at least 24 bytes; the first 24 are used */
    public DES3edeHelper(byte[] key) {
        this.key = key;
    }

    /** Encrypts plain text with SIGNKEY into Base64 text. */
    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(YouRenSdkUtil.SIGNKEY.getBytes(UTF8)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /** Decrypts Base64 text made by {@link #encrypt(String)}; "解密失败" when that fails. */
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "解密失败";
        }
    }

    private static SecretKey secretKey(byte[] key) throws Exception {
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(key));
    }
}
