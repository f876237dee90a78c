/*
 * Schedules uploads of stored logs from one background thread. addTask queues a log type. run
 * drains the types in order, and processLogType reads the matching table and hands records to the
 * LOG_UPLOAD_POOL as SendLogTask jobs. Crash and data records pass through GCGlobalIDQueue, so a
 * record already handed out is skipped until its id is removed. DbOperationThread removes that id
 * when it deletes the record. Package records go one at a time through findFirst without id
 * tracking. Nothing is read while NetworkUtil reports no connection.
 */
package com.bradaza.gcframework.thread;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.bean.db.GCDbPackageBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalIDQueue;
import com.bradaza.gcframework.upload.SendLogTask;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCThreadUtil;
import com.bradaza.gcframework.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class LogUploadThread extends Thread {

    private static LogUploadThread instance;

    private Object lock = new Object();
    /**
     * The same type may be queued several times. Each occurrence causes a fresh table read, and
     * for crash and data logs, records already sent are filtered out by id.
     */
    private ConcurrentLinkedQueue<String> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Starts true, so addTask calls made before run first reaches the wait skip the notify. The
     * drain loop picks those types up.
     */
    private volatile boolean busy = true;

    LogUploadThread() {
    }

    /**
     * The first call creates and starts the thread. Later calls return the running thread.
     */
    public static synchronized LogUploadThread getInstance() {
        if (instance == null) {
            synchronized (LogUploadThread.class) {
                if (instance == null) {
                    instance = new LogUploadThread();
                    instance.start();
                }
            }
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private synchronized void processLogType(String logType) {
        // The type was already polled off the queue, so a request skipped while offline is lost.
        // Only a later addTask retries it.
        if (!NetworkUtil.isNetworkConnected()) return;
        if (logType.equals(ConfigFlags.LOG_TYPE_DATA)) { //日志数据
            List<GCDbDataLogBean> gcDbDataLogBeanList = new ArrayList<>();
            try {
                // If the query throws, the error is logged and the empty list set above is kept,
                // so the method returns at the next check.
                gcDbDataLogBeanList = DbManager.getInstance().selector(GCDbDataLogBean.class).findAll();
            } catch (Exception e1) {
                GCLogUtil.error(ConfigFlags.LOG_TAG, e1);
            }

            if (gcDbDataLogBeanList == null || gcDbDataLogBeanList.isEmpty()) return;
            for (GCDbDataLogBean gcDbDataLogBeanModel : gcDbDataLogBeanList) {
                // compareDataId records each id and returns false only the first time. If rows 5
                // and 6 are sent, another "data" request before they are deleted finds both
                // recorded and sends nothing.
                if(!GCGlobalIDQueue.compareDataId(gcDbDataLogBeanModel.getId())){
                    GCDbThreadBean gcDbThreadBean = new GCDbThreadBean();
                    gcDbThreadBean.setSendLogType(ConfigFlags.LOG_TYPE_DATA);
                    gcDbThreadBean.setGcDbBaseBean(gcDbDataLogBeanModel);
                    // The upload runs on the pool, so this thread moves on without waiting for the
                    // send to finish.
                    GCThreadUtil.execute(ConfigFlags.LOG_UPLOAD_POOL, new SendLogTask(gcDbThreadBean));
                }
            }
        } else if (logType.equals(ConfigFlags.LOG_TYPE_CRASH)) {//崩溃数据
            List<GCDbCrashLogBean> gcDbCrashLogBeanList = new ArrayList<>();
            try {
                gcDbCrashLogBeanList = DbManager.getInstance().selector(GCDbCrashLogBean.class).findAll();
            } catch (Exception e1) {
                GCLogUtil.error(ConfigFlags.LOG_TAG, e1);
            }

            if (gcDbCrashLogBeanList == null || gcDbCrashLogBeanList.isEmpty())
                return;
            for (GCDbCrashLogBean gcDbCrashLogBeanModel : gcDbCrashLogBeanList) {
                if(!GCGlobalIDQueue.compareCrashId(gcDbCrashLogBeanModel.getId())){
                    GCDbThreadBean gcDbThreadBeanCrash = new GCDbThreadBean();
                    gcDbThreadBeanCrash.setSendLogType(ConfigFlags.LOG_TYPE_CRASH);
                    gcDbThreadBeanCrash.setGcDbBaseBean(gcDbCrashLogBeanModel);
                    GCThreadUtil.execute(ConfigFlags.LOG_UPLOAD_POOL, new SendLogTask(gcDbThreadBeanCrash));
                }
            }
        } else if (logType.equals(ConfigFlags.LOG_TYPE_PACKAGE)) {//补包数据
            GCDbPackageBean gcDbPackageBean = null;

            try {
                // Only the first package row is queued per request, and package rows are not
                // tracked in GCGlobalIDQueue.
                gcDbPackageBean = DbManager.getInstance().selector(GCDbPackageBean.class).findFirst();
            } catch (Exception e1) {
                GCLogUtil.error(ConfigFlags.LOG_TAG, e1);
            }

            if (gcDbPackageBean != null) {
                GCDbThreadBean gcDbThreadPackage = new GCDbThreadBean();
                gcDbThreadPackage.setSendLogType(ConfigFlags.LOG_TYPE_PACKAGE);
                gcDbThreadPackage.setGcDbBaseBean(gcDbPackageBean);
                GCThreadUtil.execute(ConfigFlags.LOG_UPLOAD_POOL, new SendLogTask(gcDbThreadPackage));
            }
        } else {
            // An unknown type is logged and nothing is sent.
            GCLogUtil.errorTag(ConfigFlags.LOG_TAG, ConfigManager.getInstance().getValue(ConfigKeys.UNSUPPORTED_TYPE));
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (lock) {
                // busy is true while the queue is drained and false just before waiting. addTask
                // notifies only when it is false, so a type added before that is seen by the check
                // ahead of the wait.
                busy = true;

                while (!pendingQueue.isEmpty()) {
                    String logType = pendingQueue.poll();
                    processLogType(logType);
                }
                busy = false;
                try {
                    if (pendingQueue.isEmpty()) lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only logged. The outer loop resumes waiting.
                    GCLogUtil.error(ConfigFlags.LOG_TAG, e);
                }
            }
        }
    }

    /**
     * ConcurrentLinkedQueue rejects null, so addTask(null) throws NullPointerException in the
     * caller. Otherwise it enqueues, then notifies only when the worker is idle.
     */
    public void addTask(String logType) {
        pendingQueue.add(logType);

        if (!busy) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
