/*
 * Holds a document's publish details: the time as a string, the page count, the size in bytes and
 * a cover link, with plain accessors.
 */
package com.valvatec.xtee.bean;

public class DocumentPublishInfo {
    private String publishTime;
    /**
     * Wrapper types let pageCount and sizeInBytes be null; unboxing an unset one into an int
     * throws NullPointerException, and Integer tops out at 2147483647 bytes.
     */
    private Integer pageCount;
    private Integer sizeInBytes;
    private String coverUrl;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(Integer sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
