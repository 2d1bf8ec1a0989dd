/*
 * Covers two FileUtil paths. The first is decryptFile, run on a file that holds a 16-byte IV
 * followed by AES-CBC ciphertext and is built by encrypted from the same key text passed through
 * FileUtil.keyBytes. The correct key must return the exact plain bytes; a wrong key must return
 * false and leave no target file. The second is createFile, which must refuse a second file in a
 * folder that already took its one file and a folder path climbing out of its base, without
 * touching the file already made.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    private File encrypted(Context context, byte[] plain) throws Exception {
        // The IV bytes are i * 7: 0, 7, 14, up to 105.
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = (byte) (i * 7);
        }
        // PKCS5 padding always adds 1 to 16 bytes; 70000 is a multiple of 16, so a whole extra
        // block makes 70016 ciphertext bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FileUtil.keyBytes(KEY), "AES"), new IvParameterSpec(iv));
        File file = new File(context.getCacheDir(), "material.zip.enc");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(iv);
            out.write(cipher.doFinal(plain));
        }
        return file;
    }

    @Test
    public void downloadedMaterialDecryptsWithItsKeyAndNotWithAnother() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Filled with i % 251; because 251 is prime, the pattern never lines up with 16-byte or
        // power-of-two boundaries, so a shifted or repeated chunk would fail the comparison.
        byte[] plain = new byte[70000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i % 251);
        }
        File source = encrypted(context, plain);
        File target = new File(context.getCacheDir(), "material.zip");

        assertTrue(FileUtil.decryptFile(source, target, KEY));
        assertArrayEquals(plain, Files.readAllBytes(target.toPath()));

        File wrong = new File(context.getCacheDir(), "wrong.zip");
        // Replacing each '0' character gives different key text, so decryption must fail.
        assertFalse(FileUtil.decryptFile(source, wrong, KEY.replace('0', '1')));
        assertFalse(wrong.exists());
    }

    @Test
    public void createFileRefusesPathsLeavingItsFolderAndFullFolders() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // With a last argument of 1, a.json fills the folder, so the later call for b.json throws
        // FileCreateException and creates nothing.
        File file = FileUtil.createFile(context, true, "content/test", "a.json", 1L);
        assertTrue(file.isFile());
        FileUtil.writeDataToFile("{}", file);
        assertArrayEquals("{}".getBytes(StandardCharsets.UTF_8), FileUtil.fileToByteArray(file.getPath()));
        try {
            FileUtil.createFile(context, true, "content/test", "b.json", 1L);
            throw new AssertionError("a full folder took a file");
        } catch (FileUtil.FileCreateException expected) {
            assertFalse(new File(file.getParentFile(), "b.json").exists());
        }
        try {
            // "content/../.." climbs above the base folder; the limit of 10 leaves room, so the
            // InvalidFileException comes from the path alone.
            FileUtil.createFile(context, true, "content/../..", "c.json", 10L);
            throw new AssertionError("a path out of the folder was taken");
        } catch (FileUtil.InvalidFileException expected) {
            assertTrue(file.exists());
        }
    }
}
