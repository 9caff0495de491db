/*
 * Fetches the host's page for a video id and reads its hidden fname field. It posts that back to
 * the same page with fixed form fields and cuts the direct file address out of the reply. Any
 * failure along the way, such as a missing marker making an array index throw, is caught and turns
 * into an empty string.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AllMyVideos {
    public AllMyVideos() {
    }

    public static String parseUrl(String videoId) {
        String file_url = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
            nameValuePairs.add(new BasicNameValuePair("op", "download1"));
            nameValuePairs.add(new BasicNameValuePair("usr_login", "usr_login"));
            nameValuePairs.add(new BasicNameValuePair("id", videoId));
            nameValuePairs.add(new BasicNameValuePair("referer", ""));
            nameValuePairs.add(new BasicNameValuePair("method_free", "1"));

            String url_page = "http://allmyvideos.net/" + videoId;
            String page = Network.convertStreamToString(Network.Get(url_page));
            // Takes the text between the fname input's value quote and the next "> of that tag;
            // the index throws if the marker is absent.
            String fname = page.split("name=\"fname\" value=\"")[1].split("\">")[0].trim();
            nameValuePairs.add(new BasicNameValuePair("fname", fname));
            Utilities.log("Allmyvideos " + fname);
            page = (String) Network.Post(url_page, nameValuePairs, "", "", true);
            // The address follows the second "sources" marker and is cut just before video.mp4, so
            // that suffix must be added back.
            file_url = page.split("\"sources\"")[2].split("\"file\" : \"")[1].split("video\\.mp4")[0].trim();
            Utilities.log("Allmyvideos " + file_url);
            file_url = file_url + "video.mp4?v2";

        } catch (Exception ex) {
            ex.printStackTrace();
            file_url = "";
        }
        return file_url;
    }

}
