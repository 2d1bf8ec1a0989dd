// Stand-in for the key store inside the native key-management library libucs-kms.so (not in the repo): the library
// stand-in (stubs/native/ucs-kms.c) hands each of KmsLib's native calls to the method of the same name here. Keys live
// in files under <rootDir>/ucs_kms/<package>/<alias> (the type, then the encoded key or key pair); the work is done by
// the JDK's own providers. Each call answers 0 on success and a non-zero code on failure, as KmsLib expects.
package com.huawei.wisesecurity.ucs.kms.nativelib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class UcsKmsStore {
    // the library's inner key types (KeyAlgorithm.innerIndex)
    private static final int TYPE_EC = 2;

    private static final int TYPE_AES = 5;

    private static final int TYPE_HMAC = 6;

    // SignAlgorithm indexes
    private static final int SIGN_ECDSA = 1;

    private static final int SIGN_HMAC = 2;

    private static final long ERROR_PARAM = 1L;

    private static final long ERROR_NO_KEY = 2L;

    private static final long ERROR_IO = 3L;

    private static final long ERROR_CRYPTO = 4L;

    private static final SecureRandom RANDOM = new SecureRandom();

    private UcsKmsStore() {
    }

    private static File keyFile(String rootDir, String pkg, String alias) {
        return new File(new File(new File(rootDir, "ucs_kms"), String.valueOf(pkg)), alias);
    }

    /**
     * The stored key: [0] its type, [1] the secret or private key, [2] the public key (EC only).
     */
    private static Object[] read(String rootDir, String pkg, String alias) throws IOException {
        if (rootDir == null || alias == null) {
            return null;
        }
        File file = keyFile(rootDir, pkg, alias);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int type = in.readInt();
            byte[] secret = new byte[in.readInt()];
            in.readFully(secret);
            byte[] pub = new byte[in.readInt()];
            in.readFully(pub);
            return new Object[] {type, secret, pub};
        }
    }

    private static void write(File file, int type, byte[] secret, byte[] pub) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(type);
            out.writeInt(secret.length);
            out.write(secret);
            out.writeInt(pub.length);
            out.write(pub);
        }
    }

    static long kmsInit(String rootDir, String caller) {
        return rootDir == null ? ERROR_PARAM : 0L;
    }

    static long generateKey(int type, int keyLen, String rootDir, String pkg, String alias) {
        if (rootDir == null || alias == null) {
            return ERROR_PARAM;
        }
        try {
            File file = keyFile(rootDir, pkg, alias);
            if (type == TYPE_EC) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(keyLen, RANDOM);
                KeyPair pair = generator.generateKeyPair();
                write(file, type, pair.getPrivate().getEncoded(), pair.getPublic().getEncoded());
            } else if (type == TYPE_AES || type == TYPE_HMAC) {
                KeyGenerator generator = KeyGenerator.getInstance(type == TYPE_AES ? "AES" : "HmacSHA256");
                generator.init(keyLen, RANDOM);
                write(file, type, generator.generateKey().getEncoded(), new byte[0]);
            } else {
                return ERROR_PARAM;
            }
            return 0L;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return ERROR_CRYPTO;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    static long removeKey(int type, String rootDir, String pkg, String alias) {
        if (rootDir == null || alias == null) {
            return ERROR_PARAM;
        }
        return keyFile(rootDir, pkg, alias).delete() ? 0L : ERROR_NO_KEY;
    }

    static long getKeyInformation(String rootDir, String pkg, String alias, KmsLib.OutputParam out) {
        try {
            Object[] key = read(rootDir, pkg, alias);
            if (key == null) {
                return ERROR_NO_KEY;
            }
            out.setType((Integer) key[0]);
            return 0L;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    static long getPublickey(String rootDir, String pkg, String alias, KmsLib.OutputParam out) {
        try {
            Object[] key = read(rootDir, pkg, alias);
            if (key == null) {
                return ERROR_NO_KEY;
            }
            if ((Integer) key[0] != TYPE_EC) {
                return ERROR_PARAM;
            }
            out.setBytes((byte[]) key[2]);
            return 0L;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    static long signData(int signAlg, byte[] data, String rootDir, String pkg, String alias, KmsLib.OutputParam out) {
        try {
            Object[] key = read(rootDir, pkg, alias);
            if (key == null) {
                return ERROR_NO_KEY;
            }
            int type = (Integer) key[0];
            if (signAlg == SIGN_ECDSA && type == TYPE_EC) {
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec((byte[]) key[1])));
                signature.update(data);
                out.setBytes(signature.sign());
                return 0L;
            }
            if (signAlg == SIGN_HMAC && type == TYPE_HMAC) {
                return doHmac(data, rootDir, pkg, alias, out);
            }
            return ERROR_PARAM;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return ERROR_CRYPTO;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    static long doHmac(byte[] data, String rootDir, String pkg, String alias, KmsLib.OutputParam out) {
        try {
            Object[] key = read(rootDir, pkg, alias);
            if (key == null) {
                return ERROR_NO_KEY;
            }
            if ((Integer) key[0] != TYPE_HMAC) {
                return ERROR_PARAM;
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((byte[]) key[1], "HmacSHA256"));
            out.setBytes(mac.doFinal(data));
            return 0L;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return ERROR_CRYPTO;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    /**
     * AES-GCM with the stored key: mode 1 encrypts, 2 decrypts; the tag length is in bytes.
     */
    static long crypt(int mode, int tagLen, byte[] data, byte[] iv, byte[] aad, String rootDir, String pkg, String alias,
        KmsLib.OutputParam out) {
        try {
            Object[] key = read(rootDir, pkg, alias);
            if (key == null) {
                return ERROR_NO_KEY;
            }
            if ((Integer) key[0] != TYPE_AES || (mode != 1 && mode != 2) || data == null || iv == null) {
                return ERROR_PARAM;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec((byte[]) key[1], "AES"), new GCMParameterSpec(tagLen * 8, iv));
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            out.setBytes(cipher.doFinal(data));
            return 0L;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return ERROR_CRYPTO;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    static long getRandom(int len, KmsLib.OutputParam out) {
        if (len < 0) {
            return ERROR_PARAM;
        }
        byte[] bytes = new byte[len];
        RANDOM.nextBytes(bytes);
        out.setBytes(bytes);
        return 0L;
    }
}
