/*
 * Entry point for the request option builders: each static factory returns a fresh builder, and
 * the private constructor keeps the holder itself from being created.
 */
package de.evlabex.epos.model.with

class With private constructor() {

    companion object Static {
        @JvmStatic
        fun base(): WithBase {
            return WithBaseImpl()
        }

        @JvmStatic
        fun fields(): WithFields {
            return WithFieldsImpl()
        }

        @JvmStatic
        fun pagination(): WithPagination {
            return WithPaginationImpl()
        }
    }
}
