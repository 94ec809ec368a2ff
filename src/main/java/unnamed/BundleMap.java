package unnamed;

import java.util.Hashtable;

/**
 * The languages the app has strings for, keyed by the locale key that DefaultHandler loads a bundle for
 * ("xx_YY"). The key is also the language's name, the "locale" parameter sent with every server request.
 */
public final class BundleMap {
    public static final Hashtable languages = new Hashtable();

    static {
        add("en_US");
        add("vi_VN");
        add("id_ID");
        add("pt_BR");
        add("es_LA");
        add("sw_KE");
        add("tl_PH");
        add("tr_TR");
    }

    private static void add(String localeKey) {
        // the separator and symbol tables of the original bundles were not recovered
        languages.put(localeKey, new LanguageInfo(localeKey, null, null));
    }
}
