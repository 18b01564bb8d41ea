package com.ralnoro.petfinder.model;

import java.io.Serializable;

/**
 * A pet row copied out of Parse so that it can be passed to the details screens; photoUrl is where
 * its photo is loaded from.
 */
public class PetModel implements Serializable {
    /**
     * Serializable so it can travel in an Intent or Bundle; any field is null when the row lacks
     * it.
     */
    public String petName;
    public String category;
    public String gender;
    public String weight;
    public String age;
    public String breed;
    public String address;
    public String notes;
    public String emailAddress;
    public String photoUrl;
}
