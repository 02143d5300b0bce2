/*
 * Maps a document in the MongoDB "sequence" collection, which holds a name and a Long sequence
 * value.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 主键序列
 */
@Document(collection = "sequence")
@Data
public class SequenceDTO {
    @Id
    private String id;
    private String name;
    private Long seqId;
}
