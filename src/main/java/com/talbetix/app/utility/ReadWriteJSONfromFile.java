/*
 * Reads a bundled asset file into one string through the AssetManager of the given Context.
 */
package com.talbetix.app.utility;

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
     * file_name is a path inside the assets folder.
     */
    public String readFromFile(String file_name) {
        String ret = "";

        try {
            InputStream inputStream = context.getResources().getAssets().open(file_name);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line breaks, so lines are joined without separators; an asset
                // with the lines { and "a":1} reads as {"a":1}.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("ReadJSONfromFile", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ReadJSONfromFile", "Can not read file: " + e.toString());
        }

        return ret;
    }

}
