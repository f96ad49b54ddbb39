/*
 * Signs and verifies data with SHA256withRSA, using an RSA key pair kept as Base64 text in raw
 * resources and AES-encrypted. On first use each key is read, Base64-decoded and decrypted with an
 * AES key derived from a SHA-1 digest of the app's signing certificate, then cached as bytes in a
 * static field; each later call rebuilds the key object from those bytes. Verification dispatches
 * on a numeric algorithm id, and only id 1 is handled. Key-loading failures are logged and yield
 * null, which the RSA methods turn into a SignatureException.
 */
package com.valvador.zeliocore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.valvador.zeliocore.R;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.ZelioException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String LOG_TAG = "d";

    /**
     * Decrypted public key bytes, null until the first successful load; a failed decryption leaves
     * it null, so the next call tries again.
     */
    private static byte[] publicKeyBytes;
    /**
     * Same caching for the private key bytes, which are parsed as PKCS#8.
     */
    private static byte[] privateKeyBytes;

    private CryptoUtils() {
        // Throwing here also stops instantiation through reflection, not only from outside the
        // class.
        throw new InstantiationError(getClass().getName() + " can not be instantiated.");
    }

    public static boolean verifyBase64Signature(int algoTypeId, String sigB64, byte[] data)
            throws SignatureException {
        byte[] sig;

        try {
            // Malformed Base64 counts as a failed check and returns false rather than throwing.
            sig = Base64.decode(sigB64, Base64.DEFAULT);
        } catch (IllegalArgumentException ex) {
            Log.w(LOG_TAG, ex);
            return false;
        }

        // A null key from a failed load is passed on, and verifyRsaSha256 then throws
        // SignatureException.
        PublicKey pubKey = loadPublicKey();

        return verifySignature(algoTypeId, sig, data, pubKey);
    }

    public static boolean verifySignature(int algoTypeId, byte[] sig, byte[] data, PublicKey pubKey)
            throws SignatureException {
        // Only id 1 selects a scheme; any other id returns false without using the key, so an
        // unknown id reads the same as a bad signature.
        switch (algoTypeId) {
            case 1: // RSA with SHA-256
                return verifyRsaSha256(sig, data, pubKey);
            default:
                return false;
        }
    }

    private static boolean verifyRsaSha256(byte[] sig, byte[] data, PublicKey pubKey)
            throws SignatureException {
        if (pubKey == null) {
            throw new SignatureException("Invalid public key");
        }

        try {
            // A new Signature per call keeps calls independent, since a Signature object holds
            // state across initVerify, update and verify.
            Signature sig256 = Signature.getInstance("SHA256withRSA");
            sig256.initVerify(pubKey);
            sig256.update(data);

            // A non-matching signature returns false; provider errors below are instead rethrown
            // wrapped in SignatureException.
            return sig256.verify(sig);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException ex) {
            Log.w(LOG_TAG, ex);
            throw new SignatureException(ex);
        }
    }

    public static String signToBase64(byte[] data) throws SignatureException {
        PrivateKey privKey = loadPrivateKey();

        byte[] sig = signRsaSha256(data, privKey);

        // Base64.DEFAULT wraps lines at 76 characters and appends a newline; verifyBase64Signature
        // decodes with the same flag.
        return Base64.encodeToString(sig, Base64.DEFAULT);
    }

    public static byte[] signRsaSha256(byte[] data, PrivateKey privKey) throws SignatureException {
        if (privKey == null) {
            throw new SignatureException("Invalid private key");
        }

        try {
            Signature sig256 = Signature.getInstance("SHA256withRSA");
            sig256.initSign(privKey);
            sig256.update(data);

            return sig256.sign();
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException ex) {
            Log.w(LOG_TAG, ex);
            throw new SignatureException(ex);
        }
    }

    private static PublicKey loadPublicKey() {
        if (publicKeyBytes == null) {
            try {
                byte[] encryptedKeyBytes = Base64.decode(readRawResource(
                    R.raw.pub_key), Base64.DEFAULT);
                // The bytes are cached only when decryption succeeds, while the X.509 parse below
                // runs on every call.
                publicKeyBytes = aesCipher(encryptedKeyBytes, Cipher.DECRYPT_MODE);
            } catch (ZelioException ex) {
                Log.w(LOG_TAG, ex);
                return null;
            }
        }

        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey key = kf.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            // Output : Public Key
            return key;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            Log.w(LOG_TAG, ex);
            return null;
        }
    }

    private static PrivateKey loadPrivateKey() {
        if (privateKeyBytes == null) {
            try {
                byte[] encryptedKeyBytes = Base64.decode(readRawResource(
                    R.raw.priv_key), Base64.DEFAULT);
                privateKeyBytes = aesCipher(encryptedKeyBytes, Cipher.DECRYPT_MODE);
            } catch (ZelioException ex) {
                Log.w(LOG_TAG, ex);
                return null;
            }
        }

        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey key = kf.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
            return key;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            Log.w(LOG_TAG, ex);
            return null;
        }
    }

    private static byte[] aesCipher(byte[] data, int opmode) throws ZelioException {
        try {
            byte[] aesKeyBytes = getSigningCertDigest();
            if (aesKeyBytes == null) {
                throw new ZelioException("Unable to get raw key.");
            }

            // SHA-1 yields 20 bytes and copyOf keeps the first 16, giving a 128-bit AES key.
            SecretKeySpec aesKey = new SecretKeySpec(Arrays.copyOf(aesKeyBytes, 16), "AES");
            // "AES" alone leaves mode and padding to the provider default, so decryption succeeds
            // only for data encrypted under that same default.
            Cipher aesCipher = Cipher.getInstance("AES");
            aesCipher.init(opmode, aesKey);

            // A wrong key or corrupt input surfaces here as BadPaddingException or
            // IllegalBlockSizeException, rethrown as ZelioException.
            return aesCipher.doFinal(data);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                | BadPaddingException | IllegalBlockSizeException ex) {
            throw new ZelioException(ex);
        }
    }


    private static byte[] getSigningCertDigest() {
        byte[] pubKeyEnc;

        if (!"release".equalsIgnoreCase("release")) {
            pubKeyEnc = "emVsaW8tZGVidWctc2lnbmF0dXJl".getBytes();
        } else {
            // The digest input comes from the app's own signing certificate, so a package signed
            // with another certificate derives a different AES key and cannot decrypt the stored
            // keys.
            Context context = ZelioApp.getApplication();
            PackageManager pm = context.getPackageManager();

            PackageInfo packageInfo; // Contains all info of the app

            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException ex) {
                Log.w(LOG_TAG, ex);
                return null;
            }

            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                Log.w(LOG_TAG, "No signature found");
                return null;
            }

            // With several signatures the last one is used, and its encoded bytes feed the digest.
            android.content.pm.Signature signature =
                    packageInfo.signatures[packageInfo.signatures.length - 1];
            pubKeyEnc = signature.toByteArray();
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            Log.w(LOG_TAG, ex);
            // This null becomes the "Unable to get raw key." failure in aesCipher.
            return null;
        }

        messageDigest.update(pubKeyEnc);
        return messageDigest.digest();
    }

    private static byte[] readRawResource(int rawResourceId) {
        byte[] buffer;

        Context context = ZelioApp.getApplication();

        try (InputStream inputStream = context.getResources().openRawResource(rawResourceId)) {
            // The buffer is sized from available(), the count the stream reports as readable
            // without blocking; a short read is only logged, and the buffer is returned with its
            // unread tail left zero.
            buffer = new byte[inputStream.available()];
            int read = inputStream.read(buffer);
            if (read != buffer.length) {
                Log.w(LOG_TAG, "read != buffer.length");
            }
        } catch (IOException ex) {
            Log.w(LOG_TAG, ex);
            return null;
        }

        return buffer;
    }
}
