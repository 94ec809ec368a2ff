/*
 * Reads the bundled country.properties resource into CountryEntry objects, sorts them with
 * Dispatcher.sort and keeps them in entries until clear drops them. getEntries loads the list on
 * first use. findById scans that list, so load or getEntries must run first. getCountryName works
 * on its own: it reads the CountryStore cache for the id and returns the first stored value. It
 * returns an empty string when nothing is stored or any exception or error occurs.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class CountryLoader {

    private ObjectList entries = null;

    public final void clear() {
        entries = null;
    }

    public static String getCountryName(int id) {
        try {
            CountryStore cs = new CountryStore();
            // The id is boxed because the cache is read by object key.
            ObjectList entries2 = (ObjectList) CountryStore.getCache().get(new Integer(id));
            if (entries2 == null || entries2.size() <= 0) {
                return "";
            }
            return (String) entries2.get(0);
        } catch (Exception e) {
            return "";
        } catch (Error e2) {
            return "";
        }
    }

    /**
     * Reads one byte at a time until read returns -1 and widens each byte into one char, with no
     * charset decoding. Any exception, including one from a null stream, returns null rather than
     * partial text.
     */
    private static String readStream(InputStream in) {
        int c;
        StringBuffer build = new StringBuffer();
        try {
            while (true) {
                c = in.read();
                if (c == -1) {
                    return build.toString();
                }
                build.append((char) c);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every branch closes the stream. If reading throws, the method returns and leaves entries as
     * they were.
     */
    public final void load() {
        InputStream in = getClass().getResourceAsStream("/country/country.properties");
        String stream = null;
        try {
            stream = readStream(in);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e2) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                }
            }
            return;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
        String[] lines = TextParser.splitWords(stream, "\n");
        // The list is sized to the line count, but blank and malformed lines are not added, so
        // size can be smaller.
        this.entries = new ObjectList(lines.length);
        for (int i = 0; i < lines.length; i++) {
            // A line that fails here is skipped without notice, for example one with no ';', where
            // parts[1] is out of range.
            try {
                String line = lines[i];
                if (!(line == null || line.length() == 0)) {
                    String[] parts = TextParser.splitWords(line, ";");
                    CountryEntry country = new CountryEntry();
                    // The code is the text after the first '=' of the first field, and the name is
                    // the second field. For example, "k=AB;Alpha;x;7" gives code AB, name Alpha
                    // and id 7.
                    country.setCode(parts[0].substring(parts[0].indexOf("=") + 1));
                    country.setName(parts[1]);
                    try {
                        // An id is parsed only when the line has exactly four fields; a
                        // three-field line gets id 0.
                        if (parts.length == 4) {
                            country.setCountryId(Integer.parseInt(parts[3]));
                        } else {
                            country.setCountryId(0);
                        }
                    } catch (Exception e5) {
                        // A fourth field that is not a number also falls back to id 0 and keeps
                        // the entry.
                        country.setCountryId(0);
                    }
                    this.entries.add(country);
                }
            } catch (Exception e6) {
            }
        }
        // Sorting after every line is read means the final order comes from Dispatcher.sort, not
        // from the file.
        Dispatcher.sort(this.entries);
        return;
    }

    /**
     * Returns the first entry with a matching id, or null. Every entry without a parsed id has id
     * 0, so a lookup of 0 returns whichever of them sorts first.
     */
    public final CountryEntry findById(int id) {
        CountryEntry country = null;
        int i = 0;
        while (true) {
            if (i >= this.entries.size()) {
                return null;
            }
            country = (CountryEntry) this.entries.get(i);
            if (country.getCountryId() == id) {
                return country;
            }
            i++;
        }
    }

    /**
     * After clear, the next call reads the resource again.
     */
    public final ObjectList getEntries() {
        if (this.entries == null) {
            load();
        }
        return this.entries;
    }
}
