/*
 * Models one knowledge record as six public strings. Instances are built either by parsing a JSON
 * object or, in KnowledgeDb.queryKnowledge, from a database row. Parsing has a side effect: a
 * successfully parsed record is immediately written to the database.
 */
package com.project.tatamotors.knowledgebits;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeBit {
    public String errorCode, opcat1, opcat2, opcat3, errorText, recommendation;
    /**
     * Every field starts as an empty string, so a default instance never holds null.
     */
    public KnowledgeBit() {
        errorCode = "";
        opcat1 = "";
        opcat2 = "";
        opcat3 = "";
        errorText = "";
        recommendation = "";
    }
    /**
     * Returns null and saves nothing if any of the six keys is missing. Otherwise it saves the
     * record before returning, replacing any stored row with the same error code.
     */
    public static KnowledgeBit fromJson(JSONObject jKnowledgeObject, Context context) {
        KnowledgeBit b = new KnowledgeBit();
        try {
            b.errorCode = jKnowledgeObject.getString("error_code");
            b.opcat1 = jKnowledgeObject.getString("opcat1");
            b.opcat2 = jKnowledgeObject.getString("opcat2");
            b.opcat3 = jKnowledgeObject.getString("opcat3");
            b.errorText = jKnowledgeObject.getString("error_text");
            b.recommendation = jKnowledgeObject.getString("recommendation");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        KnowledgeDb.saveKnowledge(context, b.errorCode, b.opcat1, b.opcat2, b.opcat3, b.errorText, b.recommendation);
        return b;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public String getRecommendation() {
        return recommendation;
    }
    public String getErrorText() {
        return errorText;
    }
}
