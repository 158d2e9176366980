/*
 * Checks a purchase in two steps: the public key text is Base64-decoded and read as an X.509 RSA
 * key, and then the signature text is Base64-decoded and checked against the bytes of the signed
 * data. A problem with the key is thrown as an IOException, while bad signature text or a failed
 * check only logs and returns false.
 */
package com.garlavo.iap.google;

import android.text.TextUtils;
import android.util.Base64;

import com.garlavo.iap.core.IapLogger;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies Play purchases: the signed purchase data must carry an RSA (SHA1withRSA) signature
 * made with the private key that belongs to the app's Base64-encoded public key.
 */
class Security {

    private static final IapLogger LOGGER = IapLogger.create(Security.class);

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * Must match the scheme used to sign the data; with a different algorithm, a valid purchase
     * would fail to verify.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private Security() {
    }

    /**
     * Missing data or a signature that does not match gives false, so nothing is granted.
     *
     * @throws IOException if the public key cannot be decoded
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            LOGGER.warn("Purchase verification failed: missing data.");
            return false;
        }

        // The key is decoded again on every call, and a bad key throws instead of returning false,
        // so callers can tell a broken key from a rejected purchase.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // below and reported as an invalid key.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("RSA is unavailable: " + e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // The underlying exception goes only into the message text, not in as the cause.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the
            // signature is checked over the UTF-8 bytes of signedData.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                LOGGER.warn("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            // These exceptions fall through to the final false, so a provider or key failure
            // rejects the purchase instead of propagating.
            LOGGER.warn("Signature verification failed: {}", e);
        }
        return false;
    }
}
