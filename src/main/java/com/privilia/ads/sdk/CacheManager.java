package com.privilia.ads.sdk;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.privilia.ads.sdk.crypt.MD5;
import com.privilia.ads.sdk.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class CacheManager {

    private static final HttpClient httpClient = new HttpClient();

    private static final CacheDBAdapter db = new CacheDBAdapter(SDK.getContext()).open();

    private static boolean exists(String filename) {
        try {
            File f = new File(filename);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static String createFilename(String url) {
        // The hex time suffix makes each download of the same URL get a new filename.
        return MD5.md5(url) + Long.toHexString(System.currentTimeMillis());
    }

    static String preload(AdResponse response) {
        String html = response.getHtmlSnippet();
        String[] preloads = response.getPreloads();
        if (preloads == null) {
            return html;
        }
        for (String url : preloads) {
            // URLs with no cached file stay as they are; String.replace swaps every occurrence of
            // a cached one.
            String filename = get(url);
            if (filename != null) {
                html = html.replace(url, filename);
            }
        }
        return html;
    }

    static String get(String url) {
        try {
            CacheDBAdapter.Result result = db.query(url);
            // A row whose file no longer exists counts as a miss, so a later cache call downloads
            // again and updates the row.
            if (result != null && exists(result.filename)) {
                return "file://" + result.filename;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void cache(String[] urls) {
        if (urls == null) {
            return;
        }
        // clean runs before caching, at most once a day because of the adapter's throttle.
        db.clean();
        for (String url : urls) {
            cache(url);
        }
    }

    static void cache(String url) {
        // If the URL is cached and its file exists, nothing is fetched.
        if (get(url) != null) {
            return;
        }
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        String protocol = u.getProtocol();
        // Only http and https are fetched; other schemes return without a callback.
        if (!protocol.equalsIgnoreCase("http") && !protocol.equalsIgnoreCase("https")) {
            return;
        }
        httpClient.getAsync(u, (response, error) -> {
            if (error != null) {
                return;
            }
            try {
                String ext = "";
                String contentType = response.getContentType();
                if (contentType != null) {
                    // Parameters after ';' are dropped, e.g. 'image/png; charset=binary' becomes
                    // 'image/png', which maps to '.png'.
                    if (contentType.contains(";")) {
                        contentType = contentType.split(";")[0].trim();
                    }
                    ext = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                }

                CacheDBAdapter.Result result = new CacheDBAdapter.Result();
                result.url = url;
                result.date = System.currentTimeMillis();
                result.lastAccessed = result.date;
                result.filename = createFilename(result.url) + ext;
                // openFileOutput takes a bare name in the app files directory; the stored filename
                // is then made absolute so get and clean can open it with File.
                FileOutputStream fos = SDK.getContext().openFileOutput(result.filename, Context.MODE_PRIVATE);
                fos.write(response.getData());
                fos.close();
                result.filename = SDK.getContext().getFilesDir() + "/" + result.filename;
                // The row is written only after the file is fully saved; any exception before this
                // skips it.
                db.update(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
