/*
 * Keeps one lazily created instance that loads a language properties resource in init and looks up
 * text by key. init must run before getString. release drops both the table and the instance, so
 * the next getInstance needs init again.
 */
package com.evrerel.ping.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Properties;

public class LanguageManager {
    private Properties pro = null;
    private static LanguageManager instance = null;

    private LanguageManager(){
    }

    public static LanguageManager getInstance(){
        if(instance == null){
            instance = new LanguageManager();
        }
        return instance;
    }

    public void init(Class<?> clazz,String language){
        String file_language = "";
        // Any code other than "en" or "zh" leaves the suffix empty, which loads
        // "/assets/otsLanguage.properties".
        if(language.equals("en")){
            file_language = "_en_US";
        }else if(language.equals("zh")){
            file_language = "_zh_CN";
        }
        pro = new Properties();

        try (InputStream in = clazz.getResourceAsStream("/assets/otsLanguage"+file_language+".properties")) {
            pro.load(in);
        }catch (IOException e) {
        }
    }

    public String getString(String key){
        String temp =  pro.getProperty(key);

        String res = "";
        try {
            // Properties.load reads the file's bytes as ISO-8859-1, so turning the value back into
            // those bytes and decoding them as UTF-8 restores UTF-8 text stored in the file.
            res = new String(temp.getBytes("ISO-8859-1"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getString(String key,Object... param){
        String res = getString(key);
        // Fills numbered placeholders: a value "Delay {0} ms" with argument 12 gives "Delay 12
        // ms".
        return MessageFormat.format(res, param);
    }

    public void release(){
        pro = null;
        instance = null;
    }
}
