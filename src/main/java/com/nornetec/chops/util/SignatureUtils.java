/*
 * Loads RSA keys from DER-encoded files or byte sources, and creates or checks SHA256withRSA
 * signatures over a whole data stream. Key loading and signing wrap every failure in an unchecked
 * exception, while verification turns read, key, signature and interrupt errors into a false
 * result. The static block runs once when the class loads, before any signature lookup, so an
 * optional provider found on the classpath is placed ahead of the platform's own providers.
 * Signing and verification each build a fresh Signature object per call, so no signing state is
 * shared between calls.
 */
package com.nornetec.chops.util;

import com.nornetec.chops.progress.UpdateProgressModel;
import com.google.common.io.ByteProcessor;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureUtils {

    /**
     * JCA standard name for a SHA-256 digest signed with RSA PKCS#1 v1.5; the signer and the
     * verifier must both use this value.
     */
    public static final String ALGORITHM = "SHA256withRSA";

    static {
        // Reflection keeps the provider optional: if its class is absent or cannot be
        // instantiated, the exceptions are ignored and the default providers serve every lookup.
        try {
            Provider provider = (Provider) Class.forName("org.spongycastle.jce.provider" +
                    ".BouncyCastleProvider").newInstance();
            // Position 1 is the highest preference, so Signature.getInstance(ALGORITHM) picks this
            // provider's implementation whenever it offers one.
            Security.insertProviderAt(provider, 1);
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
    }

    /**
     * Chunk size for verify reads: 64 * 1024 = 65536 bytes per read call.
     */
    private static final int READ_BLOCK_SIZE_KB = 64;

    private static final Logger log = LoggerFactory.getLogger(SignatureUtils.class);

    public static PrivateKey getPrivateKeyFromFile(String fileName) {
        return getPrivateKeyFromFile(new File(fileName));
    }

    /**
     * Fails fast with an unchecked exception naming the absolute path when the file is missing,
     * instead of letting the key parser report a read error.
     */
    public static PrivateKey getPrivateKeyFromFile(File privateKeyFile) {
        if (!privateKeyFile.exists()) {
            log.warn("private key file {} does not exist, unable to operate",
                    privateKeyFile.getAbsolutePath());
            throw new RuntimeException("Private key file missing " +
                    privateKeyFile.getAbsolutePath());
        }
        return getPrivateKey(Files.asByteSource(privateKeyFile));
    }

    public static PrivateKey getPrivateKey(ByteSource byteSource) {
        try {
            // The whole source is read into memory and parsed as PKCS#8 DER; PEM text or a key for
            // another algorithm makes generatePrivate throw, which is logged and rethrown
            // unchecked.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(byteSource.read());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            log.warn("failed to create private key from " + byteSource, e);
            throw new RuntimeException(e);
        }
    }

    public static PublicKey getPublicKeyFromFile(String fileName) {
        return getPublicKeyFromFile(new File(fileName));
    }

    public static PublicKey getPublicKeyFromFile(File publicKeyFile) {
        if (!publicKeyFile.exists()) {
            log.warn("public key file {} does not exist, unable to operate",
                    publicKeyFile.getAbsolutePath());
            throw new RuntimeException("Public key file missing " +
                    publicKeyFile.getAbsolutePath());
        }
        return getPublicKey(Files.asByteSource(publicKeyFile));
    }

    public static PublicKey getPublicKey(ByteSource byteSource) {
        try {
            // Expects X.509 SubjectPublicKeyInfo DER bytes, the format that an RSA
            // PublicKey.getEncoded() returns.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(byteSource.read());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            log.warn("failed to create public key from stream", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens both sources, verifies without progress reporting and closes them; only a failure to
     * open or close a stream becomes an unchecked exception.
     */
    public static boolean verify(final PublicKey publicKey, final ByteSource byteSource,
                                 final ByteSource sourceOfSignature) {
        try (InputStream is = byteSource.openStream();
             InputStream isWithSignature = sourceOfSignature.openStream()) {
            // Passing null for the progress model turns off the per-chunk progress callbacks.
            return verify(publicKey, is, isWithSignature, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hashes the data stream in 64 KB chunks, then reads all of isWithSignature and checks it
     * against that hash. Neither stream is closed here, so the caller owns both; a non-null
     * progress model receives each chunk length as it is hashed.
     */
    public static boolean verify(final PublicKey publicKey, final InputStream is,
                                 final InputStream isWithSignature,
                                 UpdateProgressModel progressModel) {

        try {
            log.debug("Verifying signature");
            Signature algorithm = getAlgorithm();
            algorithm.initVerify(publicKey);
            byte[] bytes = new byte[READ_BLOCK_SIZE_KB * 1024];
            int len;
            int totalRead = 0;
            long timeToRead = 0;
            long timeToUpdate = 0;

            long tick = System.nanoTime();
            while ((len = is.read(bytes)) != -1) {
                // An interrupt aborts the check between chunks. The thrown exception is caught
                // below and yields false, and because isInterrupted does not clear the flag, the
                // caller still sees the interrupt.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException("Thread death");
                }
                // Read time and update time are summed separately, each interval measured from the
                // previous tick, only to feed the throughput figures in the trace log.
                timeToRead += System.nanoTime() - tick;
                tick = System.nanoTime();
                algorithm.update(bytes, 0, len);
                if (progressModel != null) {
                    progressModel.onProcessedBytes(len);
                }

                timeToUpdate += System.nanoTime() - tick;
                tick = System.nanoTime();
                totalRead += len;
            }

            // Throughput is kilobytes divided by seconds: 1048576 bytes read in 0.5 s gives 1024 /
            // 0.5 = 2048 KB/s. With no data both parts are zero, 0/0 is NaN, and the int cast
            // gives 0.
            log.trace("Signature verification based on hash of {} bytes. Speed: read: {} update: " +
                            "{} KB/s", totalRead, (int) (totalRead / 1024. / (timeToRead / 1000000000.)),
                    (int) (totalRead / 1024. / (timeToUpdate / 1000000000.)));

            // The signature is read only after the data is fully hashed, and the stream's entire
            // content is taken as the raw signature bytes.
            final byte[] signature = ByteStreams.toByteArray(isWithSignature);

            log.debug("Hash computed, signature read, checking");

            // A signature with the wrong length or encoding may make this throw SignatureException
            // instead of returning false; the caller gets false either way.
            return algorithm.verify(signature);
        } catch (InterruptedException | IOException | SignatureException | InvalidKeyException e) {
            log.warn("Signature check failed", e);
            return false;
        }
    }

    private static Signature getAlgorithm() {
        try {
            return Signature.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            try {
                return Signature.getInstance(ALGORITHM);
            } catch (NoSuchAlgorithmException e1) {
                throw new RuntimeException("no algorithm found for " + ALGORITHM, e1);
            }
        }
    }

    public static byte[] sign(final PrivateKey privateKey, final ByteSource byteSource) {

        try {
            final Signature algorithm = Signature.getInstance(ALGORITHM);
            algorithm.initSign(privateKey);
            // Guava streams the source to the processor chunk by chunk. Returning true asks for
            // the next chunk, and a SignatureException is wrapped so that it can leave the
            // callback.
            byteSource.read(new ByteProcessor<Object>() {
                @Override
                public boolean processBytes(byte[] buf, int off, int len) throws IOException {
                    try {
                        algorithm.update(buf, off, len);
                        return true;
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public Object getResult() {
                    return null;
                }
            });
            log.debug("signature based on hash of {} bytes", byteSource.size());
            // Signs every byte fed in above. Any failure, from key initialisation up to this call,
            // is logged and rethrown unchecked.
            return algorithm.sign();
        } catch (Exception e) {
            log.warn("failed to create sign data stream", e);
            throw new RuntimeException(e);
        }
    }

}
