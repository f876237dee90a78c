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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbOperationThreadTest {

    static class Row {
        Long id;
        String data;
    }

    private DbManager db;

    @Before
    public void setUp() throws Exception {
        GCGlobalConfig.getInstance().setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
        db = DbManager.getInstance();
        db.execNonQuery("DELETE FROM " + db.getTable(Row.class));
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
        for (int i = 0; i < 200 && row.id == null; i++) {
            Thread.sleep(50);
        }
        return row.id;
    }

    private Row row(long id) throws Exception {
        return db.selector(Row.class).where("id", "==", id).findFirst();
    }

    @Test
    public void emptiedTableRestartsItsIdsOnlyPastTheThreshold() throws Exception {
        Row first = new Row();
        first.id = ConfigFlags.SEQUENCE_RESET_THRESHOLD;
        db.save(first);

        queue(ConfigFlags.ACTION_DELETE, first);
        long next = saveThroughThread("a");
        assertEquals(ConfigFlags.SEQUENCE_RESET_THRESHOLD + 1, next);

        queue(ConfigFlags.ACTION_DELETE, row(next));
        assertEquals(1, saveThroughThread("b"));
    }

    @Test
    public void unknownActionIsOnlyLogged() throws Exception {
        Row ghost = new Row();
        ghost.data = "ghost";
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
