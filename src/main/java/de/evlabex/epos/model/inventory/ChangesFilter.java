/*
 * Immutable paging and sorting values for a changes request. Each of the three fields may be null,
 * which is what the no-arg constructor produces; Builder collects values step by step and build
 * passes them to the full constructor.
 */
package de.evlabex.epos.model.inventory;

/**
 * This filter for get changes resource.
 */
@Deprecated
public final class ChangesFilter {
    private final Integer page;
    private final Integer size;
    private final String sort;

    public ChangesFilter() {
        this.page = null;
        this.size = null;
        this.sort = null;
    }

    public ChangesFilter(Integer page, Integer size, String sort) {
        this.page = page;
        this.size = size;
        this.sort = sort;
    }

    /**
     * Builder fields start null, so any setter never called leaves that value null in the result;
     * each build call creates a new ChangesFilter from the current values.
     */
    public static class Builder {
        private Integer page;
        private Integer size;
        private String sort;

        public Builder setPage(Integer page) {
            this.page = page;
            return this;
        }

        public Builder setSize(Integer size) {
            this.size = size;
            return this;
        }

        public Builder setSort(String sort) {
            this.sort = sort;
            return this;
        }

        public ChangesFilter build() {
            return new ChangesFilter(page, size, sort);
        }
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }
}
