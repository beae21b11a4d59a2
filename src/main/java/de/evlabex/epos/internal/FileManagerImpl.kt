/*
 * Exposes file listings, single file records, file categories and file downloads as RxJava
 * Singles, all backed by the inherited switch client. Each overload without options passes the
 * default options from With to its full counterpart. Each full overload builds its options into a
 * filter, forwards the filter's included and excluded response fields where the client call takes
 * them, and subscribes on the filter's scheduler. When the filter has no scheduler, it uses the
 * shared lazily created handler-thread scheduler. Downloads are turned into a File built from the
 * response bytes and content type.
 */
package de.evlabex.epos.internal

import android.os.HandlerThread

import de.evlabex.epos.FileManager
import de.evlabex.epos.model.file.File
import de.evlabex.epos.model.file.FileRecord
import de.evlabex.epos.model.file.FileRecordCategory
import de.evlabex.epos.model.with.With
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.model.with.WithFields
import de.evlabex.epos.mswitch.MswitchApi

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

internal class FileManagerImpl(api: MswitchApi) : SwitchClientHolder(api), FileManager {
    // Default scheduler backed by a dedicated handler thread, created on first use
    private val scheduler: Scheduler by lazy {
        val thread = HandlerThread("FileManagerThread")
        thread.start()
        // The scheduler posts work to this thread's looper, so every request using the default
        // scheduler is subscribed one after another on that single thread.
        AndroidSchedulers.from(thread.looper)
    }


    override fun getFilesList(merchantId: String,
                              category: String)
            : Single<List<FileRecord>> {
        return getFilesList(merchantId, category, With.fields())
    }

    override fun getFilesList(merchantId: String,
                              category: String,
                              withFields: WithFields)
            : Single<List<FileRecord>> {
        // The built filter decides which response fields the server includes or excludes, and a
        // null scheduler in it falls back to the default.
        val filter = withFields.build()
        return switchClient.getFileRecords(merchantId, category,
                filter.includedResponseFields,
                filter.excludedResponseFields)
                .subscribeOn(filter.scheduler ?: scheduler)
    }

    override fun getFile(id: String)
            : Single<File> {
        return getFile(id, With.base())
    }

    override fun getFile(id: String,
                         withBase: WithBase)
            : Single<File> {
        val filter = withBase.build()
        return switchClient.getFile(id)
                .subscribeOn(filter.scheduler ?: scheduler)
                .map { r -> File(r.bytes(), r.contentType().toString()) }
    }

    override fun getFileRecord(idFile: String)
            : Single<FileRecord> {
        return getFileRecord(idFile, With.fields())
    }

    override fun getFileRecord(idFile: String,
                               withFields: WithFields)
            : Single<FileRecord> {
        val filter = withFields.build()
        return switchClient.getFileRecord(idFile,
                filter.includedResponseFields,
                filter.excludedResponseFields)
                .subscribeOn(filter.scheduler ?: scheduler)
    }

    override fun getFilesCategories(): Single<List<FileRecordCategory>> {
        return getFilesCategories(With.fields())
    }

    override fun getFilesCategories(withFields: WithFields): Single<List<FileRecordCategory>> {
        val filter = withFields.build()
        return switchClient.getFileRecordCategories(
                filter.includedResponseFields, filter.excludedResponseFields
        ).subscribeOn(filter.scheduler ?: scheduler)
    }
}
