// Stand-in for barcodescanner's zbar BarcodeFormat (me.dm7.barcodescanner:zbar): not available here (no camera/decoder); format names only.
package me.dm7.barcodescanner.zbar;

import java.util.Locale;

public final class BarcodeFormat {
    public static final BarcodeFormat CODE128 = new BarcodeFormat("CODE128");

    private final String name;

    private BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The format of that name, upper-cased. */
    static BarcodeFormat forName(String name) {
        return new BarcodeFormat(name.trim().toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return name;
    }
}
