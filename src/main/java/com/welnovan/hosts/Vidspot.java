/*
 * Posts the free-download form for an id straight to the host page, with no prior GET, and takes
 * the direct address from the first "file" entry in the sources block before file_id. Any failure,
 * such as a missing marker, is caught and turns into an empty string.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Vidspot {

    public static String parseUrl(String videoId) {
        String file_url = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("id", videoId));
            nameValuePairs.add(new BasicNameValuePair("op", "download1"));
            nameValuePairs.add(new BasicNameValuePair("method_free", "1"));

            String url_page = "http://vidspot.net/" + videoId;
            String page = (String) Network.Post(url_page, nameValuePairs, "", "", true);
            String[] a = page.split("sources");
            Utilities.log("Vidspot page " + a[1]);
            a = a[1].split("file_id");
            // Cuts between the "file" : " marker and the next ", pair.
            file_url = a[0].split("\"file\" : \"")[1].split("\",")[0].trim();
            Utilities.log("Vidspot get_file " + file_url);

        } catch (Exception ex) {
            ex.printStackTrace();
            file_url = "";
        }
        return file_url;
    }

}
