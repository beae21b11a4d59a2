package de.evlabex.epos.mswitch.model.sale;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object Location; the converters map it to and from the public model. */
public class Location {
    @JsonProperty("lat")
    private Double lat;

    @JsonProperty("lon")
    private Double lon;

    public Location() {
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
