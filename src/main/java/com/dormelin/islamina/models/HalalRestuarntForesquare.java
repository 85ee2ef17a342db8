package com.dormelin.islamina.models;

import java.util.List;

/**
 * The venues answer (Foursquare venue search shape, Gson keys = field names): each venue's name and
 * location, with its distance in metres from the searched point.
 */
public class HalalRestuarntForesquare {

    public Response response;

    public static class Response {
        public List<Venue> venues;
    }

    public static class Venue {
        public String name;
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
        public String address;
        public int distance;
    }

}
