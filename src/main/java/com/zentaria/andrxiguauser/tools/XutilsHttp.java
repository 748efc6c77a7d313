/*
 * Builds xUtils RequestParams from a map, hands them to x.http(), and adapts xUtils' callbacks to
 * the two small interfaces here. Every post goes through params(), which turns each non-null map
 * value into a string body field. For the user forms it also reads the stored user to add uid and
 * token. The cached form answers through CacheStringCallback, which can report a cached answer
 * before the network one or instead of it. pointAt rewrites the static roots in HttpUrl and has to
 * run before URLs built from them are read.
 */
package com.zentaria.andrxiguauser.tools;

import android.content.Context;

import com.zentaria.andrxiguauser.Model.UserInfo;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 网络请求: posts over xUtils' x.http(); the answer comes back on the main thread. The …UT forms
 * add the logged-in user's uid and token, which the server checks.
 */
public class XutilsHttp {

    /**
     * The context is not kept, and instances hold no state, so one instance can serve any number
     * of calls.
     */
    public XutilsHttp(Context context) {
    }

    public interface XCallBack {
        void onResponse(String result);

        void onFail(String result);
    }

    public interface XDownLoadCallBack {
        void onstart();

        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(File result);

        void onFail(String result);

        void onFinished();
    }

    /**
     * Points HttpUrl's roots at another server, when one is given.
     */
    public static void pointAt(String backend) {
        // A null backend leaves all three roots as they were; a given backend replaces all three
        // together.
        if (backend != null) {
            HttpUrl.root = backend;
            HttpUrl.url_root = backend + "/ApiPassenger";
            HttpUrl.pay_root = backend + "/alipay";
        }
    }

    public void post(String url, Map<String, Object> map, XCallBack callBack) {
        x.http().post(params(url, map, false), new StringCallback(callBack));
    }

    public void postUT(String url, Map<String, Object> map, XCallBack callBack) {
        x.http().post(params(url, map, true), new StringCallback(callBack));
    }

    /**
     * Like postUT; the answer is kept for cacheTime ms and served from there while it is fresh.
     */
    public void postCacheUT(String url, Map<String, Object> map, boolean ifCache, long cacheTime, XCallBack callBack) {
        RequestParams params = params(url, map, true);
        if (ifCache) {
            // With ifCache false no max age is set, but the cache callback still wraps the answer.
            params.setCacheMaxAge(cacheTime);
        }
        x.http().post(params, new CacheStringCallback(callBack));
    }

    /**
     * 上传文件: the file goes in the multipart part "file".
     */
    public void upLoadFile(String url, String path, XCallBack callBack) {
        // A null map means the body holds only the file, plus uid and token when a user with a uid
        // is stored.
        RequestParams params = params(url, null, true);
        params.setMultipart(true);
        params.addBodyParameter("file", new File(path));
        x.http().post(params, new StringCallback(callBack));
    }

    public void downFile(String url, String savePath, final XDownLoadCallBack callBack) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // With auto rename off, the download keeps the file name given in savePath.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                callBack.onstart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callBack.onLoading(total, current, isDownloading);
            }

            @Override
            public void onSuccess(File result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error's message is passed on as it is and may be null.
                callBack.onFail(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    private RequestParams params(String url, Map<String, Object> map, boolean withUser) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // a null value is left out: the server reads it as not given
                if (entry.getValue() != null) {
                    // Values become text through String.valueOf, so an Integer 2 is sent as "2"
                    // and a Boolean as "true".
                    params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (withUser) {
            try {
                UserInfo user = DataBaseHelper.getInstance().dbFind();
                // Without a stored user or uid the request still goes out, only without these two
                // fields; a DbException is printed and leads to the same result.
                if (user != null && user.getUid() != null) {
                    params.addBodyParameter("uid", user.getUid());
                    params.addBodyParameter("token", user.getToken());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private static class StringCallback implements Callback.CommonCallback<String> {
        final XCallBack callBack;

        StringCallback(XCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.onFail(ex.getMessage());
        }

        /**
         * Cancelling and finishing tell the XCallBack nothing, so a cancelled request reaches
         * neither onResponse nor onFail.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    private static class CacheStringCallback extends StringCallback implements Callback.CacheCallback<String> {

        CacheStringCallback(XCallBack callBack) {
            super(callBack);
        }

        @Override
        public boolean onCache(String result) {
            callBack.onResponse(result);
            // Returning true tells xUtils to trust the cached text, which has already been handed
            // to onResponse just above.
            return true;
        }

        @Override
        public void onSuccess(String result) {
            // null when the cached answer was trusted
            if (result != null) {
                callBack.onResponse(result);
            }
        }
    }
}
