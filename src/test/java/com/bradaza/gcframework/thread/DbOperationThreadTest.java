/*
 * Tests DbOperationThread, the worker that applies queued save and delete tasks through DbManager,
 * along with a queue race it shares with LogUploadThread. Row is a minimal table whose id is
 * filled in when it is saved. setUp empties that table and its sqlite_sequence entry so ids start
 * from 1. Tasks go in through addTask, and the tests poll the row's id or the log tag until the
 * worker has run them.
 */
package com.bradaza.gcframework.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DbOperationThreadTest {

    static class Row {
        /**
         * Stays null until a save fills it in, which is how saveThroughThread tells that the save
         * ran.
         */
        Long id;
        String data;
    }

    private DbManager db;

    @Before
    public void setUp() throws Exception {
        GCGlobalConfig.getInstance().setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
        db = DbManager.getInstance();
        db.execNonQuery("DELETE FROM " + db.getTable(Row.class));
        // Also resets the autoincrement counter, so ids don't carry over from earlier tests.
        db.execNonQuery("DELETE FROM sqlite_sequence WHERE name = 'Row'");
    }

    /** Queues an action on the thread. */
    private static void queue(String action, Row row) {
        GCDbThreadBean task = new GCDbThreadBean();
        task.setActionType(action);
        task.setGcDbBaseBean(row);
        DbOperationThread.getInstance().addTask(task);
    }

    /** Queues the save of a new row and waits (up to 10 s) for the id it gets. */
    private static long saveThroughThread(String data) throws Exception {
        Row row = new Row();
        row.data = data;
        queue(ConfigFlags.ACTION_SAVE, row);
        // 200 polls of 50 ms make about 10 seconds. If the id never arrives, unboxing the null id
        // on return throws.
        for (int i = 0; i < 200 && row.id == null; i++) {
            Thread.sleep(50);
        }
        return row.id;
    }

    private Row row(long id) throws Exception {
        return db.selector(Row.class).where("id", "==", id).findFirst();
    }

    /** Starts worker with a queue that gets task through addTask just after the worker finds it empty. */
    static <T> void startWithTaskAddedAsQueueEmpties(Thread worker, Consumer<T> addTask, T task) throws Exception {
        // Replaces the worker's private pendingQueue by reflection before start, so the subclass
        // below can slip a task in.
        Field field = worker.getClass().getDeclaredField("pendingQueue");
        field.setAccessible(true);
        field.set(worker, new ConcurrentLinkedQueue<T>() {
            boolean added;
            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                // Adds the task only on the first empty check and still answers empty. A worker
                // that goes idle on that answer without checking again would never run the task.
                if (empty && !added) {
                    added = true;
                    addTask.accept(task);
                }
                return empty;
            }
        });
        worker.start();
    }

    @Test
    public void workersTakeTaskAddedAsTheirQueueEmpties() throws Exception {
        Row row = new Row();
        GCDbThreadBean save = new GCDbThreadBean();
        save.setActionType(ConfigFlags.ACTION_SAVE);
        save.setGcDbBaseBean(row);
        DbOperationThread db = new DbOperationThread();
        // The same helper is applied to both worker types, since each keeps its own pendingQueue.
        startWithTaskAddedAsQueueEmpties(db, db::addTask, save);
        LogUploadThread upload = new LogUploadThread();
        // LogUploadThread gets an unknown type, which it logs with the UNSUPPORTED_TYPE message,
        // giving a visible sign that it ran.
        startWithTaskAddedAsQueueEmpties(upload, upload::addTask, "unknown");
        String unsupported = ConfigManager.getValue(ConfigKeys.UNSUPPORTED_TYPE);
        BooleanSupplier bothRan = () -> row.id != null
                && ShadowLog.getLogsForTag(ConfigFlags.LOG_TAG).stream().anyMatch(l -> unsupported.equals(l.msg));
        // Waits up to 5 seconds for both the saved id and the log line.
        for (int i = 0; i < 100 && !bothRan.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(bothRan.getAsBoolean());
    }

    @Test
    public void emptiedTableRestartsItsIdsOnlyPastTheThreshold() throws Exception {
        Row first = new Row();
        // Saved directly with an id at the threshold, so the table's sequence stands there.
        first.id = ConfigFlags.SEQUENCE_RESET_THRESHOLD;
        db.save(first);

        queue(ConfigFlags.ACTION_DELETE, first);
        long next = saveThroughThread("a");
        // Deleting the last row when the sequence is at the threshold does not reset it, so the
        // next id is threshold + 1.
        assertEquals(ConfigFlags.SEQUENCE_RESET_THRESHOLD + 1, next);

        queue(ConfigFlags.ACTION_DELETE, row(next));
        // Once the emptied table's sequence is past the threshold, the delete resets it and the
        // next save gets id 1.
        assertEquals(1, saveThroughThread("b"));
    }

    @Test
    public void unknownActionIsOnlyLogged() throws Exception {
        Row ghost = new Row();
        ghost.data = "ghost";
        // An unsupported action. The save queued after it shows that the worker moved on, and the
        // ghost row must not be written.
        queue("merge", ghost);
        long id = saveThroughThread("real");

        List<Row> rows = db.selector(Row.class).findAll();
        assertEquals(1, rows.size());
        assertEquals("real", rows.get(0).data);
        assertEquals(id, (long) rows.get(0).id);
        String unsupported = ConfigManager.getValue(ConfigKeys.UNSUPPORTED_TYPE);
        assertTrue(ShadowLog.getLogsForTag(ConfigFlags.LOG_TAG).stream().anyMatch(l -> unsupported.equals(l.msg)));
    }
}
