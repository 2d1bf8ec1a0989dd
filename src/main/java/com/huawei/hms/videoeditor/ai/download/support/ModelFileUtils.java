/*
 * Static helpers with no shared state. decompress streams each zip entry through copy.
 * getFolderSha256 walks the tree with digestFolder, which hashes each file with getFileSha256 and
 * feeds path and hex into one running digest; toHex renders both digests. Failures become null or
 * false instead of exceptions, and most are logged.
 */
package com.huawei.hms.videoeditor.ai.download.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.security.auth.x500.X500Principal;

/**
 * File helpers of the model store: unpacking a downloaded archive, SHA-256 of a file or of a whole
 * folder, reading certificates and their subject attributes, and deleting files or folders.
 */
public class ModelFileUtils {
    private static final String TAG = "AISDK_MODEL_ModelFileUtils";

    private static final int BUFFER_SIZE = 8192;

    /**
     * Unpacks the zip archive into the folder (entries that would leave it are refused) and
     * returns the folder's path, or null when unpacking fails.
     */
    public static String decompress(File zipFile, File targetFolder) {
        if (zipFile == null || targetFolder == null) {
            return null;
        }
        // An existing folder is reused: files already in it stay, and same-named ones get
        // overwritten.
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            SmartLog.e(TAG, "decompress mkdirs failed");
            return null;
        }
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            // The trailing separator makes the prefix test exact, e.g. with root /data/m/ an entry
            // resolving to /data/m2/x fails it.
            String rootPath = targetFolder.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(targetFolder, entry.getName());
                // A name such as ../x resolves outside the root and aborts the whole unpack with
                // null; entries written before it remain on disk.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    SmartLog.e(TAG, "decompress entry outside target folder");
                    return null;
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        return null;
                    }
                    continue;
                }
                // Parent folders are made here because an archive need not list directory entries
                // before their files.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return null;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // copy writes only this entry's bytes.
                    copy(zis, os);
                }
            }
            return targetFolder.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "decompress failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies until end of input and closes neither stream; callers own both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static X509Certificate parseCertificate(byte[] data) {
        // Null or empty input and unparsable data all give null.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(data));
        } catch (CertificateException e) {
            SmartLog.e(TAG, "parseCertificate failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the certificate's subject holds attribute (e.g. "CN", "OU") with exactly value.
     */
    public static boolean checkCertAttribute(X509Certificate cert, String attribute, String value) {
        if (cert == null || attribute == null || value == null) {
            return false;
        }
        // RFC 2253 form lists attributes as comma-separated pairs, with commas inside values
        // escaped, e.g. CN=a,OU=x\,y.
        String subject = cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
        String prefix = attribute.toUpperCase(Locale.ENGLISH) + "=";
        // The lookbehind splits only on unescaped commas; backslashes are then stripped, so
        // OU=x\,y matches the value "x,y". Attribute names compare case-insensitively, values
        // exactly.
        for (String part : subject.split("(?<!\\\\),")) {
            String item = part.trim();
            if (item.toUpperCase(Locale.ENGLISH).startsWith(prefix)
                && value.equals(item.substring(prefix.length()).replace("\\", ""))) {
                return true;
            }
        }
        return false;
    }

    public static String getFileSha256(File file) {
        // Directories and missing files give null.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Gives 64 lowercase hex characters.
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            SmartLog.e(TAG, "getFileSha256 failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * SHA-256 over the relative path and the content hash of every file below the folder, taken
     * in name order, so the same tree always gives the same value.
     */
    public static String getFolderSha256(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (!digestFolder(digest, folder, "")) {
                return null;
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static boolean digestFolder(MessageDigest digest, File folder, String relative) {
        // An unreadable folder makes listFiles return null, and then the whole folder hash is
        // null.
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        // File compares by pathname, so children of one folder are sorted by name.
        Arrays.sort(files);
        for (File child : files) {
            // Paths start with a slash, e.g. /sub/a.bin; empty folders add nothing, so adding one
            // leaves the hash unchanged.
            String path = relative + "/" + child.getName();
            if (child.isDirectory()) {
                if (!digestFolder(digest, child, path)) {
                    return false;
                }
            } else {
                String hash = getFileSha256(child);
                if (hash == null) {
                    return false;
                }
                digest.update(path.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                digest.update(hash.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return true;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned, so each byte yields two digits, e.g.
            // -1 gives ff and 15 gives 0f.
            sb.append(String.format(Locale.ENGLISH, "%02x", b));
        }
        return sb.toString();
    }

    public static boolean deleteFile(File file) {
        // A null or absent file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        // Children go first because a folder must be empty to be deleted; the first failure stops
        // the walk and returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteFile(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }
}
