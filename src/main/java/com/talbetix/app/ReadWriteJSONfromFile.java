/*
 * Loads a text asset bundled with the app into one String, returning an empty string when the
 * asset cannot be opened or read.
 */
package com.talbetix.app;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadWriteJSONfromFile {

    public Context context;

    public ReadWriteJSONfromFile(Context context) {
        this.context = context;
    }

    /**
     * readLine strips line terminators and none are added back, so the lines "{" and "\"a\":1}"
     * come back as "{\"a\":1}".
     */
    public String readFromFile(String fileName) {
        String ret = "";
        // Both catch blocks only log and leave ret as ""; FileNotFoundException has to be caught
        // before its superclass IOException.
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("ReadJSONfromFile", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ReadJSONfromFile", "Can not read file: " + e.toString());
        }

        return ret;
    }
}
