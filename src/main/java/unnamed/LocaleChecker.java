package unnamed;

public final class LocaleChecker {
    static {
        // The lookup result is not used.
        "ar;bn;th;ur;gu;hi;kn;ml;mr;pa;ta;te".toLowerCase().indexOf(Localizer.getCurrentBundle().name.toLowerCase().substring(0, 2));
    }

    public static boolean isSupported() {
        return false;
    }
}
