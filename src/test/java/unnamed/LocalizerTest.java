package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import org.junit.Test;

/** The language (J44): the phone's microedition.locale picks the bundle of its language; an unknown one none (English). */
public class LocalizerTest {
    @Test
    public void theLocaleLanguagePicksTheBundle() throws Exception {
        Handset.start();
        assertEquals("es_LA", detect("es-ES"));
        assertEquals("pt_BR", detect("pt-BR"));
        // An unknown language gives null, which means the English strings.
        assertNull(detect("xx-XX"));
        // Puts back the locale Handset.start set, which the other tests expect.
        System.setProperty("microedition.locale", "en-US");
    }

    private static String detect(String locale) throws Exception {
        System.setProperty("microedition.locale", locale);
        Method detect = Localizer.class.getDeclaredMethod("detectLocale");
        detect.setAccessible(true);
        return (String) detect.invoke(null);
    }
}
