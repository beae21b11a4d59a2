/*
 * Holds paging state and a sort Order for fetching shift lists; size defaults to 20, page starts
 * at 0, and callers step through pages with incrementPage and go back with resetPage or setPage.
 */
package de.evlabex.epos.model.cashregisters.shift;

@Deprecated
public class Filter {

    private Order order;
    private Integer size;
    private Integer page;

    /**
     * A null size becomes 20 and a null Order becomes a new empty one, so a freshly built filter
     * always has a usable size and order.
     */
    public Filter(Integer size, Order o) {
        this.order = o != null ? o : new Order();
        this.size = size != null ? size : 20;
        page = 0;

        resetSearch();
    }

    /**
     * The copy takes the same Order object as v, so adding or removing columns through one
     * filter's Order also shows in the other.
     */
    public Filter(Filter v) {
        order = v.order;
        size = v.size;
        page = v.page;
    }

    public void resetSearch() {

    }

    public Filter setSize(int size) {
        this.size = size;
        return this;
    }

    public Filter setPage(int page) {
        this.page = page;
        return this;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getSize() {
        return size;
    }

    public int getPage() {
        return page;
    }

    public void incrementPage() {
        page++;
    }

    public void resetPage() {
        page = 0;
    }

}
