// Stand-in for barcodescanner's zbar BarcodeFormat (me.dm7.barcodescanner:zbar): not available here (no camera/decoder); format names only.
package me.dm7.barcodescanner.zbar;

import java.util.Locale;

public final class BarcodeFormat {
    public static final BarcodeFormat EAN8 = new BarcodeFormat("EAN8");
    public static final BarcodeFormat UPCE = new BarcodeFormat("UPCE");
    public static final BarcodeFormat ISBN10 = new BarcodeFormat("ISBN10");
    public static final BarcodeFormat UPCA = new BarcodeFormat("UPCA");
    public static final BarcodeFormat EAN13 = new BarcodeFormat("EAN13");
    public static final BarcodeFormat ISBN13 = new BarcodeFormat("ISBN13");
    public static final BarcodeFormat I25 = new BarcodeFormat("I25");
    public static final BarcodeFormat CODABAR = new BarcodeFormat("CODABAR");
    public static final BarcodeFormat CODE39 = new BarcodeFormat("CODE39");
    public static final BarcodeFormat PDF417 = new BarcodeFormat("PDF417");
    public static final BarcodeFormat QRCODE = new BarcodeFormat("QRCODE");
    public static final BarcodeFormat CODE93 = new BarcodeFormat("CODE93");
    public static final BarcodeFormat CODE128 = new BarcodeFormat("CODE128");

    private static final BarcodeFormat[] KNOWN = {
            EAN8, UPCE, ISBN10, UPCA, EAN13, ISBN13, I25, CODABAR, CODE39, PDF417, QRCODE, CODE93, CODE128
    };

    private final String name;

    private BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The known format of that name (any case); an unknown name is kept as given, upper-cased. */
    static BarcodeFormat forName(String name) {
        String upper = name.trim().toUpperCase(Locale.ROOT);
        for (BarcodeFormat format : KNOWN) {
            if (format.name.equals(upper)) {
                return format;
            }
        }
        return new BarcodeFormat(upper);
    }

    @Override
    public String toString() {
        return name;
    }
}
