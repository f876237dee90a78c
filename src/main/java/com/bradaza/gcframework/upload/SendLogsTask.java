/*
 * Scans the local database for records waiting to be uploaded and starts one SendLogTask per
 * record, but only while the network is connected. Each stored crash log whose id is not matched
 * by GCGlobalIDQueue.compareCrashId is sent through a pool sized by SEND_THREAD_COUNT. After that,
 * the first stored package list, if there is one, is sent through a single-thread pool. Database
 * errors are logged and treated as no records, so one failing query does not stop the other.
 */
package com.bradaza.gcframework.upload;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.bean.db.GCDbPackageBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.exception.DbException;
import com.bradaza.gcframework.global.GCGlobalIDQueue;
import com.bradaza.gcframework.helper.HostUrls;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCThreadUtil;
import com.bradaza.gcframework.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class SendLogsTask extends GCThreadUtil.Task {
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Object doInBackground() throws Throwable {
        if (NetworkUtil.isConnected()) {
            String crashUrl = HostUrls.getCrashUrl();
            if (crashUrl != null) {
                //获取奔溃信息
                List<GCDbCrashLogBean> crashLogs = new ArrayList<GCDbCrashLogBean>();
                try {
                    // Reads every crash record in one query; on DbException the empty list created
                    // above remains.
                    crashLogs = DbManager.getInstance().selector(GCDbCrashLogBean.class).findAll();
                } catch (DbException e) {
                    GCLogUtil.logError(ConfigFlags.LOG_TAG, e);
                }
                // Null and empty results both skip the loop.
                if (crashLogs != null && !crashLogs.isEmpty()) {
                    for (GCDbCrashLogBean crashLog : crashLogs) {
                        // Skips any record whose id compareCrashId matches; every other record
                        // gets its own SendLogTask.
                        if (!GCGlobalIDQueue.compareCrashId(crashLog.getId())) {
                            GCDbThreadBean logBean = new GCDbThreadBean();
                            logBean.setSendLogType(ConfigFlags.SEND_LOG_TYPE_CRASH);
                            logBean.setGcDbBaseBean(crashLog);
                            //发送日志信息
                            GCThreadUtil.execute(ConfigFlags.SEND_THREAD_COUNT, new SendLogTask(logBean));
                        }
                    }
                }
            }
            // Checked independently of the crash URL, so the package upload still runs when
            // crashUrl is null.
            String appListUrl = HostUrls.getAppListUrl();
            if (appListUrl != null) {
                GCDbPackageBean packageBean = null;
                try {
                    //获取一个packagebean
                    packageBean = DbManager.getInstance().selector(GCDbPackageBean.class).findFirst();
                } catch (DbException e) {
                    GCLogUtil.logError(ConfigFlags.LOG_TAG, e);
                }
                // Only the first package record is sent per run; no match or a query error leaves
                // packageBean null, and then nothing is sent.
                if (packageBean != null) {
                    GCDbThreadBean logBean = new GCDbThreadBean();
                    logBean.setSendLogType(ConfigFlags.SEND_LOG_TYPE_PACKAGE);
                    logBean.setGcDbBaseBean(packageBean);
                    // Pool size 1, unlike the crash uploads.
                    GCThreadUtil.execute(1, new SendLogTask(logBean));
                }
            }
        }
        return null;
    }

    @Override
    public void onSuccess(@Nullable Object result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(Throwable t) {

    }
}
