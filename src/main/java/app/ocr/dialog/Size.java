package app.ocr.dialog;

/**
 * A width and height in pixels, as the OCR dialog and SizeCalculator use them (fields or getters).
 */
public class Size {
    /**
     * The fields and the getters give the same values; a Size can't change after it is built.
     * toString gives, e.g., "1920x1080".
     */
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
