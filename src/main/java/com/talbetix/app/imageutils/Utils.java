/*
 * Copies an input stream to an output stream in 1024-byte chunks until the end of the stream. An
 * exception is printed and ends the copy early. Neither stream is closed here.
 */
package com.talbetix.app.imageutils;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              // read may return fewer than 1024 bytes, so only count bytes are written.
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
        	ex.printStackTrace();
        }
    }
}
