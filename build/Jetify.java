import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * What Android's build does to a library made for the support library (its "jetifier"), for the
 * names given: each class of the jar is rewritten to refer to the AndroidX class instead.
 * Usage: java -cp asm.jar:asm-commons.jar Jetify.java JAR OLD=NEW...   (names with slashes)
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Map<String, String> names = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            names.put(args[i].split("=")[0], args[i].split("=")[1]);
        }
        Path jar = Path.of(args[0]);
        Path out = Files.createTempFile("jetified", ".jar");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, new SimpleRemapper(names)), 0);
                    bytes = writer.toByteArray();
                }
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
            }
        }
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }
}
