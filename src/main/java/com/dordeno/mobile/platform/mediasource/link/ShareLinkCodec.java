/*
 * Encodes campaign, adset and extra into a single referrer query parameter and decodes it back.
 * Values are encoded twice, first each value on its own and then the whole key=value string. When
 * Uri decodes the referrer parameter once, any & or = inside a value is still escaped, so the
 * split in parseReferrer stays correct. Parsing returns an empty ShareLinkParams, with all fields
 * null, when the referrer is absent or lacks mediaSource=share.
 */
package com.dordeno.mobile.platform.mediasource.link;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 分享链接中referrer参数的编码与解析
 */

public class ShareLinkCodec {
    public static String buildReferrer(ShareLinkParams params) {
        String result;
        try {
            String referrerCodecBefore = "mediaSource=share&campaign=" + URLEncoder.encode(params.campaign, "UTF-8")
                    + "&adset=" + URLEncoder.encode(params.adset, "UTF-8")
                    + "&extra=" + URLEncoder.encode(params.extra, "UTF-8");
            // Example: campaign templateShare gives the inner string
            // mediaSource=share&campaign=templateShare&..., and the outer pass turns its & and =
            // into %26 and %3D.
            result = "referrer=" + URLEncoder.encode(referrerCodecBefore, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // With no encoding available the value is left empty, so the link still carries a
            // referrer key.
            result = "referrer=";
        }
        return result;
    }

    public static ShareLinkParams parseShareLink(String longUrl) {
        Uri uri = Uri.parse(longUrl);
        if (uri == null) return new ShareLinkParams();

        List<String> referrerList = uri.getQueryParameters("referrer");
        if (referrerList == null || referrerList.size() == 0) return new ShareLinkParams();

        ShareLinkParams result = parseReferrer(referrerList.get(0));

        List<String> pathSegments = Uri.parse(longUrl).getPathSegments();
        // Matches the five-segment path from buildLongUrl; any other path leaves appName null.
        if (pathSegments.size() == 5) {
            result.appName = pathSegments.get(3);
        }
        // Rebuilt from scheme and host only, so there is no trailing slash and any port or path is
        // dropped.
        result.domain = uri.getScheme() + "://" + uri.getHost();
        return result;
    }

    private static ShareLinkParams parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) return new ShareLinkParams();

        String[] params = referrer.split("&");
        if (params == null || params.length == 0) return new ShareLinkParams();

        ShareLinkParams result = new ShareLinkParams();
        boolean isShareQuitLink = false;
        for (String param : params) {
            // split drops trailing empty strings, so an empty value such as extra= yields one
            // element and that field stays null.
            String[] keyValue = param.split("=");
            if (keyValue.length == 2) {
                if (keyValue[0].equals("mediaSource")) {
                    // If mediaSource repeats, the last occurrence decides.
                    isShareQuitLink = "share".equals(keyValue[1]);
                } else if (keyValue[0].equals("campaign")) {
                    result.campaign = decodeValue(keyValue[1]);
                } else if (keyValue[0].equals("adset")) {
                    result.adset = decodeValue(keyValue[1]);
                } else if (keyValue[0].equals("extra")) {
                    result.extra = decodeValue(keyValue[1]);
                }
            }
        }
        if (isShareQuitLink) return result;
        else return new ShareLinkParams();
    }

    private static String decodeValue(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            // A malformed escape such as a lone % falls back to the raw text instead of failing
            // the whole parse.
            return value;
        }
    }
}
