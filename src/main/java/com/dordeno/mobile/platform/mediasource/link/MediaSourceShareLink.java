/*
 * Builds share links that carry an encoded referrer and resolves them back to ShareLinkParams,
 * leaving the referrer format to ShareLinkCodec and network calls to ShortLinkApi. createShortLink
 * turns params into a long report URL, requests a short link, and stores the response under that
 * long URL. parseShortLink queries a short link, decodes the long URL it maps to, and stores the
 * result under the short link. appendReferrer adds the same referrer to a store listing URL.
 */
package com.dordeno.mobile.platform.mediasource.link;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import com.dordeno.mobile.platform.link.ShortLinkApi;
import com.dordeno.mobile.platform.link.model.ShortLinkResponse;
import com.dordeno.mobile.platform.mediasource.cache.ShareLinkStore;

/**
 * 生成和解析短链分享链接
 */

public class MediaSourceShareLink {

    /**
     * Prints a sample long URL and store link; buildLongUrl leaves this domain unchanged because
     * it already ends with a slash.
     */
    public static void main(String[] args) {
        ShareLinkParams params = new ShareLinkParams();
        params.appName = "vidstatus";
        params.domain = "http://share.links.example/";
        params.campaign = "templateShare";
        params.adset = "0x0100000000080591";
        params.extra = "extra";

        String build = buildLongUrl(params);
        String play = appendReferrer("https://play.google.com/store/apps/details?id=com.example.app", params);

        System.out.println(build);
        System.out.println(play);
    }


    /**
     * 根据ShareLinkParams生成短链接
     *
     */
    public static Observable<ShortLinkResponse> createShortLink(final ShareLinkParams params) {
        // The long URL is built once, when this method is called rather than on subscribe, so
        // later edits to params do not change the key used by the save.
        final String longUrl = buildLongUrl(params);
        // doOnNext runs the save before downstream subscribers see each response, and an exception
        // thrown by the save is delivered as onError.
        return ShortLinkApi.createShortLink(longUrl)
                .doOnNext(new Consumer<ShortLinkResponse>() {
                    @Override
                    public void accept(ShortLinkResponse response) throws Exception {
                        saveResponse(response);
                    }

                    public void saveResponse(ShortLinkResponse response) throws Exception {
                        ShareLinkStore.save(longUrl, response);
                    }
                });
    }

    public static String buildLongUrl(ShareLinkParams params) {
        if (!params.domain.endsWith("/")) {
            // Writes back into params, so the caller's domain gains the slash as a side effect.
            params.domain += "/";
        }
        // The path has five segments, api/rest/report/appName/penetrate, which
        // ShareLinkCodec.parseShareLink relies on to read appName at index 3.
        return params.domain + "api/rest/report/" + params.appName + "/penetrate?" + ShareLinkCodec.buildReferrer(params);
    }


    /**
     * 获取长链接，解析长链中的信息，返回ShareLinkParams
     *
     */
    public static Observable<ShareLinkParams> parseShortLink(final String shortLink) {
        return ShortLinkApi.queryShortLink(shortLink)
                .map(new Function<ShortLinkResponse, ShareLinkParams>() {
                    @Override
                    public ShareLinkParams apply(ShortLinkResponse response) throws Exception {
                        return toShareLinkParams(response);
                    }

                    public ShareLinkParams toShareLinkParams(ShortLinkResponse response) throws Exception {

                        ShareLinkParams params = ShareLinkCodec.parseShareLink(response.data.url);
                        ShareLinkStore.save(shortLink, params, response);
                        return params;
                    }
                });
    }

    /**
     * 拼接商店连接和shareLinkParams，生成包含referrer的长链接
     *
     */
    public static String appendReferrer(String storeLink, ShareLinkParams params) {
        // Joined with an ampersand, so storeLink must already contain a query string, like the
        // ?id= link used by main.
        return storeLink + "&" + ShareLinkCodec.buildReferrer(params);
    }

}
