/*
 * Computes a lowercase hex digest of a package's signing certificate. getSignatures reads the
 * signatures from PackageManager, getSignatureHash picks the first one when type is "SHA1", and
 * digest hashes its bytes. An unknown package, an empty signature array or any type other than
 * "SHA1" gives null.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取应用签名的SHA1值
 */

public class SignatureUtil {
    public static String getSignatureHash(Context context,String packageName, String type) {
        Signature[] signatures = getSignatures(context,packageName);
        if (signatures == null) {
            return null;
        }
        // Returns inside the loop, so with several signatures only the first is hashed.
        for (Signature signature : signatures) {
            if ("SHA1".equals(type)) {
                String hash = digest(signature,"SHA1");
                return hash;
            }
        }
        return null;
    }

    public static String digest(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        // Returned unchanged if the algorithm is unavailable.
        String hex = "error!";
        try {
            MessageDigest mdg = MessageDigest.getInstance(algorithm);
            if (mdg != null) {
                byte[] digest = mdg.digest(signatureBytes);
                StringBuilder signatures = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
                    // zero-padded pair: byte 0x0A gives "10a", then "0a".
                    signatures.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                hex = signatures.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }

    public static Signature[] getSignatures(Context context,String packageName) {
        try {
            // The GET_SIGNATURES flag makes PackageManager fill the signatures field; an unknown
            // package name returns null through the catch.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
