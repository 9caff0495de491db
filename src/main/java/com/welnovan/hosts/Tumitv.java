/*
 * Loads the embed page for an id and, after the "vplayer" marker, reads the player's file setting:
 * the text between "file:" and "provider:", with quotes and commas removed. A page without that
 * marker gives null.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

public class Tumitv {

    public static String parseUrl(String videoId) {
        String file_url = null;
        String url_page = "http://tumi.tv/embed-" + videoId + ".html";
        String page = Network.convertStreamToString(Network.Get(url_page));
        if ( page.contains("\"vplayer\"") ) {
            page = page.split("\"vplayer\"")[1];
            file_url = page.split("file:")[1].split("provider:")[0].replace("\"", "").replace(",", "").trim();
            Utilities.log("Tumitv url " + file_url);
        } else {
            file_url = null;
        }
        return file_url;
    }
}
