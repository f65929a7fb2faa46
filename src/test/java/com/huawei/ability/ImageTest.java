/*
 * Checks the image helpers against a bundled 20 by 10 logo and a local test server that serves the
 * same PNG bytes. Class setup runs once before any test: it boots the test handset, gets the file
 * manager instance and registers the cover path on the server. The server is stopped once after
 * all tests. The tests cover zooming and fitting the bundled logo, fetching a remote image that is
 * saved under the picture folder and then read back without a second download, the shade gradient,
 * and the file-name character filter.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.filemanager.ClientFileManager;
import com.huawei.ability.image.ImageManager;
import com.huawei.ability.image.ImageProcess;
import com.huawei.ability.logger.FileSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageTest {
    private static TestServer server;
    private static byte[] png;

    @BeforeClass
    public static void setUp() throws Exception {
        TestHandset.boot();
        // The returned instance is dropped; the call only makes sure the file manager exists
        // before images are fetched and saved.
        ClientFileManager.getInstance();
        server = new TestServer();
        png = Files.readAllBytes(new File("src/test/resources/images/logo.png").toPath());
        server.serve("/pic/cover.png", "image/png", png);
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    /**
     * Reads one ARGB pixel through getRGB into a one-element buffer: offset 0, scan length 1, and
     * a 1 by 1 region at (x, y).
     */
    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void bundledImageAndItsZooms() {
        Image logo = ImageManager.getImage("logo");
        assertEquals(20, logo.getWidth());
        assertEquals(10, logo.getHeight());
        assertNull(ImageManager.getImage("none"));
        // Stretching 20 to 40 doubles each source column, so the seam between the logo's two
        // colours is expected between x 19 and x 20.
        Image big = ImageManager.zoomImage(logo, 40, 5);
        assertEquals(40, big.getWidth());
        assertEquals(5, big.getHeight());
        assertEquals(0xFFFF0000, pixel(big, 19, 4));
        assertEquals(0xFF0000FF, pixel(big, 20, 0));
        // Zooming to the image's own size returns the same instance, not a copy.
        assertSame(logo, ImageManager.zoomImage(logo, 20, 10));
        // Fitting 20 by 10 into an 8 by 30 box is expected to give 8 by 10, and a box larger than
        // the image returns the same instance.
        Image fitted = ImageManager.zoomOutImageSize(logo, 8, 30);
        assertEquals(8, fitted.getWidth());
        assertEquals(10, fitted.getHeight());
        assertSame(logo, ImageManager.zoomOutImageSize(logo, 30, 30));
        assertEquals(20, FileSystem.loadResImage("images/logo.png").getWidth());
    }

    @Test
    public void fetchedImageIsSavedAndReadFromThePictureFolder() throws Exception {
        String url = server.url("/pic/cover.png");
        // The first call returns a 20-wide image at once, and the listener then reports "cover
        // finish" with the body text and its length.
        Image first = ImageManager.getImage(url, "logo", HttpTest.LISTENER, "cover");
        assertEquals(20, first.getWidth());
        assertEquals("cover finish " + new String(png) + " " + png.length, HttpTest.events.poll(10, TimeUnit.SECONDS));
        String saved = ImageManager.filtSpecialChar(url.substring(7));
        File file = new File(TestHandset.FS_ROOT, ClientFileManager.dirPicture.substring("file:///".length()) + saved);
        // Waits up to about two seconds (100 times 20 ms) for the saved file to reach the full
        // length, because it may still be growing when the listener event arrives.
        for (int i = 0; i < 100 && file.length() < png.length; i++) {
            Thread.sleep(20);
        }
        // The second call still gives a 20-wide image, and no listener event comes within 200 ms,
        // so the image came from the saved file and not from the server.
        Image second = ImageManager.getImage(url, "none", HttpTest.LISTENER, "cover");
        assertEquals(20, second.getWidth());
        assertEquals(null, HttpTest.events.poll(200, TimeUnit.MILLISECONDS));
        assertEquals(20, FileSystem.loadImage(ClientFileManager.dirPicture + saved).getWidth());

        assertEquals(20, ImageManager.getOnceImage(url, "logo", HttpTest.LISTENER, "once").getWidth());
        assertEquals("once finish " + new String(png) + " " + png.length, HttpTest.events.poll(10, TimeUnit.SECONDS));
        // An empty URL still yields a 20-wide image.
        assertEquals(20, ImageManager.getImage("", "logo", HttpTest.LISTENER, "x").getWidth());
    }

    @Test
    public void shadeFadesColourAndAlpha() {
        // Builds a 4 by 200 shade from the start colour to the end colour: the first pixel must
        // equal the start colour, and the last pixel at (3, 199) must have faded in both colour
        // and alpha.
        Image shade = ImageProcess.getShadeImage(4, 200, 0xFFFF0000, 0x000000FF);
        assertEquals(0xFFFF0000, pixel(shade, 0, 0));
        assertEquals(0x010100FD, pixel(shade, 3, 199));
    }

    @Test
    public void specialCharactersAreReplaced() {
        assertEquals("127.0.0.1~80~a~b~c~d~e~f~g~h", ImageManager.filtSpecialChar("127.0.0.1:80/a\\b<c>d*e?f|g%h"));
        assertEquals("host~p.png", ImageManager.filtSpecialChar("xhttp://host/p.png"));
        assertTrue(ImageManager.filtSpecialChar("plain.png").equals("plain.png"));
    }
}
