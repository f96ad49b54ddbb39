/*
 * Runs tag reads and writes on background threads and delivers the results on the main thread,
 * with one manager per TagOperations class. Each of the three operations has its own running flag
 * and callback set. A call adds its callback and starts a thread only if none is running for that
 * operation, so callers arriving meanwhile share the running one's result. When the thread
 * finishes, it posts success or error to every registered callback, then clears the set and the
 * flag under the manager's lock.
 */
package com.valvador.zeliocore.nfc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.util.AppUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NfcTagManager {

	/**
	 * Keyed by TagOperations class. A later getInstance call for a cached key keeps the first
	 * processorClass and ignores the new one.
	 */
	private static Map<Class<? extends TagOperations>, NfcTagManager> instances = new HashMap<>();

	/**
	 * One flag per operation, accessed only while holding the manager's lock; each is true while
	 * that operation's thread runs.
	 */
	private boolean readRunning;
	private boolean writeRunning;
	private boolean writeVerifyRunning;

	private Class<? extends PayloadProcessor> processorClass;
	private TagOperations tagOperations;
	/**
	 * Every callback is posted through this handler, so callbacks run on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * These are sets, so a callback registered twice while an operation runs is notified once.
	 */
	private Set<ReadCallback> readCallbacks = new HashSet<>();
	private Set<WriteVerifyCallback> writeVerifyCallbacks = new HashSet<>();
	private Set<WriteCallback> writeCallbacks = new HashSet<>();

	private NfcTagManager(TagOperations tagOperations, Class<? extends PayloadProcessor> processorClass) {
		this.tagOperations = tagOperations;
		this.processorClass = processorClass;
	}

	public static NfcTagManager getInstance(Class<? extends TagOperations> tagOperationsClass, Class<? extends PayloadProcessor> processorClass) {
		NfcTagManager tagManager = instances.get(tagOperationsClass);
		if (tagManager == null) {
			TagOperations tagOperations;
			try {
				// Class.newInstance needs an accessible no-argument constructor; failures surface
				// as IllegalArgumentException.
				tagOperations = tagOperationsClass.newInstance();
			} catch (InstantiationException | IllegalAccessException ignore) {
				throw new IllegalArgumentException("Define public parameter-less constructor for " + tagOperationsClass);
			}
			tagManager = new NfcTagManager(tagOperations, processorClass);
			instances.put(tagOperationsClass, tagManager);
		}
		return tagManager;
	}

	public synchronized void writeTag(final Intent intent, final PayloadProcessor processor,
									  final WriteCallback callback) {
		// A call made while a write runs only joins it. Its intent and processor are ignored, and
		// its callback gets that write's result.
		writeCallbacks.add(callback);
		if (writeRunning) {
			return;
		}
		writeRunning = true;

		new Thread(){
			@Override
			public void run() {
				RetryableException error;

				try {
					// createPayload runs on this thread inside the try, so its runtime failures
					// also reach the callbacks as errors.
					tagOperations.writeData(AppUtils.getNfcAFromIntent(intent), processor.createPayload());
					error = null;
				} catch (RetryableException e) {
					error = e;
				} catch (RuntimeException e) {
					// Wrapping means callbacks only ever receive a RetryableException.
					error = new RetryableException("Tag write failed", e);
				}

				// writeTag holds the same lock, so no callback can be added between this loop and
				// clear. Each registered callback is notified exactly once, and the next call
				// after the flag resets starts a fresh thread.
				synchronized (NfcTagManager.this) {
					for (final WriteCallback callback : writeCallbacks) {
						if (error == null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onWriteSuccess();
								}
							});
						} else {
							// error is assigned both in the try and in the catches, so it is not
							// effectively final; a final copy is needed for the anonymous class.
							final RetryableException writeError = error;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onWriteError(writeError);
								}
							});
						}
					}
					writeCallbacks.clear();
					writeRunning = false;
				}
			}
		}.start();
	}

	/**
	 * Same scheme as writeTag but with its own flag and callback set, so a verified write is not
	 * blocked by a running plain write or read.
	 */
	public synchronized void writeVerifyTag(final Intent intent, final PayloadProcessor processor,
									  final WriteVerifyCallback callback) {
		writeVerifyCallbacks.add(callback);
		if (writeVerifyRunning) {
			return;
		}
		writeVerifyRunning = true;

		new Thread(){
			@Override
			public void run() {
				RetryableException error;

				try {
					tagOperations.writeVerified(AppUtils.getNfcAFromIntent(intent), processor.createPayload());
					error = null;
				} catch (RetryableException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new RetryableException("Tag verified write failed", e);
				}

				synchronized (NfcTagManager.this) {
					for (final WriteVerifyCallback callback : writeVerifyCallbacks) {
						if (error == null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onWriteVerifySuccess();
								}
							});
						} else {
							final RetryableException writeVerifyError = error;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onWriteVerifyError(writeVerifyError);
								}
							});
						}
					}
					writeVerifyCallbacks.clear();
					writeVerifyRunning = false;
				}
			}
		}.start();
	}

	/**
	 * Unlike the writes, this takes no processor: each read creates one from processorClass.
	 */
	public synchronized void readTag(final Intent intent, final ReadCallback callback) {
		readCallbacks.add(callback);
		if (readRunning) {
			return;
		}
		readRunning = true;

		new Thread(){
			@Override
			public void run() {
				RetryableException error = null;
				PayloadProcessor processor;

				try {
					processor = processorClass.newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
					error = new RetryableException("Define public parameter-less constructor for " + processorClass, e);
					processor = null;
				}

				// Skipped when the processor could not be created; the callbacks get that error
				// instead.
				if (error == null) {
					try {
						TagData payload = tagOperations.read(AppUtils.getNfcAFromIntent(intent));
						// process runs on this background thread before any callback is posted.
						processor.process(payload);
					} catch (RetryableException e) {
						error = e;
					} catch (RuntimeException e) {
						error = new RetryableException("Tag read failed", e);
					}
				}

				synchronized (NfcTagManager.this) {
					for (final ReadCallback callback : readCallbacks) {
						if (error == null) {
							// Every callback receives this same processor instance, after process
							// has run on it.
							final PayloadProcessor readProcessor = processor;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onReadSuccess(readProcessor);
								}
							});
						} else {
							final RetryableException readError = error;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onReadError(readError);
								}
							});
						}
					}
					readCallbacks.clear();
					readRunning = false;
				}
			}
		}.start();
	}

	public interface WriteCallback {

		void onWriteError(RetryableException error);
		void onWriteSuccess();

	}

	public interface WriteVerifyCallback {

		void onWriteVerifyError(RetryableException error);
		void onWriteVerifySuccess();

	}

	public interface ReadCallback {

		void onReadError(RetryableException error);
		void onReadSuccess(PayloadProcessor processor);

	}

}
