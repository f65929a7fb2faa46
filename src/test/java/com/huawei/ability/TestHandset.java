/*
 * Starts MicroEmulator inside the JVM with no UI, at most once, so tests can call the library's
 * handset APIs. boot empties the e: folder under FS_ROOT and passes FS_ROOT to the handset
 * services through the "handset.fsroot" system property. It then builds an emulator context with a
 * headless display, initialises Common with in-memory record stores and handset.HandsetServices,
 * and creates a MIDlet. Tests use cleanFolder to reset any folder under e:/ between cases.
 */
package com.huawei.ability;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Boots MicroEmulator once per JVM, as its Headless launcher does, with the handset's stand-ins. */
public final class TestHandset {
    /** The folder under which the handset's file roots lie; it holds the root e:/. */
    public static final File FS_ROOT = new File("target/handset-fs").getAbsoluteFile();
    /**
     * The file-connection URL of the e:/ root, which lies in the folder named "e:" under FS_ROOT.
     */
    public static final String ROOT = "file:///e:/";

    /**
     * Read and written only inside the synchronized boot, so test classes that boot concurrently
     * still start the emulator once.
     */
    private static boolean booted = false;

    private TestHandset() {
    }

    /** Boots the handset with an empty e:/ root. */
    public static synchronized void boot() {
        if (booted) {
            return;
        }
        cleanFolder("");
        // This must come before initParams, since HandsetServices is registered there and reads
        // this property to root its file system.
        System.setProperty("handset.fsroot", FS_ROOT.getPath());
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return TestHandset.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // "--rms memory" keeps record stores in memory, so each JVM starts with none; "--impl"
        // names the class that sets up files, SMS and the phone book.
        List args = new ArrayList(Arrays.asList("--rms", "memory", "--impl", "handset.HandsetServices"));
        new Common(context).initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // the library runs inside the handset app's MIDlet (bundled resources are found through it)
        new MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        };
        // This is set only after a full boot, so if a step above throws, a later call tries again.
        booted = true;
    }

    /** A folder on the handset's e:/ root (the root itself for ""), emptied. */
    public static File cleanFolder(String name) {
        // On the host disk the e:/ root is a folder literally named "e:".
        File dir = new File(new File(FS_ROOT, "e:"), name);
        delete(dir);
        dir.mkdirs();
        return dir;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        // Children go first because File.delete fails on a non-empty folder; for a path that
        // doesn't exist, listFiles gives null and delete just returns false, so cleaning a new
        // folder works.
        f.delete();
    }
}
