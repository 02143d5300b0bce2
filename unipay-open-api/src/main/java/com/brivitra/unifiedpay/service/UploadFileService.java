package com.brivitra.unifiedpay.service;

import com.aliyun.oss.OSS;

import java.io.InputStream;

/**
 * Callers get a client from getOSSClient and pass it to createSaasFile or writeSaasFile. They must
 * release it through closeOSS, because these methods do not close it.
 */
public interface UploadFileService {
    /**
     * 根据输入流上传文件
     * @param inputStream
     * @param rootDir
     * @return
     */
    String uploadFile(InputStream inputStream, String rootDir);

    /**
     * 获取OSS客户端
     * @return
     */
    OSS getOSSClient();

    /**
     * 获取下载地址
     * @return
     */
    String getDownloadURL(String key);

    /**
     * 创建云文件记录
     * @param client
     * @param content
     * @param key
     * @return
     */
    Long createSaasFile(OSS client, String content, String key);

    /**
     * 补充云文件记录
     * @param client
     * @param content
     * @param key
     * @param position
     * @return
     */
    Long writeSaasFile(OSS client, String content, String key, Long position);

    /**
     * 关闭OSS客户端
     * @param client
     */
    void closeOSS(OSS client);


}
