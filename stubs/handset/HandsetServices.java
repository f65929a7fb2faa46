/*
 * Stand-in for what a handset gives the library and MicroEmulator does not: one
 * MicroEmulator --impl class that sets up the file system (MicroEmulator's JSR-75,
 * rooted at the folder named by the system property "handset.fsroot" when it is
 * set, with its root e:/, behind FileConnector), the phone book behind JSR-75 PIM and SMS sending.
 */
package handset;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;

public class HandsetServices implements ImplementationInitialization {
    public static final String FS_ROOT_PROPERTY = "handset.fsroot";

    public void registerImplementation(Map parameters) {
        Map fsParameters = new HashMap();
        if (parameters != null) {
            fsParameters.putAll(parameters);
        }
        if (System.getProperty(FS_ROOT_PROPERTY) != null) {
            // the handset's memory card: the root e:/
            new File(System.getProperty(FS_ROOT_PROPERTY), "e:").mkdirs();
            fsParameters.put("fsRoot", System.getProperty(FS_ROOT_PROPERTY));
        }
        new FileSystem().registerImplementation(fsParameters);
        // replacing MicroEmulator's file connector unloads it, which clears its property
        ImplFactory.registerGCF("file", new FileConnector(ImplFactory.getCGFImplementation("file:///")));
        MIDletSystemProperties.setProperty("microedition.io.file.FileConnection.version", "1.0");
        ImplFactory.registerGCF("sms", new SmsOutbox());
        MIDletSystemProperties.setProperty("microedition.pim.version", "1.0");
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }
}
