/*
 * open creates the records directory under Application's save directory. Each record id maps to
 * one file named by the id followed by the type, so id 3 of type ".dat" is records/3.dat. write
 * overwrites that file with the given slice, and read returns its whole contents.
 */
package com.game.ui.canvas;

import com.game.ui.platform.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A record store of one type: record id is kept in the file "records/id+type" under the save
 * directory.
 */
public class RecordFile {
    private File dir;
    private String type;

    private RecordFile(File dir, String type) {
        this.dir = dir;
        this.type = type;
    }

    public static RecordFile open(String type) {
        File dir = new File(Application.getStorageDir(), "records");
        dir.mkdirs();
        return new RecordFile(dir, type);
    }

    public void write(int id, byte[] data, int off, int len) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, id + type))) {
            out.write(data, off, len);
        }
    }

    public byte[] read(int id) throws IOException {
        File file = new File(dir, id + type);
        // A missing record gives null rather than an exception. A failed read or write throws
        // IOException to the caller.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    public void close() {
        dir = null;
    }
}
