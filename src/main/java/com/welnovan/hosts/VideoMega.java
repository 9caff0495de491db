/*
 * Loads an iframe page for a ref id and finds a script branch keyed by an id taken from that page.
 * It URL-decodes the escaped text that branch writes out and reads the player's file setting from
 * it, then appends a start offset. Any failure is caught and gives an empty string.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

import java.net.URLDecoder;

public class VideoMega {
    public static String parseUrl(String videoId) {
        String file_url = "";
        try {
    //      File ID Retriever
            String url_page = "http://videomega.tv/iframe.php?ref=" + videoId;
            String page = Network.convertStreamToString(Network.Get(url_page));
            String id = page.split("id=")[1].split("\"")[0];
            id = page.split(id + "\\)\\{")[1].split("var showClose;")[0].split("\\}else\\{")[0].replace("document.write(unescape(\"","").replace("\"));","").replace("}","").trim();
            id = URLDecoder.decode(id, "UTF-8");
            file_url = id.split("file: \"")[1].split("\",flashplayer")[0];
            file_url = file_url.trim();
            file_url = file_url + "&start=0";
            Utilities.log("VideoMega url " + file_url);
        } catch (Exception e) {
            e.printStackTrace();
            file_url = "";
        }
        return file_url;
    }
}
