/*
 * Installs and uninstalls packages synchronously through the platform PackageManager.
 * installPakcage streams an APK file into a full-install session and commits it with an
 * IntentSender backed by InstallObserver2, while deletePackage hands DeleteObserver to
 * PackageManager.deletePackage. Each call resets its observer and blocks on the observer's lock
 * until a callback records a return code. It then maps that code into a Bundle holding the raw
 * code, a 200 or 493 result and, for failed installs, a message taken from the shared errorMsg
 * field.
 */
package com.ralsadex.ota.library;

import android.app.PackageInstallObserver;
import android.content.IIntentReceiver;
import android.content.IIntentSender;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInstaller.Session;
import android.content.pm.PackageInstaller.SessionParams;
import android.content.pm.PackageManager;
import android.os.FileUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageInstaller {

    public static final String TAG = "PackageInstaller";
    /**
     * One observer instance serves every install on this object; installPakcage resets it before
     * each use.
     */
    final InstallObserver2 mInstallObserver2 = new InstallObserver2();
    final DeleteObserver mDeleteObserver = new DeleteObserver();
    public static final String INSTALL_RESULT = "result";

    public static final String ERROR_CODE = "erro_code";
    public static final String ERROR_MSG = "erro_msg";

    public static final int STATUS_INSTALL_SUCCESS = 200;
    public static final int STATUS_INSTALL_FAIL = 493;

    public static final String UNINSTALL_RESULT = "result";
    public static final int STATUS_UNINSTALL_SUCCESS = 200;
    public static final int STATUS_UNINSTALL_FAIL = 493;

    private PackageManager pm;

    /**
     * 错误信息
     */
    public String errorMsg;

    public PackageInstaller(PackageManager pm) {
        this.pm = pm;
    }

    /**
     * 安装包
     */
    public Bundle installPakcage(Uri uri) {
        // Resetting first makes waitForCompletion block until this install's own callback, not an
        // earlier one.
        mInstallObserver2.reset();
        android.content.pm.PackageInstaller installer = pm.getPackageInstaller();
        // The file is read from uri.getPath(); the session and the input stream are closed after
        // commit, session first.
        try (InputStream in = new FileInputStream(uri.getPath());
             Session session = installer.openSession(installer.createSession(new SessionParams(SessionParams.MODE_FULL_INSTALL)))) {
            // The APK is written as one entry named base.apk with offset 0 and unknown length
            // (-1); the inner try closes this stream before commit, which needs every opened
            // stream closed.
            try (OutputStream out = session.openWrite("base.apk", 0, -1)) {
                FileUtils.copy(in, out);
                session.fsync(out);
            }
            session.commit(new IntentSender((IIntentSender) mInstallObserver2));
        } catch (IOException e) {
            // Only IOException is handled here; any other exception leaves this method before the
            // wait.
            errorMsg = e.getMessage();
            // On an I/O failure the observer is completed directly with
            // INSTALL_FAILED_INVALID_URI, so the wait below returns instead of blocking with no
            // callback coming.
            mInstallObserver2.packageInstalled(null, PackageManager.INSTALL_FAILED_INVALID_URI);
        }

        mInstallObserver2.waitForCompletion();
        int erroCode = mInstallObserver2.getResult();
        Log.i(TAG, " installPakcage " + uri + " status " + erroCode);

        Bundle b = new Bundle();
        b.putInt(ERROR_CODE, erroCode);
        // Example: INSTALL_SUCCEEDED (1) gives result 200; any other code, such as
        // INSTALL_FAILED_INVALID_URI, gives 493 plus the current errorMsg if it is non-empty.
        if (erroCode == PackageManager.INSTALL_SUCCEEDED) {
            b.putInt(INSTALL_RESULT, STATUS_INSTALL_SUCCESS);
        } else {
            b.putInt(INSTALL_RESULT, STATUS_INSTALL_FAIL);
            if (!TextUtils.isEmpty(errorMsg)) {
                b.putString(ERROR_MSG, errorMsg);
            }

        }
        return b;
    }

    /**
     * 卸载应用
     */
    public Bundle deletePackage(String packageName) {
        // Same pattern as installs: reset, start the delete with flags 0, then block until
        // packageDeleted fires.
        mDeleteObserver.reset();
        pm.deletePackage(packageName, mDeleteObserver, 0);
        mDeleteObserver.waitForCompletion();
        int erroCode = mDeleteObserver.getResult();

        Bundle b = new Bundle();
        b.putInt(ERROR_CODE, erroCode);
        // Only DELETE_SUCCEEDED maps to 200; every other return code gives 493 and no message.
        if (erroCode == PackageManager.DELETE_SUCCEEDED) {
            b.putInt(UNINSTALL_RESULT, STATUS_UNINSTALL_SUCCESS);
        } else {
            b.putInt(UNINSTALL_RESULT, STATUS_UNINSTALL_FAIL);
        }

        return b;
    }


    /**
     * Variant observer that receives the message directly in onPackageInstalled and copies it to
     * errorMsg before signalling completion.
     */
    class InstallObserver extends PackageInstallObserver {
        String mPackageName;
        int mResult;
        final AtomicBoolean mDone = new AtomicBoolean();

        public void reset() {
            synchronized (mDone) {
                mDone.set(false);
            }
        }

        public void waitForCompletion() {
            synchronized (mDone) {
                // Only the done flag ends the wait: spurious wakeups and interrupts loop back to
                // wait again, so the caller blocks until a callback arrives.
                while (mDone.get() == false) {
                    try {
                        mDone.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * Not synchronized, but read after waitForCompletion has re-acquired the lock the callback
         * released, so the callback's write is visible.
         */
        int getResult() {
            return mResult;
        }

        @Override
        public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
            Log.i(TAG, "installPakcage " + basePackageName + " returnCode " + returnCode + " MSG " + msg);
            errorMsg = msg;
            synchronized (mDone) {
                mResult = returnCode;
                mPackageName = basePackageName;
                mDone.set(true);
                mDone.notifyAll();
            }
        }

    }

    /**
     * Uses the same wait/notify scheme as InstallObserver; installPakcage passes this observer as
     * the session's status receiver, so send runs on a Binder thread.
     */
    class InstallObserver2 extends IIntentSender.Stub {
        String mPackageName;
        int mResult;
        final AtomicBoolean mDone = new AtomicBoolean();

        public void reset() {
            synchronized (mDone) {
                mDone.set(false);
            }
        }

        public void waitForCompletion() {
            synchronized (mDone) {
                while (mDone.get() == false) {
                    try {
                        mDone.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        int getResult() {
            return mResult;
        }

        @Override
        public void send(int code, Intent intent, String resolvedType, IBinder whitelistToken,
                IIntentReceiver finishedReceiver, String requiredPermission, Bundle options) {
            // The status message is stored before completion, so installPakcage sees it once the
            // wait ends.
            errorMsg = intent.getStringExtra(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE);
            // EXTRA_LEGACY_STATUS carries the PackageManager-style code compared against
            // INSTALL_SUCCEEDED; if it is missing, INSTALL_FAILED_INTERNAL_ERROR is reported.
            packageInstalled(intent.getStringExtra(android.content.pm.PackageInstaller.EXTRA_PACKAGE_NAME),
                    intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_LEGACY_STATUS, PackageManager.INSTALL_FAILED_INTERNAL_ERROR));
        }

        public void packageInstalled(String basePackageName, int returnCode) {
            Log.i(TAG, "installPakcage " + basePackageName + " returnCode " + returnCode + " MSG ");
            synchronized (mDone) {
                mResult = returnCode;
                mPackageName = basePackageName;
                mDone.set(true);
                mDone.notifyAll();
            }
        }
    }

    class DeleteObserver extends IPackageDeleteObserver.Stub {
        String mPackageName;
        int mResult;
        final AtomicBoolean mDone = new AtomicBoolean();


        public void reset() {
            synchronized (mDone) {
                mDone.set(false);
            }
        }

        public void waitForCompletion() {
            synchronized (mDone) {
                while (mDone.get() == false) {
                    try {
                        mDone.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        int getResult() {
            return mResult;
        }

        @Override
        public void packageDeleted(String basePackageName, int returnCode) throws RemoteException {
            Log.i(TAG, "packageDeleted:" + basePackageName + "," + returnCode);
            synchronized (mDone) {
                mResult = returnCode;
                mPackageName = basePackageName;
                mDone.set(true);
                mDone.notifyAll();
            }
        }
    }



}
