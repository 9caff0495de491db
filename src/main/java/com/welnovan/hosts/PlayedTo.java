package com.welnovan.hosts;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayedTo {
    public static String parseUrl(String videoId) {
        String file_url = null;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);

        nameValuePairs.add(new BasicNameValuePair("op", "download1"));
        nameValuePairs.add(new BasicNameValuePair("usr_login", "usr_login"));
        nameValuePairs.add(new BasicNameValuePair("id", videoId));
        nameValuePairs.add(new BasicNameValuePair("referer", ""));
        nameValuePairs.add(new BasicNameValuePair("imhuman", "Continue to Video"));

        String url_page = "http://played.to/" + videoId;
        String page = Network.convertStreamToString(Network.Get(url_page));
        if ( page.contains("Removed for copyright infringement") )
            return null;

        // The value is the text between the input's value quote and the next "> and is kept
        // untrimmed.
        String fname = page.split("name=\"fname\" value=\"")[1].split("\">")[0];
        String hash = page.split("name=\"hash\" value=\"")[1].split("\">")[0];
        nameValuePairs.add(new BasicNameValuePair("fname", fname));
        nameValuePairs.add(new BasicNameValuePair("hash", hash));
        Utilities.log("PlayedTo " + fname);
        Utilities.log("PlayedTo " + hash);

        String postPage = (String) Network.Post(url_page, nameValuePairs, "", "", true);

        postPage = postPage.split("\"flvplayer\"")[1];
        // Takes what follows "file:" up to "image" and strips quotes and commas, leaving the bare
        // address.
        file_url = postPage.split("file:")[1].split("image")[0].replace("\"", "").replace(",", "").trim();
        Utilities.log("PlayedTo " + file_url);

        return file_url;
    }

}
