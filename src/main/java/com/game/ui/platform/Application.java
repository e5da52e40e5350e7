/*
 * Resolves every save path through getStorageDir, which reads the property afresh on each call, so
 * a changed property applies to later files. saveFile creates the folders it needs and overwrites
 * the file; readFile returns the whole file or null. Neither throws, because I/O errors are
 * printed and swallowed.
 */
package com.game.ui.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The platform's file storage: files under the save directory of this machine, named by a
 * folder and a file name.
 */
public class Application {

    /**
     * The save directory: system property "game.save.dir", else ".saves" in the user's home.
     */
    public static File getStorageDir() {
        String dir = System.getProperty("game.save.dir");
        if (dir == null) {
            // With no property and a home of /home/u, the directory is /home/u/.saves.
            dir = System.getProperty("user.home") + File.separator + ".saves";
        }
        return new File(dir);
    }

    public void saveFile(String dir, String name, byte[] data) {
        File file = new File(new File(getStorageDir(), dir), name);
        // Creates the folder and any missing parents so the write can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] readFile(String dir, String name) {
        File file = new File(new File(getStorageDir(), dir), name);
        // A missing file, or a directory with that name, gives null, the same as a read error.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
