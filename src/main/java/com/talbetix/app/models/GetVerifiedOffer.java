package com.talbetix.app.models;

import java.io.Serializable;

public class GetVerifiedOffer implements Serializable {
    /**
     * Nothing in this class assigns status, so getStatus returns null unless it is filled in from
     * outside.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return null;
    }

    public static class Data implements Serializable{

    }
}
