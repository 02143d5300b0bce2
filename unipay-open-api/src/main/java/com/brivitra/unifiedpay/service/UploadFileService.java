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
     * @param url
     * @param fileCloudIdUrl
     * @return
     */
    Long createSaasFile(OSS client, String url, String fileCloudIdUrl);

    /**
     * 补充云文件记录
     * @param client
     * @param url
     * @param fileCloudIdUrl
     * @param fileId
     * @return
     */
    Long writeSaasFile(OSS client, String url, String fileCloudIdUrl, Long fileId);

    /**
     * 关闭OSS客户端
     * @param client
     */
    void closeOSS(OSS client);


}
