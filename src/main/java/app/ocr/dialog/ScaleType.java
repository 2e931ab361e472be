/*
 * Lists fit and crop modes, each anchored at start, centre or end.
 */
package app.ocr.dialog;

public enum ScaleType {

    FIT_START,
    FIT_CENTER,
    FIT_END,
    CROP_START,
    CROP_CENTER,
    CROP_END
}
