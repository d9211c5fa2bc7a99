package com.zenlalin.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    /** 服务端公钥（X.509，Base64） */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjWWRpMfmK4GUd7iohnR82Cziy+8EmaktJtclOSa4qoktDeU28LFPbc+GVoWPoBt21HinpSZp6TTPKKwpZltQVqQ04OP4/0TWv1mOK03TDT34nSNFrSAFVHbupeKjBy0rsIO0kHYpCRdfH777IndaQlMNvu9PA37SDuWYG1Og6VgcOutcR18piBNf0gTtw9sEx9+h4eFoeDUFDwDIPKcN30IxGfSy0ZjEZaw13HRmuupF61U2doHR7HvdAyKWapNXL9fY1mSxE9jvlvc27Od+cR63dl26Al3bYnnaG0yGrNvrdI8kHBK5UItBL0D24EoCzlKqL5B5qNb7DMxCxy3p9QIDAQAB";
    /** RSA 2048 PKCS1 每块最多 245 字节明文 */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    /**
     * 公钥分段加密（RSA/ECB/PKCS1Padding，UTF-8），各段密文拼接后整体 Base64
     */
    public static String publicEncrypt(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] in = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(in, i, Math.min(MAX_ENCRYPT_BLOCK, in.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
