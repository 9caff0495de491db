/*
 * Asks YouTube's get_video_info endpoint about an id. It picks the first stream entry in
 * url_encoded_fmt_stream_map whose text holds one of four itags. That stream's address is then
 * rebuilt from its url, with its other fields appended as query parameters.
 */
package com.welnovan.hosts;

import android.net.Uri;

import com.welnovan.serixa.Network;
import com.welnovan.serixa.Utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Youtube {

    /**
     * Builds a direct stream URL from get_video_info. Returns "" when any step throws, for example
     * when url_encoded_fmt_stream_map is absent, or when no stream has a listed itag.
     */
    public static String parseUrl(String videoId) {
        Map<String, String> params = new HashMap<String, String>();
        String url_page = "http://www.youtube.com/get_video_info?&video_id=" + videoId;
        String file_url = null;

        String page = Network.convertStreamToString(Network.Get(url_page));
        try {
            // Only the part before the next & is the stream map; the map is encoded as a whole and
            // each comma-separated entry is decoded again, hence the repeated decode calls.
            page = page.split("url_encoded_fmt_stream_map=")[1];
            String[] splitPage = page.split("&");
            for (String urlEncodedFmtStreamMapItem : Uri.decode(splitPage[0]).split(",")) {
                // Entries are checked in map order, and the first one holding any of the four
                // itags wins, whatever order the itags are listed in.
                if(Uri.decode(urlEncodedFmtStreamMapItem).contains("itag=17")
                        || Uri.decode(urlEncodedFmtStreamMapItem).contains("itag=22")
                        || Uri.decode(urlEncodedFmtStreamMapItem).contains("itag=37")
                        || Uri.decode(urlEncodedFmtStreamMapItem).contains("itag=18")) {
                    for (String param : Uri.decode(urlEncodedFmtStreamMapItem).split("&")) {
                        String[] params2 = param.split("=");
                        // Splitting on = only finds the key; the value is the rest of the item
                        // after key=, decoded, so a value that itself holds = stays whole.
                        params.put(params2[0], Uri.decode(param.replace(params2[0] + "=", "")));
                    }
                    break;
                }
            }

            if (!params.containsKey("url")) return "";
            // The trailing & lets the loop append each name=value& pair directly.
            file_url = params.get("url") + "&";
            params.remove("fallback_host");
            params.remove("type");
            params.remove("url");
            params.remove("quality");

            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                // sig is sent under the name signature; every other kept field keeps its own name.
                if ( !((String)pairs.getKey()).equals("sig") )
                    file_url += (String)pairs.getKey() + "=" + (String)pairs.getValue() + "&";
                else
                    file_url += "signature=" + (String)pairs.getValue() + "&";
                Utilities.log("ParseUrl " + (String)pairs.getKey() + "=" + (String)pairs.getValue());
                it.remove(); // avoids a ConcurrentModificationException
            }
        } catch (Exception ex) {
            return "";
        }
        file_url = Uri.decode(file_url);
        return file_url;
    }

}
