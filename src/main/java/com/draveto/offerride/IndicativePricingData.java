/*
 * Holds the parsed sections of an indicative pricing result: repeat ride, price, vehicle,
 * preference, commission, available seats, remarks and payment mode, plus any error data. Every
 * field is written and read through plain setters and getters with no checks, so any section can
 * be null. The nested classes are small data holders of the same kind. Each toString nests the
 * output of the others to give one readable dump.
 */
package com.draveto.offerride;

import com.draveto.common.ErrorData;
import com.draveto.offerride.RideVehicleSection.RideVehicle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndicativePricingData {

    private RepeatRideSection repeatRideSection;
    private RidePriceSection priceSection;
    private RideVehicleSection vehicleSection;
    private RidePreferenceSection preferenceSection;
    /**
     * Has a setter but no getter; within this class it is read only by toString.
     */
    private ErrorData errorData;
    private RideCommission rideCommission;
    private AvailableSeatsSection availableSeatsSection;
    private RemarksSection remarksSection;
    private PaymentModeSection paymentModeSection;

    public RepeatRideSection getRepeatRideSection() {
        return repeatRideSection;
    }

    public void setRepeatRideSection(RepeatRideSection repeatRideSection) {
        this.repeatRideSection = repeatRideSection;
    }

    public RidePriceSection getPriceSection() {
        return priceSection;
    }

    public void setPriceSection(RidePriceSection priceSection) {
        this.priceSection = priceSection;
    }

    public RideVehicleSection getVehicleSection() {
        return vehicleSection;
    }

    public void setVehicleSection(RideVehicleSection vehicleSection) {
        this.vehicleSection = vehicleSection;
    }

    public RidePreferenceSection getPreferenceSection() {
        return preferenceSection;
    }

    public void setPreferenceSection(RidePreferenceSection preferenceSection) {
        this.preferenceSection = preferenceSection;
    }

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public RideCommission getRideCommission() {
        return rideCommission;
    }

    public void setRideCommission(RideCommission rideCommission) {
        this.rideCommission = rideCommission;
    }

    public AvailableSeatsSection getAvailableSeatsSection() {
        return availableSeatsSection;
    }

    public void setAvailableSeatsSection(AvailableSeatsSection availableSeatsSection) {
        this.availableSeatsSection = availableSeatsSection;
    }

    public RemarksSection getRemarksSection() {
        return remarksSection;
    }

    public void setRemarksSection(RemarksSection remarksSection) {
        this.remarksSection = remarksSection;
    }

    public PaymentModeSection getPaymentModeSection() {
        return paymentModeSection;
    }

    public void setPaymentModeSection(PaymentModeSection paymentModeSection) {
        this.paymentModeSection = paymentModeSection;
    }

    /**
     * Joins each section's own toString output. A null section prints as null, so an unset
     * priceSection gives priceSection=null.
     */
    @Override
    public String toString() {
        return "IndicativePricingData{" +
                "repeatRideSection=" + repeatRideSection +
                ", priceSection=" + priceSection +
                ", vehicleSection=" + vehicleSection +
                ", preferenceSection=" + preferenceSection +
                ", errorData=" + errorData +
                ", rideCommission=" + rideCommission +
                ", availableSeatsSection=" + availableSeatsSection +
                ", remarksSection=" + remarksSection +
                ", paymentModeSection=" + paymentModeSection +
                '}';
    }

    public static class RepeatRideSection {
        private String title;

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            // With title "Weekly" this gives RepeatRideSection{title='Weekly'}; a null title
            // prints title='null'.
            return "RepeatRideSection{" + "title='" + title + '\'' + '}';
        }
    }


    /**
     * The title has a setter but is read only by toString here; values is a single string stored
     * as received.
     */
    public static class RideCommission {
        private String title;
        private String values;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValues() {
            return values;
        }

        public void setValues(String values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return "RideCommission{" + "title='" + title + '\'' + ", values='" + values + '\'' + '}';
        }
    }


    /**
     * Pairs the selected vehicle with the seat choices offered as strings; both are stored as
     * passed, without copying.
     */
    public static class AvailableSeatsSection {
        private String title;
        private RideVehicle selectedVehicle;
        private List<String> offeredSeats;

        public void setTitle(String title) {
            this.title = title;
        }

        public RideVehicle getSelectedVehicle() {
            return selectedVehicle;
        }

        public void setSelectedVehicle(RideVehicle selectedVehicle) {
            this.selectedVehicle = selectedVehicle;
        }

        public List<String> getOfferedSeats() {
            return offeredSeats;
        }

        public void setOfferedSeats(List<String> offeredSeats) {
            this.offeredSeats = offeredSeats;
        }

        @Override
        public String toString() {
            return "AvailableSeatsSection{" +
                    "title='" + title + '\'' +
                    ", selectedVehicle=" + selectedVehicle +
                    ", offeredSeats=" + offeredSeats +
                    '}';
        }
    }

    /**
     * Holds the title and values strings of the remarks section, stored as given.
     */
    public static class RemarksSection {
        private String title;
        private String values;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValues() {
            return values;
        }

        public void setValues(String values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return "RemarksSection{" + "title='" + title + '\'' + ", values='" + values + '\'' + '}';
        }
    }

    /**
     * Describes a payment mode choice: a key, a default value, an ordered map of options and help
     * text. The help uses the same type as RidePreferenceSection.
     */
    public static class PaymentModeSection {
        private String title;
        private String key;
        private String defaultValue;
        /**
         * Has a setter but is read only by toString here.
         */
        private String klass;
        /**
         * A LinkedHashMap keeps the options in insertion order, so iterating the result of
         * getValue yields them in the order they were put.
         */
        private LinkedHashMap<String, String> value;
        private RidePreferenceSection.Help help;

        public String getKey() {
            return this.key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDefaultValue() {
            return this.defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }

        /**
         * Returns the stored map itself, typed as Map, so changes made by callers alter this
         * section's options.
         */
        public Map<String, String> getValue() {
            return this.value;
        }

        /**
         * The parameter is a LinkedHashMap rather than a Map, so callers must supply an
         * insertion-ordered map.
         */
        public void setValue(LinkedHashMap<String, String> value) {
            this.value = value;
        }

        public RidePreferenceSection.Help getHelp() {
            return this.help;
        }

        public void setHelp(RidePreferenceSection.Help help) {
            this.help = help;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, while the map prints through its own
            // toString; for example, a map holding a=b prints as value={a=b}.
            return "PaymentModeSection{" +
                    "title='" + title + '\'' +
                    ", key='" + key + '\'' +
                    ", defaultValue='" + defaultValue + '\'' +
                    ", klass='" + klass + '\'' +
                    ", value=" + value +
                    ", help=" + help +
                    '}';
        }
    }
}
