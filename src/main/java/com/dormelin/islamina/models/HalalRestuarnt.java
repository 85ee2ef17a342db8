package com.dormelin.islamina.models;

import java.util.List;

/**
 * The nearby places answer (Google Places nearby search shape, Gson keys = field names): each
 * result's name, address (vicinity) and position.
 */
public class HalalRestuarnt {

    public List<Result> results;

    public static class Result {
        public String name;
        public String vicinity;
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }

}
