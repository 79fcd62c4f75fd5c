package com.gallerel.xiyijiang.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding over the UTF-8 text with the key's first 8 UTF-8 bytes (zero-padded when
 * shorter), returned as Base64 without line breaks. NFC cards store the first 16 characters of
 * encrypt(md5(uid + content), key) as their check value; LogUpUtils encrypts log lines with it.
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    public static String encrypt(String content, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
