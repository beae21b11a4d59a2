/*
 * Jackson annotations for polymorphic values, where a property named type in the JSON chooses the
 * Java class to read into.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.renbezo.easyentry.common.models.Address;

/**
 * The type value picks the class: address reads into Address, while string, number, date, email,
 * url, phone, zipCode, country and blog all read as String.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = Address.class, name = "address"),
        @JsonSubTypes.Type(value = String.class, name = "string"),
        @JsonSubTypes.Type(value = String.class, name = "number"),
        @JsonSubTypes.Type(value = String.class, name = "date"),
        @JsonSubTypes.Type(value = String.class, name = "email"),
        @JsonSubTypes.Type(value = String.class, name = "url"),
        @JsonSubTypes.Type(value = String.class, name = "phone"),
        @JsonSubTypes.Type(value = String.class, name = "zipCode"),
        @JsonSubTypes.Type(value = String.class, name = "zipCode"),
        @JsonSubTypes.Type(value = String.class, name = "country"),
        @JsonSubTypes.Type(value = String.class, name = "blog"),
})

public abstract class UserDataValueMixin {
}
