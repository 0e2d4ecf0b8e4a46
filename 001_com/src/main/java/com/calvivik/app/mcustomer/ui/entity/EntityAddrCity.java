/*
 * Holds a city name and id and converts them to and from the text form name_id; "X_12" parses to
 * name X and id 12.
 */
package com.calvivik.app.mcustomer.ui.entity;

/**
 * Address city entity.
 *
 */
public class EntityAddrCity {

    public String name; //Address city name
    public int id; //Address city id
    
    public EntityAddrCity(String name, int id) {
        this.name = name;
        this.id = id;
    }
    
    public EntityAddrCity(String origString) {
        this.parseString(origString);
    }
    
    public void clear() {
        this.name = null;
        this.id = -1;
    }
    
    /**
     * strict format: name_id
     * 
     * @param origstring
     */
    public void parseString(String origstring) {
        // Only the first two parts are read: "A_B_3" throws NumberFormatException on "B", and text
        // without an underscore throws ArrayIndexOutOfBoundsException.
        String[] arrs = origstring.split("_");
        this.name = arrs[0];
        this.id = Integer.valueOf(arrs[1]);
    }
    
    @Override
    public String toString() {
        return this.name + "_" + this.id;
    }
}
