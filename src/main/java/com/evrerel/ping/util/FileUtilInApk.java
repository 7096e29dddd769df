/*
 * Reads a text file into one string and makes sure a directory exists under the external storage
 * root. Both methods are static and keep no state.
 */
package com.evrerel.ping.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtilInApk{
    public static String ReadFile(String path){
        BufferedReader reader = null;
        // This stays empty for an empty file, so an existing empty file returns "", while a
        // missing file or a read error returns null.
        String laststr = "";
        try{
            File file = new File(path);
            if(file.exists())
            {
                FileReader fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                String tempString = null;
                while((tempString = reader.readLine()) != null){
                    // Lines are joined with "\n\r", with no separator before the first line; lines
                    // "a" and "b" give "a\n\rb".
                    laststr += (laststr.equals("")?"":"\n\r")+tempString;
                }
                return laststr;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }
    
    public static boolean createDirIfNotExists(String path) {
    	boolean ret = true;

    	// Returns false without touching the disk unless external storage is mounted. A directory
    	// that already exists counts as success, and mkdirs also creates any missing parent
    	// directories.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File file = new File(Environment.getExternalStorageDirectory(), path);
    	    if (!file.exists()) {
    	        if (!file.mkdirs()) {
    	            Log.e("TravellerLog :: ", "Problem creating Image folder");
    	            ret = false;
    	        }
    	    }
    	} else {
    	    ret = false;
    	}
    	return ret;
    }
}
