package com.midadex.model;

/**
 * Unlike the other models, this class does not extend BaseModel. Fields are boxed and may be null,
 * so check hasMore for null before unboxing it or it throws NullPointerException.
 */
public class CommissionSlab {

    public Integer pageNumber;
    public Integer pageSize;
    public Boolean hasMore;
    public String cursorToken;

    public String getCursorToken() {
        return cursorToken;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setCursorToken(String cursorToken) {
        this.cursorToken = cursorToken;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
}
