/*
 * Runs database writes on one background thread. addTask queues save, delete or update requests
 * from any thread. run drains the queue in order, runs each request through DbManager, then waits
 * on lock until addTask wakes it. Deleting a crash or data log also removes its id from
 * GCGlobalIDQueue, so LogUploadThread can hand out that id again. When a delete leaves its table
 * empty and the table's sqlite_sequence counter exceeds ConfigFlags.SEQUENCE_RESET_THRESHOLD, that
 * counter row is dropped.
 */
package com.bradaza.gcframework.thread;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.bean.db.GCDbSequenceBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.db.table.TableEntity;
import com.bradaza.gcframework.global.GCGlobalIDQueue;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DbOperationThread extends Thread {

    private static DbOperationThread instance;

    /**
     * Starts true, so addTask calls made before run first reaches the wait skip the notify. The
     * drain loop picks those tasks up.
     */
    private volatile boolean busy = true;
    private Object lock = new Object();

    /**
     * A lock-free queue, so addTask can enqueue without taking lock while the worker holds it.
     */
    private ConcurrentLinkedQueue<GCDbThreadBean> pendingQueue = new ConcurrentLinkedQueue<>();

    DbOperationThread() {

    }

    /**
     * The first call creates and starts the thread, so no task runs until something calls
     * getInstance. Later calls return the running thread.
     */
    public static synchronized DbOperationThread getInstance() {
        if (instance == null) {
            synchronized (DbOperationThread.class) {
                if (instance == null) {
                    instance = new DbOperationThread();
                    instance.start();
                }
            }
        }
        return instance;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void run() {
        while (true) {
            synchronized (lock) {
                // busy is true while the queue is drained and false just before waiting. addTask
                // notifies only when it is false, so a task added before that is seen by the check
                // ahead of the wait.
                busy = true;

                // A task that throws is logged and dropped, and draining continues with the next
                // one.
                while (!pendingQueue.isEmpty()) {
                    try {
                        GCDbThreadBean gcDbThreadBean = pendingQueue.poll();

                        executeAction(gcDbThreadBean);
                    } catch (Exception e) {
                        GCLogUtil.errorTag(ConfigFlags.LOG_TAG, e);
                    }
                }
                busy = false;

                try {
                    if (pendingQueue.isEmpty()) lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only logged. The outer loop resumes, so an interrupt does
                    // not end the thread.
                    GCLogUtil.error(ConfigFlags.LOG_TAG, e);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private synchronized void executeAction(GCDbThreadBean gcDbThreadBean) throws Exception {
        if (gcDbThreadBean.getActionType().equals(ConfigFlags.ACTION_SAVE)) {//添加
            DbManager.getInstance().save(gcDbThreadBean.getGcDbBaseBean());
        } else if (gcDbThreadBean.getActionType().equals(ConfigFlags.ACTION_DELETE)) {//删除
            DbManager.getInstance().delete(gcDbThreadBean.getGcDbBaseBean());

            try {
                // Ids are freed only for crash and data log types. A failure here is printed and
                // does not stop the sequence check below.
                if (ConfigFlags.LOG_TYPE_CRASH.equals(gcDbThreadBean.getSendLogType())) {
                    GCGlobalIDQueue.removeCrashId(((GCDbCrashLogBean)gcDbThreadBean.getGcDbBaseBean()).getId());
                } else if (ConfigFlags.LOG_TYPE_DATA.equals(gcDbThreadBean.getSendLogType())) {
                    GCGlobalIDQueue.removeDataId(((GCDbDataLogBean)gcDbThreadBean.getGcDbBaseBean()).getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // once the table is empty, reset its autoincrement counter if it grew past the threshold
            Long count = DbManager.getInstance().findCount(gcDbThreadBean.getGcDbBaseBean().getClass());
            if (count==0){
                TableEntity table=DbManager.getInstance().getTable(gcDbThreadBean.getGcDbBaseBean().getClass());
                GCDbSequenceBean gcDbSequenceBean = DbManager.getInstance()
                        .selector(GCDbSequenceBean.class)
                        .where("name", "==", table.toString())
                        .findFirst();
                // A missing sequence row skips the reset. Deleting the row makes SQLite start
                // AUTOINCREMENT again from one above the largest remaining rowid, which is 1 in an
                // empty table.
                if ((gcDbSequenceBean!=null)&&(gcDbSequenceBean.getSeq()>ConfigFlags.SEQUENCE_RESET_THRESHOLD)){
                    DbManager.getInstance().execNonQuery("DELETE  FROM sqlite_sequence where name='"+table.toString()+"'");
                    GCLogUtil.info(String.format(ConfigManager.getInstance().getValue(ConfigKeys.SEQUENCE_CLEARED),table.toString()));
                }
            }
        } else if (gcDbThreadBean.getActionType().equals(ConfigFlags.ACTION_UPDATE)) {//更新
            DbManager.getInstance().update(gcDbThreadBean.getGcDbBaseBean());
        } else {
            GCLogUtil.errorTag(ConfigFlags.LOG_TAG, ConfigManager.getInstance().getValue(ConfigKeys.UNSUPPORTED_TYPE));
        }
    }


    /**
     * Queues first, then notifies only if the worker is idle. A task missed by the notify is seen
     * by the worker's empty check before it waits.
     */
    public void addTask(GCDbThreadBean gcDbThreadBean) {
        pendingQueue.add(gcDbThreadBean);

        if (!busy) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
