/*
 * Posts one request that names the video id twice to an API, and pulls a link out of the reply by
 * plain string cutting; nothing is caught, so a reply without "link" throws to the caller.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoeVideo {
    public static String parseUrl(String videoId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("r", "[\"tVL0gjqo5\",[\"preview/flv_image\",{\"uid\":\"" + videoId + "\"}],[\"preview/flv_link\",{\"uid\":\"" + videoId + "\"}]]"));
        
        String page = (String) Network.Post("http://api.letitbit.net", nameValuePairs, "", "", true);
        page = page.split("link")[1].split("width")[0].replace("\"", "").replace(":", "").replace(",", "").replace("\\/", "/").trim().replace("http//", "http://");
        Utilities.log("Moevideo " + page);
        return page;
    }

}
