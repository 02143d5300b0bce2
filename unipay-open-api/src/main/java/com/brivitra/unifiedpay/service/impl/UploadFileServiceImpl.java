/*
 * Stores files in an OSS bucket and hands out presigned download URLs that expire after a
 * configured number of days. uploadFile and getDownloadURL each build their own client and shut it
 * down in a finally block. The bill-file methods instead use a client the caller owns.
 * createSaasFile starts the object, and each writeSaasFile appends at the position returned by the
 * previous call. The caller must end with closeOSS.
 */
package com.brivitra.unifiedpay.service.impl;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.AppendObjectRequest;
import com.brivitra.unifiedpay.service.UploadFileService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 阿里云OSS文件服务：saas对账单以追加方式写入，content为要写入的文本
 */
@Service
public class UploadFileServiceImpl implements UploadFileService {

    @Value("${aliyun.oss.endpoint}")
    private String endpoint;

    @Value("${aliyun.oss.access-key-id}")
    private String accessKeyId;

    @Value("${aliyun.oss.access-key-secret}")
    private String accessKeySecret;

    @Value("${aliyun.oss.bucket}")
    private String bucket;

    /**
     * 下载地址有效天数
     */
    @Value("${aliyun.oss.url-expire-days:30}")
    private Integer urlExpireDays;

    @Override
    public String uploadFile(InputStream inputStream, String rootDir) {
        // The key is the root directory plus a dashless UUID of 32 hex characters, so each upload
        // gets a new object name.
        String key = rootDir + "/" + UUID.randomUUID().toString().replace("-", "");
        OSS client = getOSSClient();
        try {
            client.putObject(bucket, key, inputStream);
        } finally {
            closeOSS(client);
        }
        // The URL is signed with a second client, because the upload client is already shut down
        // here.
        return getDownloadURL(key);
    }

    @Override
    public OSS getOSSClient() {
        return new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);
    }

    @Override
    public String getDownloadURL(String key) {
        OSS client = getOSSClient();
        try {
            // With the default of 30 days, the expiry is now plus 30 × 86,400,000 = 2,592,000,000
            // ms.
            Date expiration = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(urlExpireDays));
            return client.generatePresignedUrl(bucket, key, expiration).toString();
        } finally {
            closeOSS(client);
        }
    }

    /**
     * 新建文件（已有的同名文件先删除），返回下次追加的位置
     */
    @Override
    public Long createSaasFile(OSS client, String content, String key) {
        // Deleting first means the append at position 0 writes a new object rather than meeting
        // earlier content under the same key.
        client.deleteObject(bucket, key);
        return writeSaasFile(client, content, key, 0L);
    }

    /**
     * 在position处追加，返回下次追加的位置
     */
    @Override
    public Long writeSaasFile(OSS client, String content, String key, Long position) {
        AppendObjectRequest request = new AppendObjectRequest(bucket, key,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        // The position must be the value returned by the previous append. For example, appending
        // "ab\n" (3 UTF-8 bytes) at 0 returns 3.
        request.setPosition(position);
        return client.appendObject(request).getNextPosition();
    }

    @Override
    public void closeOSS(OSS client) {
        // The caller that passed this client to createSaasFile or writeSaasFile must call this
        // after its last append.
        client.shutdown();
    }
}
