/*
 * Stand-in layer over MicroEmulator's JSR-75 FileConnection: every call is passed on,
 * except the two that microemu-jsr-75 2.0.4 gets wrong on this handset:
 * availableSize() of a file that does not exist yet (it answers 0; here: the free space
 * of the file system it would be on), and list(filter, includeHidden) (it ignores the
 * filter; here: only the names that match it, '*' any run of characters).
 */
package handset;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

public class FileConnector extends ConnectorAdapter {
    private final ConnectorDelegate files;

    public FileConnector(ConnectorDelegate files) {
        this.files = files;
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        Connection c = files.open(name, mode, timeouts);
        return c instanceof FileConnection ? new Layer((FileConnection) c) : c;
    }

    /** Whether the name matches the filter: '*' stands for any run of characters. */
    static boolean matches(String filter, String name) {
        int star = filter.indexOf('*');
        if (star == -1) {
            return filter.equals(name);
        }
        if (!name.startsWith(filter.substring(0, star))) {
            return false;
        }
        String rest = filter.substring(star + 1);
        for (int i = star; i <= name.length(); i++) {
            if (matches(rest, name.substring(i))) {
                return true;
            }
        }
        return false;
    }

    private class Layer implements FileConnection {
        private final FileConnection fc;

        Layer(FileConnection fc) {
            this.fc = fc;
        }

        public long availableSize() {
            if (fc.exists()) {
                return fc.availableSize();
            }
            String url = fc.getURL();
            String parent = url.substring(0, url.lastIndexOf('/', url.length() - 2) + 1);
            try {
                FileConnection p = (FileConnection) open(parent, javax.microedition.io.Connector.READ, false);
                try {
                    return p.availableSize();
                } finally {
                    p.close();
                }
            } catch (IOException e) {
                return 0;
            }
        }

        public Enumeration list(String filter, boolean includeHidden) throws IOException {
            Vector names = new Vector();
            for (Enumeration e = fc.list(filter, includeHidden); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                String bare = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
                if (matches(filter, bare)) {
                    names.addElement(name);
                }
            }
            return names.elements();
        }

        public boolean isOpen() {
            return fc.isOpen();
        }

        public InputStream openInputStream() throws IOException {
            return fc.openInputStream();
        }

        public DataInputStream openDataInputStream() throws IOException {
            return fc.openDataInputStream();
        }

        public OutputStream openOutputStream() throws IOException {
            return fc.openOutputStream();
        }

        public DataOutputStream openDataOutputStream() throws IOException {
            return fc.openDataOutputStream();
        }

        public OutputStream openOutputStream(long byteOffset) throws IOException {
            return fc.openOutputStream(byteOffset);
        }

        public long totalSize() {
            return fc.totalSize();
        }

        public long usedSize() {
            return fc.usedSize();
        }

        public long directorySize(boolean includeSubDirs) throws IOException {
            return fc.directorySize(includeSubDirs);
        }

        public long fileSize() throws IOException {
            return fc.fileSize();
        }

        public boolean canRead() {
            return fc.canRead();
        }

        public boolean canWrite() {
            return fc.canWrite();
        }

        public boolean isHidden() {
            return fc.isHidden();
        }

        public void setReadable(boolean readable) throws IOException {
            fc.setReadable(readable);
        }

        public void setWritable(boolean writable) throws IOException {
            fc.setWritable(writable);
        }

        public void setHidden(boolean hidden) throws IOException {
            fc.setHidden(hidden);
        }

        public Enumeration list() throws IOException {
            return fc.list();
        }

        public void create() throws IOException {
            fc.create();
        }

        public void mkdir() throws IOException {
            fc.mkdir();
        }

        public boolean exists() {
            return fc.exists();
        }

        public boolean isDirectory() {
            return fc.isDirectory();
        }

        public void delete() throws IOException {
            fc.delete();
        }

        public void rename(String newName) throws IOException {
            fc.rename(newName);
        }

        public void truncate(long byteOffset) throws IOException {
            fc.truncate(byteOffset);
        }

        public void setFileConnection(String fileName) throws IOException {
            fc.setFileConnection(fileName);
        }

        public String getName() {
            return fc.getName();
        }

        public String getPath() {
            return fc.getPath();
        }

        public String getURL() {
            return fc.getURL();
        }

        public long lastModified() {
            return fc.lastModified();
        }

        public void close() throws IOException {
            fc.close();
        }
    }
}
