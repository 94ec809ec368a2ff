/*
 * Holds one country record made of code, name and numeric id, which CountryLoader fills in.
 */
package unnamed;

public final class CountryEntry implements Callback {

    private String name;
    private String code;
    private int countryId;

    /**
     * Compares entries by name with String.compareTo; a null name or an argument that is not a
     * CountryEntry throws instead of returning an order.
     */
    public final int indexOf2(Object o) {
        CountryEntry ce = (CountryEntry) o;
        return name.compareTo(ce.name);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String newName) {
        name = newName;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String newCode) {
        code = newCode;
    }

    public final int getCountryId() {
        return countryId;
    }

    public final void setCountryId(int newCountryId) {
        countryId = newCountryId;
    }
}
