/*
 * Runs one resumable APK download on a worker thread and reports its lifecycle to a
 * DownloadStatusChangeListener. run() skips the request when the stored downloaded size already
 * equals the total. Otherwise startDownload() asks for the remaining byte range, and writeFiles()
 * appends the body at the saved offset while growing the info's downloadSize. A failure or a pause
 * request ends with paused set and a cancel status on the shared AppUpdateInfo; the error flag
 * then decides whether the final pause is reported as an error or as a plain pause. Every callback
 * is posted to the Android main thread through runInMainThread.
 */
package com.tornelio.aota.manager.downloadManager;

import android.text.TextUtils;
import android.util.Log;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.network.ApkDownloadService;
import com.tornelio.aota.network.HttpHelper;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AppDownloadTask implements Runnable {
  private static final String TAG = AppDownloadTask.class.getSimpleName();
  private DownloadStatusChangeListener callback;
  /**
   * pauseDownload sets this from another thread, and writeFiles checks it after each buffer, so a
   * pause takes effect within one 8192-byte chunk. Failures set it as well.
   */
  private boolean paused = false;
  private boolean downloadComplete = false;
  /**
   * Counts bytes written since the last progress callback; updateProgress compares it with 0.5% of
   * the total.
   */
  private long bytesSinceLastProgress = 0;
  private int pauseType = Ota.App.PAUSE_REASON_BY_OTHER;
  private boolean isMobile = false;
  private AppUpdateInfo mInfo;

  /**
   * Gathers the package name and any failure details, and is delivered only through
   * onDownloadError.
   */
  private StringBuilder errorMsg = new StringBuilder("message: ");

  /**
   * Separates a failure from a pause: when run() ends paused, true reports onDownloadError and
   * false reports onDownloadPaused.
   */
  private boolean error =false;
  public static final int ACTION_UPDATE_PROGRESS = 0;
  public static final int ACTION_PAUSE = 1;
  public static final int ACTION_DOWNLOAD_COMPLETE = 2;
  public static final int ACTION_DONWLOAD_STARTED = 3;

  public AppDownloadTask(AppUpdateInfo info,DownloadStatusChangeListener listener) {
    mInfo = info;
    callback = listener;
  }

  public AppDownloadTask(AppUpdateInfo info ,DownloadStatusChangeListener listener, boolean mobile) {
    mInfo = info;
    callback = listener;
    isMobile = mobile;
  }

  @Override
  public void run() {
    // When the sizes already match, no request is made and run falls through to completion,
    // because paused is still false. For example, a size of 5000 with downloadSize 5000 completes
    // at once.
    if (!isDownloadComplete()) {
      mInfo.setUpdateStatus(Ota.App.STATUS_DOWNLOADING);
      runInMainThread(ACTION_DONWLOAD_STARTED);
      // Clears any earlier pause reason so it cannot steer the switch below; a pauseDownload
      // during the transfer overwrites it again.
      mInfo.setCancelStatus(Ota.App.PAUSE_REASON_NOT_PAUSE);
      startDownload();
    }

    int action;
    if (paused) {
      action = ACTION_PAUSE;
    } else {
      action = ACTION_DOWNLOAD_COMPLETE;
    }
    if (paused) {
      mInfo.setUpdateStatus(Ota.App.STATUS_PAUSED);
      // Pauses by Wi-Fi, by mobile network or by the user return with no callback. Any other
      // cancel status, including the error codes set by startDownload, reaches runInMainThread
      // with ACTION_PAUSE.
      switch (mInfo.getCancelStatus()){
        case Ota.App.PAUSE_REASON_BY_NETWORK_WIFI:
        case Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE:
        case Ota.App.PAUSE_REASON_BY_USER:
          // no callback for these pause reasons
          return;
        default:
      }
    } else {
      mInfo.setUpdateStatus(Ota.App.DOWNLOAD_SUCCESS);
      mInfo.setCancelStatus(Ota.App.PAUSE_REASON_NOT_PAUSE);
    }
    runInMainThread(action);
  }

  /**
   * Latches the result in downloadComplete, so once the sizes have matched, later calls stay true
   * even if the sizes change.
   */
  public boolean isDownloadComplete() {
    long downloaded = mInfo.getDownloadSize();
    long totalSize = mInfo.getSize();
    if (downloaded == totalSize) {
      downloadComplete = true;
    }
    return downloadComplete;
  }

  private void startDownload(){
    String url = null;
    InputStream inputStream = null;
    RandomAccessFile apkRAF = null;
    ResponseBody body = null;
    try {
      // Splitting at the last slash keeps that slash in the base URL that Retrofit requires and
      // leaves the file name as the relative path. For example, ".../files/app.apk" gives the base
      // ".../files/" and the name "app.apk".
      int index = mInfo.appUrl.lastIndexOf('/');
      url = mInfo.appUrl.substring(index+1);
      String baseuRL = mInfo.appUrl.substring(0,index+1);
      String path = mInfo.getDownloadPath();
      String fullURl  = baseuRL+url;
      errorMsg.append(mInfo.getPackageName());
      // With no path there is nowhere to write, so the task is marked as a failed pause with a
      // file-error status before any request is sent.
      if(TextUtils.isEmpty(path)){
        error =true;
        paused = true;
        errorMsg.append(" PATH == NULL");
        FotaLog.d(TAG,errorMsg.toString());
        mInfo.setUpdateStatus(Ota.App.STATUS_PAUSED);
        mInfo.setCancelStatus(Ota.App.STATUS_FILE_ERROR);
        return;
      }

      StringBuilder errorBuilder = new StringBuilder();
      File file = new File(path);
      // A vanished file would leave downloadSize pointing past its end, so the offset restarts at
      // 0, and the bytes that were lost are logged.
      if (!file.exists()) {
        if(mInfo.downloadSize>0){
          errorBuilder.append(" File lost ").append(mInfo.downloadSize);
        }
        mInfo.downloadSize = 0;
      }
      long start = mInfo.getDownloadSize();
      // Mode "rws" writes the content and the metadata synchronously on each write. seek(start)
      // makes the resumed bytes land after the ones already stored.
      apkRAF = new RandomAccessFile(file,"rws");
      apkRAF.seek(start);

      Retrofit retrofit = new Retrofit.Builder()
              .client(HttpHelper.INSTANCE.getHttpClient())
              .baseUrl(baseuRL)
              .build();
      ApkDownloadService downloadService = retrofit.create(ApkDownloadService.class);
      StringBuilder stringBuilder = new StringBuilder();
      // Builds the Range header from the saved offset up to getSize(); for example, a start of
      // 4096 and a size of 10000 give "bytes=4096-10000".
      stringBuilder
          .append("bytes=")
          .append(start)
          .append("-")
          .append(mInfo.getSize());
      Call<ResponseBody> call = downloadService.downloadApk(url, stringBuilder.toString());
      Response<ResponseBody> responseBodyResponse = call.execute();
      int responseCode = responseBodyResponse.code();
      Headers headers = responseBodyResponse.headers();
      body = responseBodyResponse.body();
      errorBuilder.append("Download response code ").append(responseCode);
      errorBuilder.append(stringBuilder.toString());
      errorBuilder.append(headers.toString());
      FotaLog.d(TAG,errorBuilder.toString());
      // Only 206 Partial Content is accepted. Even with a start of 0, a 200 full reply or any
      // other code pauses the task with the unhandled-HTTP-code status.
      if(responseCode ==HttpURLConnection.HTTP_PARTIAL){
        inputStream = responseBodyResponse.body().byteStream();
        writeFiles(inputStream, apkRAF);
      }else{
        error = true;
        paused = true;
        errorMsg.append(" response.code:").append(responseCode);
        errorMsg.append(" response header ").append(headers.toString());
        mInfo.setUpdateStatus(Ota.App.STATUS_PAUSED);
        mInfo.setCancelStatus(Ota.App.STATUS_UNHANDLED_HTTP_CODE);
      }
    } catch (IOException e) {
      StringBuilder error = new StringBuilder("DOWNLOAD ERROR ");
      error.append(mInfo.getName()).append(" isPaused ").append(paused).append(" "+e.getMessage())
          .append(" "+Log.getStackTraceString(e));
      errorMsg.append(error);
      String errorString = error.toString();
      FotaLog.w(TAG, errorString);
      this.error = true;
      // The failure is classified only when not already paused. If pauseDownload ran first, its
      // reason is kept, and run() may return without any callback.
      if (!paused){
        paused = true;
        mInfo.setUpdateStatus(Ota.App.STATUS_PAUSED);
        // A timeout that happens while the cancel status already names a network pause counts as a
        // pause, not an error; any other timeout gets the timeout status.
        if (e instanceof SocketTimeoutException) {
          switch (mInfo.getCancelStatus()) {
            case Ota.App.PAUSE_REASON_BY_NETWORK_WIFI:
              //not an error
              this.error = false;
              break;
            case Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE:
              this.error = false;
              break;
            default:
              mInfo.setCancelStatus(Ota.App.STATUS_HTTP_TIMEOUT_EXCEPTION);
              break;
          }
        } else if (e instanceof UnknownHostException) {
          mInfo.setCancelStatus(Ota.App.STATUS_NETWORK_ERROR);
        } else if (e instanceof FileNotFoundException) {
          mInfo.setCancelStatus(Ota.App.STATUS_FILR_CAN_NOT_FOUND);
        }else if (errorString.contains("No space left on device")){
          mInfo.setCancelStatus(Ota.App.STATUS_INSUFFICIENT_SPACE_ERROR);
        }else if (e instanceof SocketException||e instanceof SSLException ) {
          // timed out or aborted connections count as a pause, not an error
          if(errorString.contains("ETIMEDOUT")||errorString.contains("connection abort")){
            this.error =false ;
            // A networkType of 3 maps to the Wi-Fi pause reason, and every other value maps to the
            // mobile one.
            switch (FotaUtil.networkType) {
              case 3:
                mInfo.setCancelStatus(Ota.App.PAUSE_REASON_BY_NETWORK_WIFI);
                break;
              default:
                mInfo.setCancelStatus(Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE);
                break;
            }
          }else if(errorString.contains("InputStream")){
            mInfo.setCancelStatus(Ota.App.STATUS_NETWORK_ERROR);
          }else if (errorString.contains("OutputStream")){
            mInfo.setCancelStatus(Ota.App.STATUS_FILE_ERROR);
          }else{
            mInfo.setCancelStatus(Ota.App.STATUS_UNKNOWN_ERROR);
          }
        }else {
          mInfo.setCancelStatus(Ota.App.STATUS_UNKNOWN_ERROR);
        }

      }
    }finally {
      // These run on success and on failure alike; each one skips a null, so an early return
      // before a resource opened is harmless.
      closeResouce(inputStream);
      closeResouce(apkRAF);
      closeResouce(body);
    }
  }

  /**
   * A failing close is logged and swallowed, so the remaining resources still get closed.
   */
  private void closeResouce(Closeable resource){
    if (resource != null) {
        try {
          resource.close();
        } catch (IOException e) {
          FotaLog.d(TAG,"CLOSE ERROR "+e.toString());
        }
    }
  }

  private void writeFiles(InputStream is,DataOutput apkRAF) throws IOException {
    byte[] buf = new byte[8192];
    int len = 0;
    // Each chunk is written before downloadSize grows, so the stored offset never counts bytes
    // that were not written, even if write throws.
    while ((len = is.read(buf)) > 0) {
      apkRAF.write(buf, 0, len);
      mInfo.downloadSize += len;
      bytesSinceLastProgress+=len;
      // The pause check comes after the accounting, so bytes already written are kept and the
      // resume offset matches the file length.
      if (paused) {
        return;
      }
      updateProgress(mInfo.downloadSize, mInfo.getSize());
    }
    // Loading the whole downloaded size into the counter forces a final callback. For example,
    // with a total of 10000 and 10000 downloaded, tmpProgress is 1000, which is above 5.
    bytesSinceLastProgress = mInfo.downloadSize;
    updateProgress(mInfo.downloadSize, mInfo.getSize());
  }

  /**
   * Sets the cancel status before paused, so run() sees the new reason by the time writeFiles
   * returns at its next check.
   */
  public void pauseDownload(int type) {
    pauseType = type;
    mInfo.setCancelStatus(pauseType);
    paused = true;
  }

  long progress = 0;
  long tmpProgress = 0;
  private void updateProgress(long downloadSize, long totalSize) {
    // totalSize must be positive. The percentage is integer division, and tmpProgress is in tenths
    // of a percent. With a total of 1,000,000, 6,000 new bytes give 6 and fire a callback, while
    // 5,000 give 5 and wait.
    progress = (downloadSize * 100) / totalSize;
    tmpProgress = (bytesSinceLastProgress * 1000) / totalSize;
     if (tmpProgress > 5) { // mean 0.5%
      bytesSinceLastProgress = 0;
      StringBuilder msg = new StringBuilder(mInfo.getName());
      msg.append(" ").append(mInfo.getPackageName()).append(" progress ").append(progress);
      msg.append(" ").append(downloadSize + "/" + totalSize);
      FotaLog.d(TAG, msg.toString());
      runInMainThread(ACTION_UPDATE_PROGRESS);
    }
  }
  public long getAppID() {
    return mInfo.id;
  }
  /**
   * Wraps the action in a one-item Observable observed on the main thread, so listener methods run
   * on the UI thread while run() stays on its worker. Without a listener it does nothing, and
   * error and errorMsg are read when the event is delivered.
   */
  private void runInMainThread(final int action) {
    if (callback != null) {
      Observable
          .create(new Observable.OnSubscribe<Integer>() {
            @Override public void call(Subscriber<? super Integer> subscriber) {
              subscriber.onNext(action);
              subscriber.onCompleted();
            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Integer>() {
            @Override public void call(Integer resultCode) {
              switch (resultCode) {
                case ACTION_UPDATE_PROGRESS:
                  callback.onProgressUpdate(mInfo);
                  break;
                case ACTION_PAUSE:
                  if(error){
                    callback.onDownloadError(mInfo,errorMsg.toString());
                  }else{
                    callback.onDownloadPaused(mInfo);
                  }
                  break;
                case ACTION_DOWNLOAD_COMPLETE:
                  callback.onDownloadComplete(mInfo);
                  break;
                case ACTION_DONWLOAD_STARTED:
                  callback.onDownloadStarted(mInfo);
                  break;
              }
            }
          });
    }
  }

  public AppUpdateInfo getmInfo() {
    return mInfo;
  }
}
