/*
 * Hands out increasing Long ids per sequence name, backed by one MongoDB counter document per
 * name.
 */
package com.brivitra.unifiedpay.common;

import com.brivitra.unifiedpay.service.dto.SequenceDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Component;

/**
 * mongodb实现的主键自增工具
 */
@Component
public class SequenceUtil {

    @Autowired
    private MongoTemplate mongoTemplate;

    public Long getNextId(String name) {
        // findAndModify increments seqId atomically on the document matching name; upsert creates
        // the document when the name is new, and returnNew returns the incremented value, so the
        // first call for a name yields 1 and the next yields 2.
        SequenceDTO sequence = mongoTemplate.findAndModify(
                Query.query(Criteria.where("name").is(name)),
                new Update().inc("seqId", 1),
                FindAndModifyOptions.options().returnNew(true).upsert(true),
                SequenceDTO.class);
        return sequence.getSeqId();

    }
}
