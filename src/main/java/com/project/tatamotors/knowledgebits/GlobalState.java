/*
 * Holds mutable static values shared across the app; KnowledgeDb.queryKnowledge resets score to
 * zero on every call.
 */
package com.project.tatamotors.knowledgebits;

public class GlobalState {

    public static String currentText = "";
    public static Float score = 0f;

}
