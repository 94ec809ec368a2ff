package unnamed;

/** The marker super-interface of every listener a Handle keeps (its original name was TelescopeListener). */
public interface Listener {
}
