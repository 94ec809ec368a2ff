/*
 * Singleton that loads URL rewrite rules through a Fetcher and applies them to strings. refresh
 * fetches from the network or the cache, retrying up to five times, then either disables rewriting
 * or stores the rules. When it stores them, it also schedules a reload and requests the megaphone
 * model. rewrite loads the rules lazily, then applies the first rule that matches. The constructor
 * registers the object in the Lifecycle registry, and clearInstance drops the singleton.
 */
package unnamed;

public final class RuleRewriter implements Lifecycle {
    private static RuleRewriter instance;
    /**
     * Megaphone model kept from the last request whose result was not 3.
     */
    private ZeroRatingMegaphoneModel cachedResult;
    private RewriteRule[] rules;
    /**
     * Set at the end of refresh and cleared by markUnloaded, which the delayed reload calls.
     */
    private boolean loaded;
    private boolean enabled;

    /**
     * Returns a dialog only when the rules are loaded and enabled, a model with content exists and
     * the wifiOnly setting is off; otherwise it returns null.
     */
    public final Handle findReadyResult() {
        if (this.loaded && this.enabled && this.cachedResult != null && this.cachedResult.hasContent() && !SessionManager.getInstance().session.settingsModel.wifiOnly) {
            return new DialogForm(this.cachedResult);
        }
        return null;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void refresh(boolean fetchImmediately) {
        // Locks the shared singleton, so concurrent callers load once and later ones return at the
        // loaded check.
        synchronized (instance) {
            if (this.loaded) {
                return;
            }
            int attempts = 0;
            Fetcher fetcher = null;
            Exception caught;
            // Up to five attempts to get the rules.
            do {
                try {
                    fetcher = new Fetcher();
                    if (fetchImmediately) {
                        fetcher.fetch(BaseBatchRequest.store);
                    } else {
                        fetcher.loadCached();
                    }
                    caught = null;
                } catch (Exception e) {
                    caught = e;
                    attempts++;
                }
            } while (caught != null && attempts < 5);
            // After five failures, an ApiError is replaced by the OAuth-expired error; any other
            // exception is rethrown as is, without being declared.
            if (caught != null) {
                if (caught instanceof ApiError) {
                    throw rethrowUnchecked(ApiError.oauthExpired());
                }
                throw rethrowUnchecked(caught);
            }
            // Fetched rules that were not yet notified set a pending notice in the settings and
            // close the session.
            if (fetcher.rules != null && !fetcher.notified) {
                SessionManager.getInstance().session.settingsModel.rewriteNoticePending = true;
                SessionManager.getInstance().close();
            }
            // With no rules or with rewriting disabled, the global HttpClient.urlRewriter is
            // cleared as well.
            if (fetcher.rules == null || !fetcher.enabled) {
                this.rules = null;
                HttpClient.urlRewriter = null;
                this.enabled = false;
            } else {
                // After refreshSeconds (for example 3600, giving a one-hour timer), the posted
                // task resets loaded.
                long nextFetchSeconds = fetcher.refreshSeconds;
                DelayedReloadTask task = new DelayedReloadTask(this, nextFetchSeconds);
                BaseMidlet.displayCanvas.postRunnableLater(task);
                this.rules = fetcher.rules;
                NetworkTask nti = new MegaphoneRequest(fetcher.megaphoneSource);
                ZeroRatingMegaphoneModel model = new ZeroRatingMegaphoneModel();
                byte result = 0;
                try {
                    // Mirrors the fetch choice above: execute with the immediate fetch, run with
                    // the cached load.
                    if (fetchImmediately) {
                        result = nti.execute(model);
                    } else {
                        result = nti.run(model);
                    }
                } catch (Exception e) {
                    // A failed request leaves result at 0 unless the call had already returned,
                    // and the model becomes null.
                    model = null;
                }
                // A result of 3 keeps the old cachedResult. Any other result replaces it, possibly
                // with null, and turns wifiOnly off when an old model existed.
                if (result != 3) {
                    if (this.cachedResult != null) {
                        SessionManager.getInstance().session.settingsModel.wifiOnly = false;
                        SessionManager.getInstance().close();
                    }
                    this.cachedResult = model;
                }
                this.enabled = true;
            }
            this.loaded = true;
        }
    }

    /**
     * Loads on first use. If the current screen is a LibraryForm, it is refreshed on the UI
     * thread. Null, empty or unmatched input is returned unchanged, and a rule that throws is
     * skipped.
     */
    public final String rewrite(String input) {
        if (!this.loaded) {
            refresh(true);
            Container form = BoundsUtil.getCurrentScreen();
            if (form instanceof LibraryForm) {
                ServiceStopRunner runner = new ServiceStopRunner(form);
                BaseMidlet.displayCanvas.postRunnable(runner);
            }
        }
        if (this.enabled && input != null && input.length() != 0) {
            for (int k = 0; k < this.rules.length; k++) {
                RewriteRule rule = this.rules[k];
                try {
                    Pattern pat = new Pattern(rule.pattern);
                    String source = input;
                    if (pat.find(input, 0)) {
                        String replacement = rule.replacement;
                        String source2 = source;
                        Pattern pattern = pat;
                        StringBuffer sbuf = new StringBuffer();
                        int cursor = 0;
                        int limit = source2.length();
                        // Replaces every match, not just the first, starting each search at
                        // cursor.
                        while (cursor < limit && pattern.find(source2, cursor)) {
                            sbuf.append(source2.substring(cursor, pattern.groupStart(0)));
                            // "$n" in the replacement (not preceded by a backslash) inserts group n
                            int pos = -2;
                            int rl = replacement.length();
                            // pos starts at -2 so the first copy begins at 0. For example, "a$1b"
                            // with group 1 "X": idx 1 appends "a", then "X", and pos becomes 1;
                            // the tail from 3 adds "b", giving "aXb". A "$" after a backslash
                            // stays literal text, backslash included.
                            for (int idx = 0; (idx = replacement.indexOf("$", idx)) >= 0; idx++) {
                                char digit;
                                if ((idx == 0 || replacement.charAt(idx - 1) != '\\') && idx + 1 < rl
                                        && (digit = replacement.charAt(idx + 1)) >= '0' && digit <= '9') {
                                    sbuf.append(replacement.substring(pos + 2, idx));
                                    String group = pattern.group(digit - '0');
                                    if (group != null) {
                                        sbuf.append(group);
                                    }
                                    pos = idx;
                                }
                            }
                            sbuf.append(replacement.substring(pos + 2, rl));
                            int newCursor = pattern.groupEnd(0);
                            // An empty match would be found again at the same position, so the
                            // cursor moves on by one.
                            if (newCursor == cursor) {
                                newCursor++;
                            }
                            cursor = newCursor;
                        }
                        // Copies the text after the last match.
                        if (cursor < limit) {
                            sbuf.append(source2.substring(cursor));
                        }
                        return sbuf.toString();
                    }
                    continue;
                } catch (Exception e) {
                }
            }
            return input;
        }
        return input;
    }

    private RuleRewriter() {
        // Registration lets the lifecycle registry later call clearInstance.
        Lifecycle.registry.add(this);
    }

    @Override
    public final void clearInstance() {
        // The next getInstance builds a fresh object, which must load its rules again.
        instance = null;
    }

    public static RuleRewriter getInstance() {
        if (instance == null) {
            instance = new RuleRewriter();
        }
        return instance;
    }

    /**
     * Always returns false.
     */
    static boolean markUnloaded(RuleRewriter rr) {
        rr.loaded = false;
        return false;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, so checked exceptions pass without
        // a throws clause. It never returns; the return type only lets callers write "throw".
        throw (T) thrown;
    }
}
