package de.evlabex.epos

import de.evlabex.epos.model.file.File
import de.evlabex.epos.model.file.FileRecord
import de.evlabex.epos.model.file.FileRecordCategory
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.model.with.WithFields
import io.reactivex.Single

/**
 * Each lookup comes in pairs: one overload takes WithFields or WithBase to choose what is loaded,
 * and the other leaves that choice to the implementation. Results arrive as a single value or an
 * error through a Single, so callers must subscribe to receive them.
 */
interface FileManager {
    /**
     * Retrieves the file information record
     * @see WithFields
     * @param idFile The id of the file-record
     */
    fun getFileRecord(idFile: String, withFields: WithFields): Single<FileRecord>

    /**
     * Retrieves the file information record
     * @param idFile The id of the file-record
     */
    fun getFileRecord(idFile: String): Single<FileRecord>

    /**
     * Returns the list of file categories
     * @param withFields [WithFields]
     */
    fun getFilesCategories(withFields: WithFields): Single<List<FileRecordCategory>>

    /**
     * Returns the list of file categories
     */
    fun getFilesCategories(): Single<List<FileRecordCategory>>

    /**
     * Gets the list of files by a category
     * @param category The category name
     * @param merchantId The id of the merchant
     */
    fun getFilesList(merchantId: String, category: String): Single<List<FileRecord>>

    /**
     * Gets the list of files by a category
     * @param category The category name
     * @param merchantId The id of the merchant
     * @param withFields The fields list to load in each object
     */
    fun getFilesList(merchantId: String, category: String, withFields: WithFields): Single<List<FileRecord>>

    /**
     * Gets the file
     */
    fun getFile(id: String): Single<File>

    /**
     * Gets the file
     * @param withBase [WithBase]
     */
    fun getFile(id: String, withBase: WithBase): Single<File>
}
