/*
 * Wraps a String array that toJson writes as a JSON array and fromJson replaces wholesale;
 * getValue hands out the stored array itself, and toString gives the lowercased class name.
 */
package com.calvivik.datatype.android;

import com.google.gson.Gson;

public class EStringArray implements IEDataType {

    private String []value;

     public String toJson() {
         Gson gson = new Gson();
         return gson.toJson(value);
     }

     public void fromJson(String strJsonValue){
         Gson gson = new Gson();
         value = gson.fromJson(strJsonValue, String[].class);
     }
     
     @Override
     public String toString()
     {
         return this.getClass().getSimpleName().toLowerCase();
     }
     

     public String[] getValue()
     {
         return value;
     }

}
