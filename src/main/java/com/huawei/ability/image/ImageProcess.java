/*
 * Static helpers for MIDP images: reading and re-alpha-ing pixel arrays, nearest-neighbour
 * scaling, building solid, gradient and rounded-corner images from pixel arrays, drawing a scroll
 * bar and loading images from the file system under free-memory limits. The class holds no state,
 * so each method works only on its arguments. Scaling runs as a chain: scaleImage calls scale,
 * which sizes the target box and hands it to forceScale for the two-pass redraw. zoomImage is a
 * separate scaler that builds an RGB array from row and column lookup tables.
 */
package com.huawei.ability.image;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image Process
 *
 */
public final class ImageProcess {

    /**
     * The private constructor means the class is only a holder of static methods and is never
     * instantiated.
     */
    private ImageProcess() {

    }

    /**
     * 获取RGB数组
     * @param img
     * @return
     */
    public static int[] getRGB(Image img) {
        // The array has one int per pixel in row-major order with the scan length equal to the
        // width, so pixel (x,y) is at y*width+x. A 3x2 image gives 6 entries.
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return rgb;
    }

    /**
     * 创建ARGB
     * @param img
     * @param alpha
     * @return
     */
    public static int[] getRectAry(Image img, int alpha) {
        final int w = img.getWidth();
        final int h = img.getHeight();
        final int[] aryTmp = new int[w * h];
        final int[] argb = getRGB(img);
        for (int i = 0; i < w * h; i++) {
            // The low 24 RGB bits are kept and the top byte is replaced. For example, 0xFF123456
            // with alpha 128 becomes 0x80123456. Bits of alpha above 8 shift out of the int.
            aryTmp[i] = (alpha << 24) | (argb[i] & 0xFFFFFF);
        }
        return aryTmp;
    }

    /**
     * scaleImage
     * @param srcImage
     * @param width
     * @return
     */
    public static Image scaleImage(Image srcImage, int width) {
        final int w = srcImage.getWidth();
        // Only images wider than the limit are scaled. They are passed with newH 0 so scale
        // derives the height: 200x100 with width 50 gives 50x25. Narrower or equal images come
        // back as the same object.
        if (w > width) {
            return scale(srcImage, width, 0, true);
        }
        return srcImage;
    }

