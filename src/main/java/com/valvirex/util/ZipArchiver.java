/*
 * Writes files, whole directory trees and text entries into a zip file. The output stream opens
 * lazily on the first add, which creates the target's parent directories. Entries are named
 * relative to the parent of each added item. writeText does nothing until an add has opened the
 * stream, and close ends the archive.
 */
package com.valvirex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {

    private File target;
    private ZipOutputStream zipStream;

    public ZipArchiver(File target) {
        if(target == null) {
            throw new IllegalArgumentException();
        }
        this.target = target;
    }

    private void addDirectory(String rootPath, File dir) throws IOException {
        // zip directory entries end with '/'
        ZipEntry entry = new ZipEntry(relativePath(rootPath, dir.getPath()) + "/");
        entry.setSize(0);
        zipStream.putNextEntry(entry);
        zipStream.closeEntry();

        // Recurses depth-first, so every directory entry precedes the entries inside it.
        for(File f : Arrays.asList(dir.listFiles())) {
            if(f.isDirectory()) {
                addDirectory(rootPath, f);
            } else {
                addFile(rootPath, f);
            }
        }

    }

    private String relativePath(String rootPath, String target) {
        // Strips the root prefix and one leading separator: root "/a" and target "/a/b/c.txt" give
        // "b/c.txt", joined with File.separator.
        String name = target.substring(rootPath.length());
        return name.startsWith(File.separator) ? name.substring(File.separator.length()) : name;
    }

    private void addFile(String rootPath, File f) throws IOException {
        ZipEntry entry = new ZipEntry(relativePath(rootPath, f.getPath()));
        zipStream.putNextEntry(entry);
        FileInputStream inStream = new FileInputStream(f);
        // IoUtil.copy logs read errors instead of throwing, so a failed read still closes the
        // entry with whatever was copied.
        IoUtil.copy(inStream, zipStream);
        inStream.close();
        zipStream.closeEntry();
    }

    public void close() {
        if (zipStream != null){
            IoUtil.closeQuietly(zipStream);
            // Dropping the stream means a later add opens a new one, which truncates the target
            // and restarts the archive.
            zipStream = null;
        }
    }

    public void add(File f) throws IOException {
        if(f == null) {
            throw new IllegalArgumentException();
        }

        if(!f.canRead()) {
            throw new FileNotFoundException("can't read " + f.getAbsolutePath());
        }

        if(zipStream == null) {
            target.getParentFile().mkdirs();
            // FileOutputStream is opened without append, so any existing target content is
            // replaced.
            zipStream = new ZipOutputStream(new FileOutputStream(target));
        }

        if(f.isDirectory()) {
            // Using the parent as the root keeps the item's own name, so adding "/data/logs"
            // yields "logs/" and "logs/x.txt".
            addDirectory(f.getParent(), f);
        } else {
            addFile(f.getParent(), f);
        }
    }

    public void writeText(String name, String content) throws IOException {
        if(zipStream != null) {
            zipStream.putNextEntry(new ZipEntry(name));
            // The PrintWriter is flushed but not closed, because closing it would close zipStream;
            // the text is encoded with the platform default charset.
            PrintWriter printer = new PrintWriter(zipStream);
            printer.print(content);
            printer.flush();
            zipStream.closeEntry();
        }
    }
}
