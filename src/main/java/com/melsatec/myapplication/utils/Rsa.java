// Format: Base64 (NO_WRAP) of the RSA/ECB/PKCS1Padding cipher blocks of the UTF-8 plaintext, encrypted in chunks of (keyBytes - 11) and concatenated; each block is keyBytes long.
package com.melsatec.myapplication.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts with the public key by reading the key, splitting the text into padding-sized chunks
 * and concatenating the encrypted blocks.
 */
public class Rsa {

    //用公钥加密，公钥取系统属性 app.rsa.public_key，未设置时用 Constants.PUBLIC_KEY
    public static String encryptByPublic(String content) {
        String pem = System.getProperty("app.rsa.public_key");
        if (pem == null || pem.isEmpty()) {
            pem = Constants.PUBLIC_KEY;
        }
        //去掉 -----BEGIN/END PUBLIC KEY----- 和空白
        String base64Key = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            // After the PEM armour is stripped, the text must be the Base64 of an X.509 public
            // key. Anything else fails in decode or generatePublic and ends at the catch.
            byte[] keyData = Base64.decode(base64Key, Base64.DEFAULT);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyData));
            // Bits are rounded up to whole bytes, then 11 bytes are kept for PKCS#1 v1.5 padding:
            // a 2048-bit modulus gives keyBytes 256 and chunk 245.
            int keyBytes = (publicKey.getModulus().bitLength() + 7) / 8;
            int chunk = keyBytes - 11;

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = content.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 500-byte input is cut into 245, 245 and 10 bytes, giving three 256-byte blocks,
            // 768 bytes before Base64. Empty content yields no blocks.
            for (int offset = 0; offset < data.length; offset += chunk) {
                // doFinal returns the cipher to its initialised state, so one instance encrypts
                // every chunk.
                out.write(cipher.doFinal(data, offset, Math.min(chunk, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Key, encoding and cipher errors are all rethrown unchecked, so a caller never
            // receives a partial result.
            throw new RuntimeException(e);
        }
    }
}
