// Replacement of the app's own cloud servers for running and testing on this machine: the data folder the replacement
// server answers from (JSON records and files a tester puts there) and records what the app sends into.
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One folder: JSON arrays of records (materials/columns.json, records/comments.json ...), files to download (served
 * under /files/), and the encrypted copies of the files whose records name a key (encrypted/).
 */
class DataFolder {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final int IV_LENGTH = 16;

    private static final int KEY_LENGTH = 32;

    private final File root;

    DataFolder(File root) {
        this.root = root;
    }

    File file(String relativePath) throws IOException {
        File file = new File(root, relativePath);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            throw new IOException("outside the data folder: " + relativePath);
        }
        return file;
    }

    /**
     * The records of a JSON array file; an empty array when the file is missing.
     */
    synchronized JsonArray records(String name) throws IOException {
        JsonElement element = json(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /**
     * The JSON a file holds, or null when there is no such file.
     */
    synchronized JsonElement json(String name) throws IOException {
        File file = file(name);
        if (!file.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    synchronized void write(String name, JsonArray records) throws IOException {
        File file = file(name);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can not make " + parent);
        }
        Files.write(file.toPath(), GSON.toJson(records).getBytes(StandardCharsets.UTF_8));
    }

    synchronized void append(String name, JsonObject record) throws IOException {
        JsonArray records = records(name);
        records.add(record);
        write(name, records);
    }

    synchronized File save(String relativePath, byte[] content) throws IOException {
        File file = file(relativePath);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can not make " + parent);
        }
        // written outside its folder and moved in whole, so that a reader never finds it half written
        Path part = Files.createTempFile(root.toPath(), "save", ".part");
        Files.write(part, content);
        Files.move(part, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return file;
    }

    /**
     * The file a record's download is served from: its "file" as it is, or, when the record names a "key", the file
     * encrypted the way the client decrypts it (16-byte IV, then AES-256/CBC/PKCS5; the key's hex digits give its
     * bytes, other text its UTF-8 bytes, zero padded to 32). The encrypted copy is made once and kept in encrypted/.
     */
    synchronized File served(String relativePath, String key) throws IOException {
        File plain = file(relativePath);
        if (!plain.isFile()) {
            throw new IOException("no file " + relativePath);
        }
        if (key == null || key.isEmpty()) {
            return plain;
        }
        File encrypted = file("encrypted/" + relativePath);
        if (encrypted.isFile() && encrypted.lastModified() >= plain.lastModified()) {
            return encrypted;
        }
        File parent = encrypted.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can not make " + parent);
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        try (OutputStream out = Files.newOutputStream(encrypted.toPath())) {
            out.write(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
            try (OutputStream cipherOut = new CipherOutputStream(out, cipher)) {
                Files.copy(plain.toPath(), cipherOut);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return encrypted;
    }

    /**
     * The path under the folder, with forward slashes, of a file in it.
     */
    String relative(File file) throws IOException {
        String rootPath = root.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().substring(rootPath.length()).replace(File.separatorChar, '/');
    }

    static byte[] keyBytes(String key) {
        byte[] raw;
        if (key.length() % 2 == 0 && key.matches("[0-9a-fA-F]+")) {
            raw = new byte[key.length() / 2];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
            }
        } else {
            raw = key.getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[KEY_LENGTH];
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, KEY_LENGTH));
        return bytes;
    }

    /**
     * SHA-256 of a file in lower-case hex, as the client checks a download.
     */
    static String sha256(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
