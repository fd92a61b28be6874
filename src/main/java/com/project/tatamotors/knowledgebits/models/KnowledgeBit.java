/*
 * Plain data holder for one knowledge item's five public text fields.
 */
package com.project.tatamotors.knowledgebits.models;

public class KnowledgeBit {
    public String title, body, author, source, link;

    public KnowledgeBit() {
        this.title = "";
        this.body = "";
        this.author = "";
        this.source = "";
        this.link = "";
    }

    /**
     * Only title is set here, so the other four fields stay null.
     */
    public KnowledgeBit(String title) {
        this.title = title;
    }

}
