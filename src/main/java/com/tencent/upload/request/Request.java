/*
 * Holds what every request shares: an ID taken from the creation time in milliseconds, a retry
 * counter gated by an enabled flag, a multi-response flag and a class loader.
 */
package com.tencent.upload.request;

import java.io.Serializable;

/**
 * 业务Request基类 包含请求最基本的信息
 */
public abstract class Request implements Serializable
{
    private static final long serialVersionUID = 1228991462536768L;
    private final long mId = System.currentTimeMillis(); // 请求ID
    private int mRetryCount;                                // 重试次数
    private boolean mRetryEnabled;                           // 是否允许重试
    private boolean mMultiResponse;                          // 是否多个回包
    /**
     * Transient, so it is not serialized and reads back as null after deserialization.
     */
    private transient ClassLoader mClassLoader;

    public final long getId()
    {
        return mId;
    }

    public boolean getRetryEnabled()
    {
        return mRetryEnabled;
    }

    public void setRetryEnabled(boolean enabled)
    {
        mRetryEnabled = enabled;
    }

    public int getRetryCount()
    {
        return mRetryCount;
    }

    public int incRetryCount()
    {
        return mRetryCount++;
    }

    /**
     * The && skips incRetryCount when retries are disabled. incRetryCount returns the count before
     * incrementing, so with retryLimit 3 the calls at counts 0, 1 and 2 return true and the fourth
     * returns false.
     */
    public boolean canRetry(int retryLimit)
    {
        return getRetryEnabled() && (incRetryCount() < retryLimit);
    }

    public boolean getMultiResponse()
    {
        return mMultiResponse;
    }

    public void setMultiResponse(boolean multiResponse)
    {
        mMultiResponse = multiResponse;
    }

    public final ClassLoader getClassLoader()
    {
        return mClassLoader;
    }

    public final void setClassLoader(ClassLoader loader)
    {
        mClassLoader = loader;
    }

    public abstract String dump(); //返回当前请求的 request 具体内容
}
