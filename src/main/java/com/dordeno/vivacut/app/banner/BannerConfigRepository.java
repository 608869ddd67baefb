/*
 * Supplies banner configs to an RxJava Observer, either from a file cache under config/promotion
 * or from SupportApiProxy. getAppBanner reads the cache only when caching is requested and the
 * stored request time for the id says a server request is not yet due. An empty or failed cache
 * read falls back to fetchBanner. Each fetched response stamps the request time for the id and, if
 * non-empty, is written to the cache under an MD5 key built from the request parameters, which
 * later cached reads reuse. Results reach the caller on the Android main thread.
 */
package com.dordeno.vivacut.app.banner;

import io.reactivex.Observer;

import com.dordeno.mobile.component.filecache.FileCache;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.HashUtils;
import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.vivacut.app.util.AppPrefs;

public class BannerConfigRepository {

    private static volatile BannerConfigRepository instance;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the fully constructed
     * instance visible to other threads.
     */
    public static BannerConfigRepository getInstance() {
        if (null == instance) {
            synchronized (BannerConfigRepository.class) {
                if (null == instance) {
                    instance = new BannerConfigRepository();
                }
            }
        }
        return instance;
    }

    private BannerConfigRepository() {
    }

    /**
     * 从文件缓存读取banner
     */
    private void loadCachedBanner(String cacheKey, Observer<BannerConfig> observer) {
        // Whatever the cache emits is delivered to the observer on the main thread.
        new FileCache.Builder(AppContextHolder.getContext(), cacheKey, BannerConfig.class)
                .setRelativeDir("config/promotion")
                .build()
                .observeCache()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void saveBannerCache(BannerConfig config, String cacheKey) {
        // Only configs with at least one data entry are written, which matches the cached-read
        // check that treats empty data as a miss.
        if (null == config || null == config.data || config.data.size() == 0) {
            return;
        }
        new FileCache.Builder(AppContextHolder.getContext(), cacheKey, BannerConfig.class)
                .setRelativeDir("config/promotion")
                .build()
                .saveCache(config);
    }


    public void getAppBanner(String from, String type, int platform, String id,
                             Observer<BannerConfig> callback,
                             boolean isNeedCache) {
        // The cache is consulted only when isNeedCache is true and no server request is due for
        // this id; otherwise the network is used directly.
        if (isNeedCache && !AppPrefs.INSTANCE.isServerBannerRequestDue(id)) {
            final String cacheKey = buildCacheKey(from, type, platform, id);
            // 如果缓存返回失败则直接通过网络请求
            loadCachedBanner(cacheKey, new Observer<BannerConfig>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                }

                @Override
                public void onNext(BannerConfig bannerConfig) {
                    // A null, data-less or empty cached config counts as a miss and falls through
                    // to the network.
                    if (null != bannerConfig && null != bannerConfig.data && bannerConfig.data.size() != 0) {
                        //缓存内容有效，若没到达缓存时间，则返回缓存作为显示
                        if (AppPrefs.INSTANCE.isServerBannerRequestDue(id)) {
                            fetchBanner(from, type, platform, id, callback);
                        } else {
                            callback.onNext(bannerConfig);
                            callback.onComplete();
                        }
                    } else {
                        fetchBanner(from, type, platform, id, callback);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    fetchBanner(from, type, platform, id, callback);
                }

                @Override
                public void onComplete() {
                }

            });
        } else {
            fetchBanner(from, type, platform, id, callback);
        }

    }

    /**
     * Runs the request on the io scheduler and forwards each event to the callback on the main
     * thread, skipping forwarding when the callback is null.
     */
    private void fetchBanner(final String from, String type, int platform, final String id, Observer<BannerConfig> callback) {
        SupportApiProxy.getBannerConfig(from, type, platform, id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerConfig>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (null != callback) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(BannerConfig bannerConfig) {
                        // The request time is recorded for every response, including empty ones
                        // that saveBannerCache does not write.
                        AppPrefs.INSTANCE.setServerBannerRequestTime(System.currentTimeMillis(), id);
                        String key = buildCacheKey(from, type, platform, id);
                        saveBannerCache(bannerConfig, key);
                        if (null != callback) {
                            callback.onNext(bannerConfig);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (null != callback) {
                            callback.onError(throwable);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != callback) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Appends the parameters to the prefix with no separator and hashes the result; from=home,
     * type=1, platform=2, id=7 hashes the string appbannerhome127.
     */
    private String buildCacheKey(String from, String type, int platform, String id) {
        StringBuffer sb = new StringBuffer("appbanner");
        sb.append(from).append(type).append(platform).append(id);
        return HashUtils.md5(sb.toString());
    }
}
