package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's PDF renderer (android.graphics.pdf.PdfRenderer), whose native part
 * Robolectric lacks: a Robolectric shadow of PdfRenderer and PdfRenderer.Page, registered for every
 * run in src/test/resources/robolectric.properties. It reads the PDF through the descriptor it is
 * given with Apache PDFBox, gives the page count and each page's size in points, and draws a page
 * over the whole bitmap (the app passes no clip and no transform).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private PDDocument document;
    private PDFRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Not closed: the descriptor stays the caller's to close.
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer pdf;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            pdf = Shadow.extract(renderer);
            this.index = index;
        }

        private PDRectangle size() {
            return pdf.document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            return Math.round(size().getWidth());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(size().getHeight());
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int width = destination.getWidth(), height = destination.getHeight();
            BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = page.createGraphics();
            graphics.setBackground(new Color(0, 0, 0, 0)); // PDFBox clears the page first: where it draws nothing, the bitmap shows
            pdf.renderer.renderPageToGraphics(index, graphics, width / size().getWidth(), height / size().getHeight());
            graphics.dispose();
            int[] pixels = new int[width * height];
            destination.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            graphics = image.createGraphics();
            graphics.drawImage(page, 0, 0, null);
            graphics.dispose();
            image.getRGB(0, 0, width, height, pixels, 0, width);
            destination.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
