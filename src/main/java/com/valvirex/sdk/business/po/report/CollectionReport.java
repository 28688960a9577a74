/*
 * Pairs a collection name with a report body held as Object, so any report type can be wrapped.
 * The no-argument constructor leaves both fields null until the setters fill them.
 */
package com.valvirex.sdk.business.po.report;

/**
 * Report wrapper: target collection and its content.
 */
public class CollectionReport {

    private String collection;

    private Object content;

    public CollectionReport(){}

    public CollectionReport(String collection, Object content) {
        this.collection = collection;
        this.content = content;
    }

    public String getCollection() {
        return collection;
    }

    public Object getContent() {
        return content;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
