/*
 * Declares callbacks for an HTTP transfer's size, progress, completion with bytes and status, and
 * errors.
 */
package com.huawei.ability.download;

public interface HttpListener
{
    public void onSetSize(int fileSize);
    
    public void onProgress(int size);
    
    public void onFinish(byte[] result, int status);
    
    public void onError(int errorCode, String errorMessage);
}
