/*
 * Runs a cleanup sweep over a course folder and the download_info records, in four passes that run
 * in order inside one try block. First it removes recorded zip courses whose cid is not in
 * needLeaveCids, keeping the first such one, along with their finished videos, their cid-named
 * folder and their records. Next it deletes top-level entries that match no remaining zip cid and
 * are not named teacher. Then it deletes teacher files that no mp4 record for the kept or
 * remaining cids points at, and finally it marks records whose local file is gone as unfinished.
 * Each step fetches the DownloadRepository singleton again and skips its work if that is null.
 */
package com.dratavia.libdownload;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清理资源课数据
 */
public final class CourseCleaner implements Runnable {
    /**
     * Root folder whose direct children are the per-course entries and the teacher folder that run
     * sweeps.
     */
    private final String coursePath;
    /**
     * Course ids that must survive, matched by exact string against each record's cid and also
     * used to protect teacher files; a null array makes run fail inside its try block and stop the
     * sweep.
     */
    private final String[] needLeaveCids;

    /**
     * Only stores the arguments; no file or database work happens until run is called.
     */
    public CourseCleaner(String coursePath, String[] needLeaveCids) {
        this.coursePath = coursePath;
        this.needLeaveCids = needLeaveCids;
    }

    /**
     * Any Throwable from any pass is caught at the end, so a failure midway skips every later pass
     * and only a stack trace is printed; run itself never throws.
     */
    @Override
    public void run() {
        try {
            // 查出所有已下载的课
            DownloadRepository repository = DownloadRepository.Companion.getInstance();
            if (repository != null) {
                List<DownloadInfo> zipDownloads = repository.getDownloadsByType("zip");
                if (zipDownloads != null) {
                    // Candidates for removal are the zip records whose cid is not listed in
                    // needLeaveCids.
                    List<DownloadInfo> waitToDeleteCids = CollectionsKt.filter(zipDownloads, it -> {
                        return !ArraysKt.contains(needLeaveCids, it.getCid());
                    });
                    DownloadManager.Companion.getInstance().log("删除目录：" + waitToDeleteCids);
                    // 保留第一个，清理其余不需要保留的课
                    if (waitToDeleteCids.size() > 1) {
                        // drop(1) leaves out the first candidate in the order the repository
                        // returns them, so with candidates A, B and C only B and C are removed,
                        // and a lone candidate is never removed.
                        for (DownloadInfo cid : CollectionsKt.drop(waitToDeleteCids, 1)) {
                            // 删除该课的视频文件
                            DownloadRepository cidRepository = DownloadRepository.Companion.getInstance();
                            if (cidRepository != null) {
                                List<DownloadInfo> downloads = cidRepository.getMp4DownloadsByCids(CollectionsKt.listOf(cid.getCid()));
                                if (downloads != null) {
                                    for (DownloadInfo it : downloads) {
                                        // 下载成功的视频才有
                                        if (it.getFinish() == 1) {
                                            // Only records with finish equal to 1 have their file
                                            // deleted, while the log line below runs for every
                                            // record.
                                            new File(it.getLocalPath()).delete();
                                        }
                                        DownloadManager.Companion.getInstance().log("删除文件：" + it.getCid() + " " + it.getLocalPath());
                                    }
                                }
                            }
                            // 清理目录
                            deleteDirectory(new File(new File(cid.getLocalPath()).getParent(), cid.getCid()).getAbsolutePath());
                            // The folder removed above is the sibling of the zip's local path
                            // named by the cid, e.g. localPath /d/course/x.zip with cid 42 gives
                            // /d/course/42; a missing folder just makes deleteDirectory return
                            // false.
                            DownloadManager.Companion.getInstance().log("删除目录：" + cid.getCid() + " " + cid.getLocalPath());
                            // 清理数据
                            DownloadRepository cleanRepository = DownloadRepository.Companion.getInstance();
                            if (cleanRepository != null) {
                                // Records for this cid are dropped only after its files and folder
                                // have been handled.
                                cleanRepository.deleteDownloadByCid(cid.getCid());
                            }
                        }
                    }
                }
            }

            // 获取已保存的资源课
            DownloadRepository zipRepository = DownloadRepository.Companion.getInstance();
            // Re-read after the deletions, so allCids holds only the zip courses that remain; a
            // null repository or result yields an empty list, which makes every non-teacher entry
            // below a deletion candidate.
            List<DownloadInfo> savedDownloads = zipRepository != null ? zipRepository.getDownloadsByType("zip") : null;
            List<String> allCids = savedDownloads != null ?
                    CollectionsKt.map(
                            savedDownloads,
                            it -> it.getCid()
                    ) : CollectionsKt.emptyList();
            DownloadManager.Companion.getInstance().log("保存的资源课程：" + CollectionsKt.toList(allCids) + " " + ArraysKt.toList(needLeaveCids));
            // 清理文件目录，不在已保存课程中且不是teacher目录的清理掉
            final long timeOut = 1000 * 60 * 60 * 24 * 3;
            // timeOut is 1000*60*60*24*3 = 259,200,000 ms (three days), and the int product fits
            // without overflow before widening to long; a loose file is deleted only when its
            // lastModified is earlier than now minus that.
            final long currentTimeMillis = System.currentTimeMillis();
            // listFiles returns null when coursePath is not a readable directory, and the empty
            // array turns the loop below into a no-op.
            File[] files = new File(coursePath).listFiles();
            if (files == null) {
                files = new File[0];
            }
            // Keeps entries whose name is not a remaining zip cid and is not exactly teacher; the
            // comparison is case-sensitive because ignoreCase is false.
            List<File> notInloading = ArraysKt.filter(files, it ->
                    !allCids.contains(it.getName()) && !StringsKt.equals(it.getName(), "teacher", false)
            );
            for (File file : notInloading) {
                DownloadManager.Companion.getInstance().log("删除没有用的目录或文件：" + file.getName());
                // Directories are removed at once whatever their age; only plain files wait for
                // the timeout.
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    // 超时清理
                    if (file.lastModified() < currentTimeMillis - timeOut) {
                        file.delete();
                    }
                }
            }
            // 清理teacher目录中没有下载记录的文件
            List<String> stopCids = new ArrayList<>();
            // Kept ids and remaining zip ids together decide which teacher files survive.
            CollectionsKt.addAll(stopCids, needLeaveCids);
            stopCids.addAll(allCids);
            DownloadRepository mp4Repository = DownloadRepository.Companion.getInstance();
            List<DownloadInfo> mp4Downloads = mp4Repository != null ? mp4Repository.getMp4DownloadsByCids(stopCids) : null;
            // Paths are compared as exact strings against each teacher file's absolute path, so a
            // record stored under another spelling of the same path does not protect its file.
            List<String> stopPaths = mp4Downloads != null ? CollectionsKt.map(mp4Downloads, it -> it.getLocalPath()) : CollectionsKt.emptyList();
            File[] teacherFiles = new File(coursePath, "teacher").listFiles();
            if (teacherFiles == null) {
                teacherFiles = new File[0];
            }
            // Each unmatched teacher entry has its record removed by path before the file is
            // deleted; a subfolder here goes only if already empty, since File.delete does not
            // recurse.
            for (File file : ArraysKt.filter(teacherFiles, it -> !stopPaths.contains(it.getAbsolutePath()))) {
                DownloadRepository pathRepository = DownloadRepository.Companion.getInstance();
                if (pathRepository != null) {
                    pathRepository.deleteDownloadByPath(file.getAbsolutePath());
                }
                file.delete();
            }

            // 处理本地文件已不存在的下载记录，更新下载记录状态
            DownloadRepository allRepository = DownloadRepository.Companion.getInstance();
            if (allRepository != null) {
                List<DownloadInfo> allDownloads = allRepository.getAllDownloads();
                if (allDownloads != null) {
                    // Runs last over records of every type; each one whose local path no longer
                    // exists is saved with finish 0, turning its finished flag back off.
                    for (DownloadInfo download : CollectionsKt.filter(allDownloads, it -> !new File(it.getLocalPath()).exists())) {
                        DownloadRepository updateRepository = DownloadRepository.Companion.getInstance();
                        if (updateRepository != null) {
                            download.setFinish(0);
                            updateRepository.updateDownload(download);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a folder depth-first: files directly, subfolders by recursion, then the folder
     * itself. It returns true only if that final delete succeeds, which File.delete refuses while
     * anything remains inside. A missing path or a plain file returns false and is left alone, and
     * a trailing separator is added first, e.g. /d/42 becomes /d/42/.
     */
    private boolean deleteDirectory(String sPath) {
        String realPath;
        if (!StringsKt.endsWith(sPath, File.separator, false)) {
            realPath = sPath + File.separator;
        } else {
            realPath = sPath;
        }
        File dirFile = new File(realPath);
        // 如果dir对应的文件不存在，或者不是一个文件夹，则退出
        if (dirFile.exists() && dirFile.isDirectory()) {
            // 删除文件夹下的所有文件(包括子目录)
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        // 递规的方式删除文件夹
                        deleteDirectory(file.getAbsolutePath());
                    }
                }
            }
            // 返回目录删除结果
            return dirFile.delete();
        } else {
            // 目录不存在退出
            return false;
        }
    }
}
