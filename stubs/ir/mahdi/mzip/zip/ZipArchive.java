// Stand-in for ir.mahdi.mzip.zip.ZipArchive (not served): adds a file or folder to a zip with java.util.zip (which writes no encrypted entries: the password is not applied).
package ir.mahdi.mzip.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipArchive {

    /** Adds {@code targetPath} (a file, or a folder with its contents) to {@code destinationFilePath}, keeping the entries it already has. */
    public void zip(String targetPath, String destinationFilePath, String password) {
        // The password is never read, so every entry is written unencrypted; the library uses it
        // to encrypt the entries it adds.
        File target = new File(targetPath);
        File destination = new File(destinationFilePath);
        File temp = new File(destinationFilePath + ".tmp");
        try {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
                Set<String> added = new HashSet<>();
                add(out, target, target.getName(), added);
                if (destination.exists()) {
                    try (ZipFile old = new ZipFile(destination)) {
                        for (Enumeration<? extends ZipEntry> e = old.entries(); e.hasMoreElements(); ) {
                            ZipEntry entry = e.nextElement();
                            if (added.add(entry.getName())) {
                                try (InputStream in = old.getInputStream(entry)) {
                                    write(out, entry.getName(), in);
                                }
                            }
                        }
                    }
                }
            }
            if (!temp.renameTo(destination)) {
                destination.delete();
                temp.renameTo(destination);
            }
        } catch (IOException e) {
            temp.delete();
        }
    }

    private static void add(ZipOutputStream out, File file, String name, Set<String> added) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) add(out, child, name + "/" + child.getName(), added);
            }
        } else if (added.add(name)) {
            try (InputStream in = new FileInputStream(file)) {
                write(out, name, in);
            }
        }
    }

    private static void write(ZipOutputStream out, String name, InputStream in) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        out.closeEntry();
    }
}
