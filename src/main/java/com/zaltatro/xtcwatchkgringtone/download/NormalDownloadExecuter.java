/*
 * Downloads one ringtone over HTTP with OkHttp into a local file, either from byte zero or
 * continuing from a saved byte offset with a Range request. startDownload resets the retry state,
 * asks DownloadDao how many bytes are already saved, and calls startFullDownload or
 * resumeDownload. On errors, retryDownload and retryWithNextUrl call back into those two methods,
 * nested on the same stack, until the shared counters errTryTimes and curUrlIndex run out;
 * reportError then sends the final failure. During every read loop the task's action is checked: 0
 * keeps reading, 1 pauses and 2 stops, and each outcome is sent to both the base listener and the
 * task's own listener.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class NormalDownloadExecuter extends BaseDownloader {

	/**
	 * Set by startDownload; the download methods receive the same task as a parameter rather than
	 * reading this field.
	 */
	private DownloadTask task;

	/**
	 * Counts full passes through trackerUrls that ended in failure; retryWithNextUrl reports the
	 * error once this reaches 3.
	 */
	private int errTryTimes = 0;
	/**
	 * Index into trackerUrls of the URL being tried; reset to 0 at the start of each pass.
	 */
	private int curUrlIndex = 0;
	/**
	 * Holds only the entity's own tracker URL, so with one entry every retry increases errTryTimes
	 * instead of moving to another URL.
	 */
	private List<String> trackerUrls;

	public NormalDownloadExecuter(Context c, DownloadProgressListener listener) {
		super(c, listener);
	}

	private void initUrlList(RingtoneEntity download) {
		trackerUrls = new ArrayList<String>();
		String url = download.getTracker_url();
		trackerUrls.add(url);
	}

	/**
	 * Each stream is closed in its own try so a failure closing the first still lets the second
	 * close; close errors are only printed.
	 */
	private void closeStreams(FileOutputStream fos, InputStream in) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as closeStreams but for the RandomAccessFile used when resuming.
	 */
	private void closeQuietly(RandomAccessFile fos, InputStream in) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * startPos is the number of bytes already on disk and size the expected total; if size is zero
	 * or less it returns without any callback.
	 */
	private void resumeDownload(final RingtoneEntity download, DownloadTask task, final int startPos, final int size, final Exception e) {
		if (size <= 0) {
			return;
		}
		Logger.debug("NormalDownloadExecuter"," startPos ===" + startPos + "  size ===" + size);
		// A stop request is handled before any network work. Example: startPos 51200 and size
		// 204800 report 51200*100/204800 = 25 percent.
		if(task.getAction() == 2) {
			if(listener != null) {
				listener.onFail(download, startPos * 100 / size, e);
			}
			return;
		}
		int fileSize = (int)download.getSize();
		if (fileSize <= 0) {
			return;
		}
		// With no saved path there is nothing to append to, so the download restarts from zero.
		if (TextUtils.isEmpty(download.getFilePath())) {
			startFullDownload(download, task);
			return;
		}
		File file = new File(download.getFilePath());
		// 本地文件不存在或没有断点位置时，删除记录并重新下载
		if (!file.exists() || startPos <= 0) {
			DownloadDao.deleteByPath(context, download.getFilePath());
			startFullDownload(download, task);
			return;
		}
		int progress = 0;
		InputStream in = null;
		RandomAccessFile fos = null;
		long startTime = 0;
		int currentSize = startPos;
		try {
			try {
				OkHttpClient.Builder builder = new OkHttpClient.Builder();
				builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
				builder.connectTimeout(12 * 1000, TimeUnit.MILLISECONDS);
				OkHttpClient okHttpClient = builder.build();
				Request.Builder requestBuilder = new Request.Builder();
				requestBuilder.url(download.getTracker_url());
				requestBuilder.addHeader("Connection", "close");
				if (fileSize != 0) {
					// Asks for the bytes from startPos to the end; for startPos 51200 the header
					// is "bytes=51200-".
					requestBuilder.addHeader("Range", "bytes=" + startPos + "-");
				}
				Response response = okHttpClient.newCall(requestBuilder.build()).execute();
				// A 200 means the server ignored Range and is sending the whole file; writing that
				// at startPos would corrupt the file, so a full download is started instead. Other
				// 2xx codes such as 206 continue below.
				if (response.code() == 200) {
					// 服务器不支持断点续传时重新下载
					response.close();
					startFullDownload(download, task);
					return;
				}
				// Non-2xx codes become an IOException, which goes to the resume retry path below.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("HTTP " + response.code());
				}
				startTime = System.currentTimeMillis();
				progress = 0;
				in = response.body().byteStream();
				byte buf[] = new byte[8 * 1024];
				// The "rwd" mode writes file content synchronously to the device, and seeking to
				// startPos makes new bytes follow the part already saved.
				fos = new RandomAccessFile(file, "rwd");
				fos.seek(startPos);
				long readSize = 0;// 某一次读取的字节数
				int progressRef = currentSize;
				// The condition is true for any nonzero clock value, so the loop only ends through
				// a break; it also refreshes startTime on each pass.
				while(((startTime = System.currentTimeMillis()) != 0)) {
					// Checking the action before each read makes a pause or stop take effect
					// within one 8 KiB chunk.
					if(task.getAction() != 0) {
						break;
					}

					// continue read

					readSize = in.read(buf);
					if (readSize != -1) {
						fos.write(buf, 0, (int) readSize);
						currentSize += (int) readSize;
						Logger.debug("NormalDownloadExecuter", "continue progerss : " + currentSize);
						// Progress is sent at most once per 100 KiB written. Example: fileSize
						// 1048576 and currentSize 204800 give 20480000/1048576 = 19 percent.
						if (currentSize > startPos && (currentSize - progressRef) >= 100 * 1024) {
							progressRef = currentSize;
							int currentProgress = currentSize * 100 / fileSize;
							if (listener != null) {
								listener.onProgress(download, currentProgress);
							}
							if (task != null && task.getListener() != null) {
								task.getListener().onProgress(download, currentProgress);
							}
						}
					} else {
						break;
					}
				}

				if (fileSize > 0) {
					progress = currentSize * 100 / fileSize;// 记录刷之前的进度,准备回调给外部
				}
				download.setFilePath(file.getAbsolutePath());
				// Action 1 means the loop broke for a pause; action 0 means the stream ended, and
				// success goes only to the base listener, which also receives the task.
				if (task.getAction() == 1) {
					if (listener != null) {
						listener.onPause(download, progress, currentSize);
					}
					if (task != null && task.getListener() != null) {
						task.getListener().onPause(download, progress, currentSize);
					}

				} else if (task.getAction() == 0) {
					if (listener != null) {
						listener.onSuccess(download, currentSize, task);
					}
				}
				if(task.getAction() == 2) {
					// 停止
					Logger.debug("NormalDownloadExecuter","连接超时，停止2");
					if(listener != null) {
						listener.onFail(download, progress, e);
						listener.onPause(download, progress, currentSize);
					}
					if(task != null && task.getListener() != null) {
						task.getListener().onPause(download, progress, currentSize);
						task.getListener().onFail(download, progress, new Exception(""));
					}
				}
				return;

			} catch (FileNotFoundException e1) {
				if (listener != null) {
					listener.onFail(download, progress, e1);
					listener.onPause(download, progress, currentSize);
				}
				return;

			} catch (ConnectTimeoutException err) {
				// 网络连接异常
				closeQuietly(fos, in);
				retryDownload(download, task, currentSize, fileSize, err, true);
				return;

			} catch (UnknownHostException err) {
				// 网络地址异常
				closeQuietly(fos, in);
				retryDownload(download, task, currentSize, fileSize, err, true);
				return;

			} catch (IOException err) {
				// 网络流的读取IO错误
				closeQuietly(fos, in);
				retryDownload(download, task, currentSize, fileSize, err, true);
				return;
			} catch (Exception err) {

				Logger.debug("NormalDownloadExecuter", "continue error : " + err.getMessage());
				Logger.error("NormalDownloadExecuter", "continue time out: " + (System.currentTimeMillis() - startTime) + "ms");
				Logger.error("NormalDownloadExecuter", "continue download size : " + (currentSize - startPos));

				if(task.getAction() == 0) {
					if (listener != null) {
						listener.onResume(download, progress, currentSize);
					}
					if (task != null && task.getListener() != null) {
						task.getListener().onResume(download, progress, currentSize);
					}
					closeQuietly(fos, in);
					retryDownload(download, task, currentSize, fileSize, err, true);
				} else if (task.getAction() == 1) {
					if (listener != null) {
						listener.onPause(download, progress, currentSize);
					}
					if (task != null && task.getListener() != null) {
						task.getListener().onPause(download, progress, currentSize);
					}
				}
				if(task.getAction() == 2) {
					// 停止
					Logger.debug("NormalDownloadExecuter","连接超时，停止3");
					if(listener != null) {
						listener.onFail(download, progress, e);
						listener.onPause(download, progress, currentSize);
					}
					if(task != null && task.getListener() != null) {
						task.getListener().onPause(download, progress, currentSize);
						task.getListener().onFail(download, progress, new Exception(""));
					}
				}
				return;
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

    /**
     * Looks up the ringtone's file in the download directory; if the name is too long the
     * short-name variant is used, and any other failure leaves the result null.
     */
    private File getDownloadFile(RingtoneEntity download) {
        File downloadDir = new File(StorageUtil.downloadDir);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        File file = null;
        try {
            file = DeviceInfo.getRingtoneFile(downloadDir, download);
        }catch (Throwable t){
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains("File name too long")) {
                file = DeviceInfo.getShortNameFile(downloadDir, download);
            }
        }
        return file;
    }

    /**
     * Creates the target file for a full download, using the same short-name fallback as
     * getDownloadFile; a failure from createNewFile is ignored, so later problems opening the file
     * show up when it is written.
     */
    private File createLocalFile(RingtoneEntity download) {
        File downloadDir = new File(StorageUtil.downloadDir);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        File file = null;
        try {
            file = DeviceInfo.newRingtoneFile(downloadDir, download);
        }catch (Throwable t){
            // Same fallback as getDownloadFile. If it does not apply, file stays null.
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains("File name too long")) {
                file = DeviceInfo.getShortNameFile(downloadDir, download);
            }
        }
        try {
            if (!file.exists()) {
                StorageUtil.ensureParentDir(file.getAbsolutePath());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            file.createNewFile();
        }catch(IOException e){

        }
        return file;
    }

	/**
	 * The onStart callback fires only on the first attempt, when both counters are 0, so retries
	 * do not announce a new start.
	 */
	private void startFullDownload(RingtoneEntity download, DownloadTask task) {
		if (task != null && task.getListener() != null) {
			if (errTryTimes == 0 && curUrlIndex == 0) {
				task.getListener().onStart(download);
			}
		}
		int currentSize = 0;
		InputStream origin = null;
		FileOutputStream out = null;
		long startTime = 0;
		int progress = 0;
		// Provisional value taken from the entity; it is replaced by the response's Content-Length
		// once the server answers.
		int size = (int)download.getSize();
		Logger.debug("NormalDownloadExecuter",download.getRingName() + " download size " + size);
		try {
			// If createLocalFile gives null, getDownloadFile tries to locate an existing file
			// instead.
			File file = createLocalFile(download);
			if (file == null) {
				file = getDownloadFile(download);
			}
			download.setFilePath(file.getAbsolutePath());

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(12 * 1000, TimeUnit.MILLISECONDS);
            // Disables OkHttp's own silent retry so that every retry goes through the counters in
            // retryDownload.
            builder.retryOnConnectionFailure(false);
            OkHttpClient okHttpClient = builder.build();
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(download.getTracker_url());
			requestBuilder.addHeader("Connection", "close");
			Logger.debug("NormalDownloadExecuter","url:" + download.getTracker_url());

			Response conn = okHttpClient.newCall(requestBuilder.build()).execute();
			if (!conn.isSuccessful()) {
				conn.close();
				throw new IOException("HTTP " + conn.code());
			}

			startTime = System.currentTimeMillis();
            // OkHttp reports -1 when the length is unknown; storing the value on the entity lets a
            // later resume use it as the total size.
            int tempSize = (int)conn.body().contentLength();
			Logger.debug("NormalDownloadExecuter",download.getRingName() + "  文件总大小  " + tempSize);
			download.setSize(tempSize);
            size = tempSize;
			// 如果文件长度小于1，说明文件长度获取出错
			if (tempSize <= 0) {
				closeStreams(out, origin);
				conn.close();
				final Exception exception = new Exception("获取文件大小小于等于0");
				retryDownload(download, task, 0, tempSize, exception, false);
				return;
			}
			// Opening without append truncates the file, so any earlier partial content is
			// discarded on a full restart.
			out = new FileOutputStream(file);
			origin = new BufferedInputStream(conn.body().byteStream());
			byte[] data = new byte[8 * 1024];
			long readSize = 0;// 某一次读取的字节数
			int progressRef = currentSize;
			while (((startTime = System.currentTimeMillis()) != 0)) {
				if (task.getAction() != 0) {
					break;
				}
				readSize = origin.read(data);
				if (readSize > 0) {
					// continue read
					out.write(data, 0, (int) readSize);
					currentSize += (int) readSize;
					Logger.debug("NormalDownloadExecuter", "progerss : " + currentSize);
					// Same 100 KiB reporting step as the resume loop; size is checked so the
					// division cannot be by zero.
					if ((currentSize - progressRef) >= 100 * 1024 && size > 0) {
						progressRef = currentSize;
						int currentProgress = currentSize * 100 / size;
						if (listener != null) {
							listener.onProgress(download, currentProgress);
						}
						if (task != null && task.getListener() != null) {
							task.getListener().onProgress(download, currentProgress);
						}
					}
				} else {
					break;
				}
			}

			if (size > 0) {
				progress = currentSize * 100 / size;// 记录完成之前的进度，准备回调给外部
			}
			// Action 1 reports a pause with the bytes saved so far; action 0 means the stream
			// ended normally, so success is reported.
			if (task.getAction() == 1) {
				if (listener != null) {
					listener.onPause(download, progress, currentSize);
				}
				if (task != null && task.getListener() != null) {
					task.getListener().onPause(download, progress, currentSize);
				}
			} else if (task.getAction() == 0) {
				if (listener != null) {
					listener.onSuccess(download, currentSize, task);
				}
			}

			// Stop: the base listener gets a failure with 0 percent, and the task listener gets
			// the real progress.
			if(task.getAction() == 2) {
				// 停止
				Logger.debug("NormalDownloadExecuter","连接超时，停止x");
				if(listener != null) {
					listener.onFail(download, 0, new Exception(""));
					listener.onPause(download, progress, currentSize);
				}
				if(task != null && task.getListener() != null) {
					task.getListener().onPause(download, progress, currentSize);
					task.getListener().onFail(download, progress, new Exception(""));
				}
			}

			return;
		} catch (FileNotFoundException e) {
			if (listener != null) {
				listener.onFail(download, progress, e);
				listener.onPause(download, progress, currentSize);
			}
			return;
		} catch (ConnectTimeoutException e) {
			closeStreams(out, origin);
			retryDownload(download, task, currentSize, size, e, false);
			return;
		} catch (UnknownHostException e) {
			closeStreams(out, origin);
			retryDownload(download, task, currentSize, size, e, false);
			return;
		} catch (IOException e) {
			closeStreams(out, origin);
			retryDownload(download, task, currentSize, size, e, false);
			return;
		} catch (Exception err) {

			Logger.debug("NormalDownloadExecuter", "error : " + err.getMessage());
			Logger.debug("NormalDownloadExecuter", "time out: " + (System.currentTimeMillis() - startTime) + "ms");
			Logger.debug("NormalDownloadExecuter", "download size : " + (currentSize - 0));
			if (task.getAction() != 0) {
				if (task.getAction() == 1) {
					if (listener != null) {
						listener.onPause(download, progress, currentSize);
					}
					if (task != null && task.getListener() != null) {
						task.getListener().onPause(download, progress, currentSize);
					}
				} else {
					if (listener != null) {
						listener.onFail(download, 0, err);
						listener.onPause(download, progress, currentSize);
					}
					if (task != null && task.getListener() != null) {
						task.getListener().onFail(download, progress, new Exception(""));
					}
				}
			} else {
				if(size > 0) {
					if (listener != null) {
						listener.onResume(download, progress, currentSize);
					}
					if (task != null && task.getListener() != null) {
						task.getListener().onResume(download, progress, currentSize);
					}
				}

				// Example: an error after 8192 bytes resumes at 8192 with a Range request, while
				// an error at 0 bytes starts another full download.
				if (currentSize > 0) {
					// 不为0，则表示文件没下载完，继续下载
					closeStreams(out, origin);
					retryDownload(download, task, currentSize, size, err, true);
				} else {
					// 文件没开始下载就停止,试试其他cdn
					closeStreams(out, origin);
					retryDownload(download, task, currentSize, size, err, false);
				}
			}
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (origin != null) {
				try {
					origin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Retries only while fewer than 3 failed passes have been counted and a tracker URL is set;
	 * otherwise the error is final.
	 */
	private void retryDownload(RingtoneEntity download, DownloadTask task, int startPos, int size, Exception err,
			boolean isResume) {
		Logger.debug("NormalDownloadExecuter", "------retryDownloadByOtherDNS----mErrTryTimes:" + errTryTimes + ";mCurUrlsIndex:"
				+ curUrlIndex);
		String tracker_url = download.getTracker_url();
		if ((errTryTimes < 3) && !TextUtils.isEmpty(tracker_url)) {
			retryWithNextUrl(download, task, startPos, size, err, isResume);
		} else {
			// 到达重试上限,报错
			reportError(download, task, startPos, size, err);
		}
	}

	/**
	 * Trace with one URL: the first failure raises errTryTimes to 1 and retries, the second raises
	 * it to 2 and retries, and the third reaches 3 and reports, so there are three attempts in
	 * all.
	 */
	private void retryWithNextUrl(RingtoneEntity download, DownloadTask task, int startPos, int size, Exception err, boolean isResume) {
		if (curUrlIndex < trackerUrls.size() - 1) {
			curUrlIndex++;
		} else {
			errTryTimes++;
			curUrlIndex = 0;
			if (errTryTimes >= 3) {
				reportError(download, task, startPos, size, err);
				return;
			}
		}

		// Puts the chosen URL on the entity, which both download methods read for their request.
		if (curUrlIndex <= trackerUrls.size() - 1) {
			download.setTracker_url(trackerUrls.get(curUrlIndex));
			if (!isResume) {
				startFullDownload(download, task);
			} else {
				resumeDownload(download, task, startPos, size, err);
			}
			return;
		}
		reportError(download, task, startPos, size, err);
	}

	/**
	 * Computes the final percentage from the bytes saved. Example: startPos 300000 and size
	 * 1000000 give 30; a size of zero or less gives 0.
	 */
	private void reportError(RingtoneEntity download, DownloadTask task, int startPos, int size, Exception err) {
		int progress = 0;
		if (size > 0) {
			progress = startPos * 100 / size;
		} else {
			progress = 0;
		}

		if (listener != null) {
			listener.onFail(download, progress, err);
			listener.onPause(download, progress, startPos);
		}
		if (task != null && task.getListener() != null) {
			task.getListener().onFail(download, progress, err);
			// The task listener gets its pause callback only when no total size was known, and
			// then with zero progress and zero bytes.
			if (size <= 0) {
				task.getListener().onPause(download, 0, 0);
			}
		}
	}

	/**
	 * Resets the action to 0 and both counters so each new download gets the full retry budget,
	 * then chooses resume only when DownloadDao reports a positive saved size.
	 */
	public void startDownload(DownloadTask task) {
		this.task = task;
		task.setAction(0);
		errTryTimes = 0;
		curUrlIndex = 0;
		RingtoneEntity download = this.task.getRingtone();
		initUrlList(download);
		int startPos = DownloadDao.getDownloadedSize(context, download.getRingId());
		if (startPos <= 0) {
			Logger.debug("NormalDownloadExecuter", "开始下载");
			startFullDownload(download, this.task);
		} else {
			download.setFilePath(DownloadDao.getPathBySongId(context, download.getRingId()));
			Logger.debug("NormalDownloadExecuter", "断点续传 size:" + startPos);
			// The new Exception is passed as the error used if the task is stopped before the
			// resume starts.
			resumeDownload(download, this.task, startPos, (int) download.getSize(), new Exception());
		}
	}
}
