// Stand-in for barcodescanner's zbar Result (me.dm7.barcodescanner:zbar): not available here (no camera/decoder).
package me.dm7.barcodescanner.zbar;

public final class Result {
    private final String contents;
    private final BarcodeFormat barcodeFormat;

    Result(String contents, BarcodeFormat barcodeFormat) {
        this.contents = contents;
        this.barcodeFormat = barcodeFormat;
    }

    public String getContents() {
        return contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
