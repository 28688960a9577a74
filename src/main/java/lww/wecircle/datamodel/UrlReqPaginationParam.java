/*
 * Mutable paging state for a list request: current page, page size, whether more pages exist,
 * whether a load is in progress, and an arbitrary tag. No method checks or links these values;
 * callers read and update them between requests.
 */
package lww.wecircle.datamodel;

public class UrlReqPaginationParam {

    private int currentpage;
    private int pagesize;
    private boolean hasmore;
    private boolean isloading;

    private Object tag;

    /**
     * Leaves both numbers at 0, both flags false and tag null.
     */
    public UrlReqPaginationParam() {
    }

    /**
     * Goes through the setters, so any logic later added to them also applies here.
     */
    public UrlReqPaginationParam(int currentpage, int pagesize, boolean hasmore, boolean isloading,Object tag) {
        setCurrentpage(currentpage);
        setPagesize(pagesize);
        setHasmore(hasmore);
        setIsloading(isloading);
        setTag(tag);
    }

    /**
     * Sets only the tag; page and size start at 0 and both flags at false.
     */
    public UrlReqPaginationParam(Object tag) {
        setTag(tag);
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public boolean isIsloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
