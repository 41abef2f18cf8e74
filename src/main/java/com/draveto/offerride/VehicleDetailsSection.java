/*
 * Holds the data for the add-a-car form: a warning text, a list of brands that each own their car
 * models, and a list of colours with a title and a code. The types have only getters and setters,
 * with no annotations and no checks, so every list and string stays null until set. Brand and
 * Vehicle override toString to return a single display string, so anything that renders them
 * through toString shows just that text.
 */
package com.draveto.offerride;

import java.util.List;

/**
 * The car catalogue for adding a car: brands with their models, the colours, and the warning
 * shown above the registration number.
 */
public class VehicleDetailsSection {

    private String registrationNumberWarning;
    private List<Brand> brandList;
    private List<Color> colorList;

    public String getRegistrationNumberWarning() {
        return registrationNumberWarning;
    }

    public void setRegistrationNumberWarning(String registrationNumberWarning) {
        this.registrationNumberWarning = registrationNumberWarning;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<Brand> brandList) {
        this.brandList = brandList;
    }

    public List<Color> getColorList() {
        return colorList;
    }

    public void setColorList(List<Color> colorList) {
        this.colorList = colorList;
    }

    /**
     * Groups car models under one brand name; getModels returns the stored list itself, so a
     * change made through it is seen by every holder.
     */
    public static class Brand {
        private String brand;
        private List<Vehicle> models;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public List<Vehicle> getModels() {
            return models;
        }

        public void setModels(List<Vehicle> models) {
            this.models = models;
        }

        /**
         * Returns only the brand name, which is null when it was never set, so printing or
         * string-joining a Brand shows that bare name.
         */
        @Override
        public String toString() {
            return brand;
        }
    }

    /**
     * A car model of the catalogue.
     */
    public static class Vehicle {
        private String id;
        private String name;
        private String displayName;
        private String brand;
        private String model;
        private String image;
        private String imageRectangle;
        /**
         * Seat count of the model; an int, so it stays 0 when never set.
         */
        private int totalSeats;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImageRectangle() {
            return imageRectangle;
        }

        public void setImageRectangle(String imageRectangle) {
            this.imageRectangle = imageRectangle;
        }

        public int getTotalSeats() {
            return totalSeats;
        }

        public void setTotalSeats(int totalSeats) {
            this.totalSeats = totalSeats;
        }

        @Override
        public String toString() {
            // Returns only displayName, so two models with the same display name print alike even
            // when their ids differ.
            return displayName;
        }
    }

    /**
     * One colour choice: title is its text, and code is stored as given, with no parsing here.
     */
    public static class Color {
        private String title;
        private String code;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
