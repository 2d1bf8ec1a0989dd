/*
 * Copies a jar entry by entry into a new jar, renaming class references in every .class entry
 * through ASM and writing every other entry's bytes unchanged under the same name. main builds a
 * Remapper over the NAMES prefix table, reads args[0] as a zip stream and writes each entry to
 * args[1]. ClassRemapper calls map for each internal class name it meets, so superclasses,
 * descriptors and constant references are renamed alike.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step (prepare.sh): what Gradle's Jetifier does for an AAR built against the old support library. Rewrites the
 * support-library class names in a classes.jar to their AndroidX and material names.
 * usage: java -cp ASM_JARS build/Jetify.java IN.jar OUT.jar
 */
public class Jetify {
    /**
     * Checked top to bottom and the first matching prefix wins, so whole-class entries must stay
     * above the package entries that also match them: with the order swapped,
     * android/support/v4/view/ViewPager would become androidx/core/view/ViewPager.
     */
    private static final String[][] NAMES = {
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] pair : NAMES) {
                    if (name.startsWith(pair[0])) {
                        // The rest of the name follows the new prefix, so nested classes move too:
                        // android/support/v4/view/ViewPager$OnPageChangeListener becomes
                        // androidx/viewpager/widget/ViewPager$OnPageChangeListener.
                        return pair[1] + name.substring(pair[0].length());
                    }
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
