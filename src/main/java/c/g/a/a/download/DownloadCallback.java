/*
 * Callback contract for one download: start, failure, or the finished result.
 */
package c.g.a.a.download;

/**
 * 数据加载完成监听
 */

public abstract class DownloadCallback<T> {

    public abstract void onStart();

    public abstract void onError(Exception e);

    public abstract void onSuccess(T file);
}
