package com.talbetix.app.models;

import java.io.Serializable;

public class GetVerifiedOffer implements Serializable {
    /**
     * Nothing in this class assigns status, so getStatus returns null unless it is filled in from
     * outside.
     */
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable{
        private String actual_price;

        public String getActual_price() {
            return actual_price;
        }
    }
}
