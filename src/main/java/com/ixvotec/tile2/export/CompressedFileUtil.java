/*
 * Packs a list of files and directories into one zip archive. compressedFile opens the target and
 * hands each non-null source path to createCompressedFile, which recurses through directories and
 * streams file bytes into the shared ZipOutputStream. Each source becomes a top-level entry named
 * after its last path segment, with its contents nested beneath it. If no source reports success,
 * the target zip is deleted.
 */
package com.ixvotec.tile2.export;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressedFileUtil {
    /**
     * 压缩文件和文件夹
     *
     * @param resourcesPathList 源文件列表
     * @param targetPath        目标zip文件
     * @return true 成功
     */
    public boolean compressedFile(ArrayList<String> resourcesPathList,
                                  String targetPath) {
        // Starts false and is OR-ed with each source's result, so one successful source is enough
        // to return true; an empty list leaves it false and the output is deleted.
        boolean bRes = false;
        ZipOutputStream out = null;
        FileOutputStream outputStream = null;
        File outputFile = null;
        try {
            outputFile = new File(targetPath);
            outputStream = new FileOutputStream(outputFile);
            // Every entry is written through this one stream, so createCompressedFile relies on
            // the caller to close it, which finishes the archive.
            out = new ZipOutputStream(new BufferedOutputStream(outputStream));
            for (String resourcesPath : resourcesPathList) {
                if (resourcesPath != null) {
                    File resourcesFile = new File(resourcesPath);
                    // The entry name is only the file's own name, so "/sdcard/ccrash" becomes the
                    // entry "ccrash/" and its child "a.txt" becomes "ccrash/a.txt".
                    bRes |= createCompressedFile(out, resourcesFile, resourcesFile.getName());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!bRes) {
            // Also reached when opening the target throws FileNotFoundException, because bRes is
            // then still false.
            outputFile.delete();
        }
        return bRes;
    }

    /**
     * 递归压缩文件夹
     *
     * @param out           输出流
     * @param file          目标文件
     * @param parentFileDir 父文件目录
     */
    public boolean createCompressedFile(ZipOutputStream out, File file, String parentFileDir) {
        // Starts true, so OR-ing in child results leaves a directory at true; only an IOException
        // while writing the directory makes it false.
        boolean bRes = true;
        if (file.isDirectory()) {
            try {
                File[] files = file.listFiles();
                // A directory gets its own entry ending in "/" before its children, so empty
                // directories still appear in the archive.
                out.putNextEntry(new ZipEntry(parentFileDir + "/"));
                // With an empty prefix, children are named by their own names alone; otherwise
                // they are named "prefix/child".
                String fileDir = parentFileDir.length() == 0 ? "" : parentFileDir
                        + "/";
                // 无权限读取的目录 listFiles 返回 null
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        bRes |= createCompressedFile(out, files[i],
                                fileDir + files[i].getName());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                bRes = false;
            }
        } else {
            // A path that is neither a directory nor an existing file adds no entry and still
            // returns true.
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    out.putNextEntry(new ZipEntry(parentFileDir));
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = fis.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    // Any read or write error marks only this file as failed; the partly written
                    // entry stays in the stream.
                    bRes = false;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bRes;
    }
}
