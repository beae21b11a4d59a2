package de.evlabex.accept.sdk.model;

/**
 * The sub-merchant a payment facilitator books a payment for.
 */
public class SubMerchantInfo {

    public final String id;
    public final String name;
    public final String street;
    public final String city;
    public final String postalCode;
    public final String country;

    public SubMerchantInfo(String id, String name, String street, String city, String postalCode, String country) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
    }

    /**
     * @throws IllegalArgumentException when the id or name is missing or the country is not a two-letter code
     */
    public void validate() throws IllegalArgumentException {
        if (id == null || id.trim().isEmpty()) {
            throw new IllegalArgumentException("Sub merchant id is missing");
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Sub merchant name is missing");
        }
        if (country != null && !country.matches("[A-Za-z]{2}")) {
            throw new IllegalArgumentException("Sub merchant country must be a two-letter code: " + country);
        }
    }
}
