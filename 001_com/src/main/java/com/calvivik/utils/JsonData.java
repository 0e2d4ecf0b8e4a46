/*
 * Reads the bundled asset corpCompanyJson.txt into a single string and returns it, or returns null
 * if opening or reading the asset fails.
 */
package com.calvivik.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonData {
	public static String getJSONFromAssets(Context context) {  
        String fileName = "corpCompanyJson.txt";  
        String result = ""; 
        Log.d("JsonData", "getJSONFromAssets");
        //get input stream for text  
        try (InputStream is = context.getResources().getAssets().open(fileName)) {  
              
            
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(isr);
            StringBuffer Result = new StringBuffer();
            String line;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so lines "{\"a\":" and "1}" give "{\"a\":1}".
            while ((line = bufReader.readLine()) != null)
            	Result.append(line);
            result = Result.toString();
              
        } catch (Exception e) {  
            e.printStackTrace();
            // Null marks a failure, while an empty asset yields "", so callers can tell the two
            // apart.
            result = null;  
        }  
        return result;
    }  
}
