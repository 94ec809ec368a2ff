package unnamed;

import javax.microedition.rms.RecordStoreException;

/**
 * Takes in the language Localizer picked at start-up: its name is kept in the object store (record 2), where
 * Localizer reads the fallback locale from.
 */
public final class Symbols {
    private static final int LOCALE_RECORD = 2;

    public static void prepare(LanguageInfo language) {
        if (language == null || language.name == null) {
            return;
        }
        try {
            if (!language.name.equals(BaseMidlet.objectStore.get(LOCALE_RECORD))) {
                BaseMidlet.objectStore.put(LOCALE_RECORD, language.name);
            }
        } catch (RecordStoreException e) {
        }
    }
}
