/*
 * Computes the MD5 of the app's first signing certificate as lowercase hex and caches it in a
 * static field; HttpClient sends it as the packageSign header.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHelper {

    private static String signatureDigest = "";

    /**
     * 获取应用签名
     *
     */
    public static String getSignatureMd5(Activity gcActivity) {

        // An empty cache means the digest is not yet known, so an attempt that left it empty is
        // repeated on the next call.
        if (TextUtils.isEmpty(signatureDigest)) {
            try {
                PackageInfo pi = gcActivity.getPackageManager().getPackageInfo(gcActivity.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the first certificate is hashed. A failure here, such as a missing package,
                // lands in the outer catch and the method returns an empty string.
                Signature signature = pi.signatures[0];


                StringBuffer md5 = new StringBuffer();
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.reset();
                    md.update(signature.toByteArray());
                    byte[] byteArray = md.digest();

                    for (int i = 0; i < byteArray.length; i++) {
                        // Pads single-digit bytes: 0x0A gives "a", which is written as "0a".
                        // Masking with 0xFF turns byte -1 into 255, written as "ff", so a full
                        // digest is 32 characters.
                        if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                            md5.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                        } else {
                            md5.append(Integer.toHexString(0xFF & byteArray[i]));
                        }
                    }

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                signatureDigest = md5.toString();

                return signatureDigest;


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return signatureDigest;
        }

        return "";
    }


}