    /**
     * 强制影像在指定大小以内
     * @param srcImage
     * @param newW
     * @param newH
     * @return
     */
    public static Image forceScale(Image srcImage, int newW, int newH) {
        if (srcImage == null) {
            return null;
        }
        Image ret = null;
        int srcW = srcImage.getWidth();
        int srcH = srcImage.getHeight();

        // Both a same-size target and a non-positive target return the source itself rather than a
        // copy.
        if ((srcW == newW) && (srcH == newH)) {
            return srcImage;
        }
        if ((newH <= 0) || (newW <= 0)) {
            return srcImage;
        }

        // The first pass builds a newW x srcH intermediate column by column, and the second pass
        // scales its rows into the final image.
        Image tmp = Image.createImage(newW, srcH);
        Graphics g = tmp.getGraphics();

        int x = 0;
        int c = 0;
        for (; x < newW; x++) {
            // Output column x shows source column c=x*srcW/newW, because drawing the source
            // shifted by x-c puts column c under the 1-pixel clip. For example, srcW 200, newW 50,
            // x 10 gives c 40 and a draw at -30.
            c = x * srcW / newW;
            g.setClip(x, 0, 1, srcH);
            g.drawImage(srcImage, x - c, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The last column is redrawn with the source's right edge at newW-1, so it shows source
        // column srcW-1 and not the truncated index.
        g.setClip(newW - 1, 0, 1, srcH);
        g.drawImage(srcImage, newW - srcW, 0, Graphics.TOP | Graphics.LEFT);

        ret = Image.createImage(newW, newH);

        g = ret.getGraphics();
        int y = 0;
        c = 0;
        for (; y < newH; y++) {
            // The same shift-and-clip trick is applied vertically: output row y copies
            // intermediate row y*srcH/newH.
            c = y * srcH / newH;
            g.setClip(0, y, newW, 1);
            g.drawImage(tmp, 0, y - c, Graphics.TOP | Graphics.LEFT);
        }

        tmp = null;
        return ret;
    }

    /**
     * 强制影像在指定大小以内
     * @param srcImage
     * @param newW
     * @param newH
     * @param proportion
     * @return
     */
    public static Image scale(Image srcImage, int newW, int newH, boolean proportion) {
        int w;
        int h;
        if (srcImage == null) {
            return null;
        }

        int srcW = srcImage.getWidth();
        int srcH = srcImage.getHeight();

        // A zero-sized source returns null before the aspect ratio divisions below.
        if ((srcW == 0) || (srcH == 0)) {
            return null;
        }

        // The source is returned unscaled only when it is strictly smaller on both sides.
        // Otherwise it may be shrunk or enlarged.
        if ((srcW < newW) && (srcH < newH)) {
            return srcImage;
        } else {

            // 计算将图片压缩到指定大小至少要多少的像素比
            if (newW == 0) {
                // A zero side is derived from the other side using the source ratio. If both sides
                // are 0 they stay 0, and forceScale then returns the source.
                newW = (srcW * newH) / srcH;
            }

            if (newH == 0) {
                newH = (srcH * newW) / srcW;
            }

            // w is the width matching newH and h is the height matching newW, and the side that
            // overshoots is cut back. For example, source 100x50 with box 80x200 gives w=400 and
            // h=40, so the result is 80x40. Without proportion the box is used as given and the
            // image stretches.
            if (proportion) {
                // 取得图片在指定大小下的缩放
                w = (srcW * newH) / srcH;

                // 取得图片在指定大小下的缩放
                h = (srcH * newW) / srcW;
                if (w < newW) {
                    newW = w;
                } else if (h < newH) {
                    newH = h;
                }
            }
        }
        return forceScale(srcImage, newW, newH);
    }

    /**
     * scrollBar
     * @param g
     * @param x
     * @param y
     * @param width
     * @param height
     * @param startIndex
     * @param pageSize
     * @param size
     */
    public static void drawScrollBar(Graphics g, int x, int y, int width, int height, int startIndex, int pageSize,
            int size) {
        // Nothing is drawn for an empty list, a start index outside 0..size-1, or when one page
        // holds every item.
        if (size <= 0) {
            return;
        }else if (startIndex < 0 || startIndex > size - 1){
            return;
        }else if (pageSize >= size){
            return;
        }
        int bgColor = 0xfbfbf9;
        int blockColor = 0xc6d6fd;
        g.setColor(bgColor);
        g.fillRect(x, y, width, height);
        g.setColor(blockColor);
        // The thumb position and length are proportional. With height 100, size 30, pageSize 10
        // and startIndex 15, the thumb starts at y+50 and is 33 tall.
        int startY = y + startIndex * height / size;
        int blockHeight = height * pageSize / size;
        // On the last page the thumb is stretched to the track bottom so truncation leaves no gap.
        // With startIndex 20, startY is y+66 and the height is 34 rather than 33.
        if (startIndex + pageSize == size) {
            blockHeight = y + height - startY;
        }
        g.fillRect(x, startY, width, blockHeight);
    }

    /**
     * 从文件系统中读取图像，文件过大或内存不足时返回null
     * @param filePath
     * @return
     */
    public static Image loadImageFromFileSystem(String filePath) {
        Image image = null;
        FileConnection fc = null;
        InputStream in = null;
        try {
            // filePath must be a file-connection URL, and it is opened read-only.
            fc = (FileConnection) Connector.open(filePath, Connector.READ);
            if (!fc.exists()) {
                return null;
            }
            boolean canOpenFile = true;
            boolean canCreateImg = true;
            // If free heap is under twice the file size, a collection is requested and the heap is
            // measured again.
            long memory = Runtime.getRuntime().freeMemory();
            long size = fc.fileSize();
            if (memory < size * 2) {
                recoveryMem();
            }
            memory = Runtime.getRuntime().freeMemory();
            // The stream is opened only when free memory covers the file size and the file is at
            // most 40000 bytes. Otherwise the method ends by returning null.
            if (memory < size) {
                canOpenFile = false;
            }
            if (size > 40000) {
                canOpenFile = false;
            }
            if (canOpenFile) {
                in = fc.openInputStream();
            }
            // Before decoding, a second check requires free memory of at least twice the file
            // size. If it fails, image stays null.
            long mem = Runtime.getRuntime().freeMemory();
            long fSize = fc.fileSize();
            if (mem < fSize * 2) {
                recoveryMem();
            }
            mem = Runtime.getRuntime().freeMemory();
            long size2 = fc.fileSize();
            if (mem < size2 * 2) {
                canCreateImg = false;
            }
            if (canOpenFile) {
                if (canCreateImg) {
                    // The image is decoded while the connection is open. The finally block closes
                    // the stream and the connection even on this early return.
                    image = Image.createImage(in);
                    return image;
                }
            }
        } catch (SecurityException e) {
            // Permission and I/O failures fall through to return null.
            e.toString();
        } catch (IOException e) {
            image = null;
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != fc) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * 清内存
     */
    private static void recoveryMem() {
        // System.gc runs on its own thread while the caller sleeps a fixed 500 ms rather than
        // joining it, so the collection is only given time, not awaited.
        Thread t = new Thread() {
            public void run() {
                System.gc();
            }
        };
        t.start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件系统中读取图像
     * @param filePath
     * @return
     */
    public static InputStream loadImgFromFileSystem(String filePath) {
        FileConnection fc = null;
        InputStream bais = null;
        try {
            fc = (FileConnection)Connector.open(filePath);
            // The stream stays null when the file does not exist or when opening throws.
            if (fc.exists()) {
                bais = fc.openInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fc) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bais;
    }

    /**
     * 判断当前的图片是否是gif图
     * @param url
     * @return
     */
    public static boolean isGifImg(String url) {
        // The text after the last dot is compared in two exact casings, so "Gif" does not match.
        // With no dot, index is -1 and the whole string is compared. "a/b.gif" gives "gif", which
        // is true.
        int index = url.lastIndexOf('.');
        String temp = url.substring(index + 1, url.length());
        if (temp.equals("GIF") || temp.equals("gif")) {
            return true;
        }
        return false;
    }

    /**
     * zoomImage
     * @param srcImg
     * @param desW
     * @param desH
     * @return
     */
    public static Image zoomImage(Image srcImg, int desW, int desH) {
        int srcW = srcImg.getWidth();
        int srcH = srcImg.getHeight();
        // These tables map each destination row and column to the source row and column it
        // samples.
        int[] tabY = new int[desH]; // Y坐标
        int[] tabX = new int[desW]; // X坐标
        int sb = 0, db = 0;
        // 行坐标递增方式
        int tems = 0, temd = 0; // 递增的临时变量
        int distance = srcH > desH ? srcH : desH;
        // Over distance+1 steps, one accumulator adds srcH and another adds desH, and each index
        // advances when its accumulator passes distance. A destination slot keeps the last source
        // row written to it. With srcH 4 and desH 2 this gives tabY {1,3}.
        for (int i = distance; i >= 0; i--) {
            // 向下或向右移动
            tabY[db] = sb;
            tems += srcH;
            temd += desH;
            if (tems > distance) {
                tems -= distance;
                sb++;
            }
            if (temd > distance) {
                temd -= distance;
                db++;
            }
        }
        // The counters are reset so the column table is built with the same stepping.
        sb = 0;
        db = 0;
        tems = 0;
        temd = 0;
        // 列坐标递增方式
        distance = srcW > desW ? srcW : desW;
        for (int i = distance; i >= 0; i--) {
            // 向下或向右移动
            tabX[db] = sb;
            tems += srcW;
            temd += desW;
            if (tems > distance) {
                tems -= distance;
                sb++;
            }
            if (temd > distance) {
                temd -= distance;
                db++;
            }
        }

        int[] argbData = new int[desW * desH];
        int current = 0;
        int dx = 0;
        /*
         * 上一行的Y坐标，用来判断是否与当前行的源Y坐标相同
         */
        int oldy = -1;
        int[] srcBuf = new int[srcW];
        for (int i = 0; i < desH; i++) {
            // When a destination row samples the same source row as the one before, the previous
            // output row is copied. oldy starts at -1, so row 0 always takes the else branch and
            // has data to copy from.
            if (oldy == tabY[i]) {
                System.arraycopy(argbData, current - desW, argbData, current, desW); /*
                         * 复制上一行数据并且跳过上面计算的过程
                         */
                current += desW;
            } else {
                dx = tabY[i];
                // Only the needed source row is read into srcBuf, one row at a time.
                srcImg.getRGB(srcBuf, 0, srcW, 0, dx, srcW, 1); /*
                         * 取得图象的配置信值
                         */
                for (int j = 0; j < desW; j++) {
                    argbData[current + j] = srcBuf[tabX[j]]; /*
                         * 按列坐标取源像素
                         */
                }
                current += desW;
            }
            oldy = tabY[i];
        }
        // Passing true keeps each sampled pixel's alpha.
        return Image.createRGBImage(argbData, desW, desH, true);
    }

    /**
     * 生成在一个像素点上有透明度的着色层截图
     * @param color 传进的颜色值(0x00RRGGBB)
     * @param alpha 透明度(0-255)
     * @param width 生成图片的宽
     * @param height 将要生成图片的高
     * @return Image
     */

    public static Image getTransparentImage(int color, int alpha, int width, int height) {
        // Alpha bits in color are dropped before the alpha byte is set. For example, 0xFF336699
        // with alpha 128 gives 0x80336699.
        color = color & 0x00FFFFFF;
        int needColor = color | (alpha << 24);
        int[] imageRGB = new int[width * height];
        for (int i = 0; i < imageRGB.length; i++) {
            imageRGB[i] = needColor;
        }
        return Image.createRGBImage(imageRGB, width, height, true);
    }

    /**
     * 透明度渐变 起始alpha值范围（0xFF000000-0x00000000） 起始RGB值范围由于对称直接用第一个(0x00RRGGBB)
     * @param width 将要生成的图片寬度
     * @param height 将要生成的图片高度
     * @param startColor 起始色
     * @param endColor 结束色
     * @return Image
     */
    public static Image getShadeImage(int width, int height, int startColor, int endColor) {
        // Alpha is kept in a long so that 0xFF000000 stays positive and the comparisons and
        // differences below are unsigned.
        long startColorAlpha = 0xFF000000L & startColor;
        long endColorAlpha = 0xFF000000L & endColor;
        int startColorRed = 0x00FF0000 & startColor;
        int endColorRed = 0x00FF0000 & endColor;
        int startColorGreen = 0x0000FF00 & startColor;
        int endColorGreen = 0x0000FF00 & endColor;
        int startColorBlue = 0x000000FF & startColor;
        int endColorBlue = 0x000000FF & endColor;

        // 定义将要绘制的渐变面板的颜色数组
        int[] imageRGB = new int[width * height];

        // 进行变色
        long alphaGap = startColorAlpha >= endColorAlpha ? startColorAlpha - endColorAlpha : endColorAlpha
                - startColorAlpha;
        int redGap = startColorRed >= endColorRed ? startColorRed - endColorRed : endColorRed - startColorRed;
        int greenGap = startColorGreen >= endColorGreen ? startColorGreen - endColorGreen : endColorGreen
                - startColorGreen;
        int blueGap = startColorBlue >= endColorBlue ? startColorBlue - endColorBlue : endColorBlue - startColorBlue;

        int currentAlpha = 0; // 当前的随之变化的透明度
        int currentRed = 0;
        int currentGreen = 0;
        int currentBlue = 0;

        int currentlineColor = 0; // 每一行的颜色值
        for (int i = 0; i < height; i++) {
            // 每行根据行号按比例递增或递减渐变
            if (startColorAlpha > endColorAlpha) {
                // Each row interpolates start plus or minus gap*i/height, masked to its own byte.
                // Row 0 equals the start, and the last row stops one step before the end. With
                // height 4 and alpha going from 0xFF to 0x00, row 2 has alpha 0x7F.
                currentAlpha = (int) ((startColorAlpha - ((alphaGap * i) / height)) & 0xFF000000L);
            } else {
                currentAlpha = (int) ((startColorAlpha + ((alphaGap * i) / height)) & 0xFF000000L);
            }

            if (startColorRed > endColorRed) {
                // The red gap can reach 0xFF0000, so gap*i is multiplied as a long before
                // dividing.
                currentRed = (startColorRed - (int) (((long) redGap * i) / height)) & 0x00FF0000;
            } else {
                currentRed = (startColorRed + (int) (((long) redGap * i) / height)) & 0x00FF0000;
            }

            if (startColorGreen > endColorGreen) {
                currentGreen = (startColorGreen - ((greenGap * i) / height)) & 0x0000FF00;
            } else {
                currentGreen = (startColorGreen + ((greenGap * i) / height)) & 0x0000FF00;
            }

            if (startColorBlue > endColorBlue) {
                currentBlue = (startColorBlue - ((blueGap * i) / height)) & 0x000000FF;
            } else {
                currentBlue = (startColorBlue + ((blueGap * i) / height)) & 0x000000FF;
            }

            // The channels occupy separate bytes, so OR combines them into one row colour that is
            // written across the row.
            currentlineColor = currentAlpha | currentRed | currentGreen | currentBlue;

            for (int j = 0; j < width; j++) {
                imageRGB[j + i * width] = currentlineColor;
            }
        }
        // an image of the pixels themselves keeps their alpha, which a mutable image blends away
        return Image.createRGBImage(imageRGB, width, height, true);
    }

    /**
     * 对一张图片描边
     * @param img 要处理的图片
     * @param arcWidth 描边半径
     * @param arcHeight 描边半径
     * @return Image
     */
    public static Image getArcImage(Image img, int arcWidth, int arcHeight) {
        int width = img.getWidth();
        int height = img.getHeight();
        Image image = Image.createImage(width, height);

        Graphics g = image.getGraphics();
        g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);

        // This colour marks the stroke pixels that the pixel pass below looks for.
        g.setColor(0xFF00FF00); // 设置描边颜色，根据需要自已调整。
        // For each i up to the larger radius, three rounded rectangles are drawn, grown by i on
        // both axes, on height only, and on width only, each with a correspondingly larger arc.
        // The parts that fall outside the image are clipped.
        for (int i = 0, length = arcWidth > arcHeight ? arcWidth : arcHeight; i < length; i++) {
            g.drawRoundRect(0 - i, 0 - i, width + (i << 1), height + (i << 1), arcWidth + i, arcHeight + i);
            g.drawRoundRect(0, 0 - i, width, height + (i << 1), arcWidth, arcHeight + i);
            g.drawRoundRect(0 - i, 0, width + (i << 1), height, arcWidth + i, arcHeight);
        }

        int[] imgRGB = new int[width * height];
        image.getRGB(imgRGB, 0, width, 0, 0, width, height);// 转换颜色数组。

        for (int i = 0; i < imgRGB.length; i++) {
            // A pixel becomes 0x00FFFFFF if it is the stroke colour, or if its left neighbour is
            // already 0x00FFFFFF and its right neighbour is the stroke colour. The scan runs left
            // to right, so replaced pixels feed the test for the next one.
            if (Integer.toHexString(imgRGB[i]).equals(Integer.toHexString(0xFF00FF00))
                    || (i > 0 && Integer.toHexString(imgRGB[i - 1]).equals(Integer.toHexString(0x00FFFFFF)) && i + 1 < imgRGB.length && Integer
                            .toHexString(imgRGB[i + 1]).equals(Integer.toHexString(0xFF00FF00)))) {// 绿色点，或左侧为透明白且右侧为绿色的点，用透明白替换。
                imgRGB[i] = 0x00FFFFFF;// 设置透明白，根据需要自已调整。
            }
        }
        // Passing true makes the 0x00FFFFFF pixels transparent in the result.
        return Image.createRGBImage(imgRGB, width, height, true);
    }

}
