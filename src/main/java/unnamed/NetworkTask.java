package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * A request that fetches a record over HTTP. Records can be served from a
 * cache store or from their persisted file, and responses can be revalidated
 * with ETags.
 * <p>
 * Both {@link #execute(BaseRecord)} and {@link #run(BaseRecord)} return 1 when
 * the record came from a cache, 2 after a download and 3 when the server
 * answered 304.
 */
public abstract class NetworkTask implements Callback {
	// Settings
	protected boolean etagEnabled;

	// State
	private boolean notModified;
	private static NetworkTask activeRequest;
	private boolean cancelled = false;
	private boolean pending = false;
	protected HttpClient client;
	/** The request record passed to {@link #run}; may be {@code null}. */
	private BaseRecord request;
	private KeyedRecord cachedRecord;

	// Request state; the body is only written in state 5.
	protected byte state;

	// Flags
	protected boolean forceRefresh;
	protected boolean rawMode;
	private boolean silent;
	protected boolean disabled;
	private boolean persistOnly;

	// Infrastructure
	private static Object lock = new Object();
	private static Hashtable etagCache = new Hashtable();
	protected boolean broken;

	/** Returns the cache store this task reads and writes. */
	public abstract LruCache getStore();

	/** Returns the record {@link #getMode()} runs this task for. */
	public abstract BaseRecord getRequestData();

	/** Called by {@link #run(BaseRecord)} before the request is sent. */
	public abstract void prepare();

	/** Called by {@link #run(BaseRecord)} after the request has ended. */
	public abstract void finish();

	/** Processes a successful response body. */
	public abstract void onResponse(String id, BaseRecord data)
			throws ParseException, ApiError;

	/** Returns the error carried by a response body, or {@code null} if there is none. */
	public abstract HttpErrorException checkError(String msg);

	/** Creates the error for an HTTP status code of 400 or more. */
	public abstract HttpErrorException createError(int httpStatusCode, String msg);

	/** Creates the error thrown when handling a response fails with an {@link Error}. */
	public abstract HttpErrorException createFatalError();

	public final BaseRecord getCurrentRecord() {
		return this.cachedRecord != null ? this.cachedRecord
				: this.request;
	}

	private boolean isCacheable(BaseRecord data) {
		return !this.disabled && !this.rawMode && !this.forceRefresh
				&& !this.silent && (data instanceof KeyedRecord);
	}

	private byte loadFromStore(BaseRecord data) {
		KeyedRecord record = (KeyedRecord) data;
		String key = record.getKey();
		if (key != null) {
			key.length();
		}
		if (this.getStore().containsKey(key)) {
			try {
				this.cachedRecord = (KeyedRecord) this.getStore().get(key);
				return 1;
			} catch (Exception e) {
				this.getStore().remove(key);
				return 2;
			}
		}
		if (this.persistOnly && record instanceof PersistentRecord
				&& ((PersistentRecord) record).load()) {
			this.cachedRecord = record;
			return 1;
		}
		return 2;
	}

	/**
	 * Runs this task for {@link #getRequestData()}.
	 */
	public byte getMode() {
		return run(getRequestData());
	}

	/**
	 * Sends the request without cancelling other requests and without calling
	 * {@link #prepare()} or {@link #finish()}.
	 */
	public final byte execute(BaseRecord data) {
		this.state = 3;
		this.request = data;
		if (this.isCacheable(data) && this.loadFromStore(data) == 1) {
			return 1;
		}
		Hashtable headers;
		Hashtable additionalHeaders;
		long timeout = 60000L;
		client = new HttpClient((byte) 0);

		headers = new Hashtable();
		addHeaders(headers);

		additionalHeaders = null;

		// States 2 and 5 send the extra headers with a longer timeout
		if ((this.state == 2) || (this.state == 5)) {
			additionalHeaders = new Hashtable();
			BoundsUtil.applyHeaders(additionalHeaders);
			timeout = 600000L;
		}

		// Add ETag header if enabled
		if (this.etagEnabled) {
			if (etagCache.containsKey(this.getClass())) {
				String etag = (String) etagCache.get(this.getClass());
				if (additionalHeaders == null) {
					(additionalHeaders = new Hashtable()).put("If-None-Match", etag);
				}
			}
		}

		try {
			if (this.getMethod() == 3) {
				client.post(getUrl(), headers, additionalHeaders,
						this, timeout);
			} else {
				client.executeGet(true, getUrl(), headers,
						additionalHeaders, null, null, this, timeout);
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}

		if (!this.notModified) {
			return 2;
		}
		return 3;
	}

	/**
	 * Sends the request, cancelling the request that is still running, and
	 * calls {@link #prepare()} and {@link #finish()} around it.
	 */
	public byte run(BaseRecord data) {
		if (this.isCacheable(data) && this.loadFromStore(data) == 1) {
			return 1;
		}
		this.prepare();
		this.state = 3;
		this.request = data;
		Object obj = NetworkTask.lock;
		synchronized (obj) {
			if (NetworkTask.activeRequest != null) {
				NetworkTask old = NetworkTask.activeRequest;
				if (old.client != null) {
					old.cancelled = true;
					old.client.closeAsync();
				}
			}
			NetworkTask.activeRequest = this;
		}
		Hashtable headers;
		Hashtable additionalHeaders;
		long timeout = 60000L;
		try {
			client = new HttpClient((byte) 0);

			headers = new Hashtable();
			addHeaders(headers);

			additionalHeaders = null;
			// States 2 and 5 send the extra headers with a longer timeout
			if ((this.state == 2) || (this.state == 5)) {
				additionalHeaders = new Hashtable();
				BoundsUtil.applyHeaders(additionalHeaders);
				timeout = 600000L;
			}

			// Add ETag header if enabled
			if (this.etagEnabled) {
				if (etagCache.containsKey(this.getClass())) {
					String etag = (String) etagCache.get(this.getClass());
					if (additionalHeaders == null) {
						(additionalHeaders = new Hashtable()).put("If-None-Match", etag);
					}
				}
			}

			if (this.getMethod() == 3) {
				client.post(getUrl(), headers, additionalHeaders,
						this, timeout);
			} else {
				client.executeGet(true, getUrl(), headers,
						additionalHeaders, null, null, this, timeout);
			}

			if (this.notModified) {
				return 3;
			}

			// Clear active request on success
			obj = NetworkTask.lock;
			synchronized (obj) {
				NetworkTask.activeRequest = null;
			}
		} catch (Exception e) {
			if (this.cancelled) {
				return 2;
			}
			obj = NetworkTask.lock;
			synchronized (obj) {
				NetworkTask.activeRequest = null;
			}
			throw sneakyThrow(e);
		} finally {
			boolean wasCancelled = this.cancelled;
			this.finish();
		}
		return 2;
	}

	/** Returns the request URL. */
	public abstract String getUrl();

	/** Selects the HTTP call: 3 uses {@link HttpClient#get}, any other value {@link HttpClient#executeGet}. */
	public abstract byte getMethod();

	/**
	 * Adds request headers.
	 */
	public abstract void addHeaders(Hashtable headers);

	/** Writes the request body. No-op unless a subclass overrides it. */
	protected void writeBody(HttpConnection c, OutputStream os)
			throws IOException {
	}

	/**
	 * Writes the request body to an OutputStream; only state 5 has a body.
	 */
	public final void sendTo(HttpConnection c, OutputStream os)
			throws IOException {
		if ((this.state != 2) && (this.state != 4)) {
			if (this.state == 5) {
				this.writeBody(c, os);
			}
			return;
		}
	}

	/**
	 * Handles the response code, the body and its errors.
	 */
	public final void connect(HttpConnection conn) {
		try {
			if ((this.state != 3)
					&& (this.state != 2)
					&& (this.state != 4)
					&& (this.state != 5)) {
				return;
			}

			try {
				// Check for 304 Not Modified
				if (conn.getResponseCode() == 304) {
					this.notModified = true;
					this.client = null;
					return;
				}

				String responseMessage;
				byte[] responseBuffer = client.getBody();
				if ((responseBuffer != null)
						&& (responseBuffer.length != 0)) {
					responseMessage = new String(responseBuffer,
							"UTF-8");
				} else {
					responseMessage = "";
				}

				client = null;

				if (conn.getResponseCode() == 200) {
					ByteArrayInputStream input = null;
					try {
						// A 200 response can still carry an error
						HttpErrorException exception = this
								.checkError(responseMessage);
						if (exception != null) {
							throw exception;
						}

						// Errors while processing the body are ignored
						try {
							this.onResponse(responseMessage,
									this.request);
						} catch (Exception parseError) {
						}

						// Extract ETag if enabled
						if (this.etagEnabled) {
							String newEtag = conn.getHeaderField("Etag");
							if ((newEtag != null) && (newEtag.length() > 0)) {
								etagCache.put(this.getClass(),
										newEtag);
							}
						}

						// Store the record in the cache or its file
						BaseRecord data = request;
						if (!this.rawMode && !this.forceRefresh
								&& !this.silent && (data instanceof KeyedRecord)) {
							KeyedRecord record = (KeyedRecord) data;
							String key = record.getKey();
							if (key != null) {
								key.length();
							}
							if (!this.persistOnly) {
								try {
									this.getStore().put(
											record.getKey(), record);
								} catch (Exception ce) {
								}
							}
							if (this.persistOnly
									&& (data instanceof PersistentRecord)) {
								((PersistentRecord) data).saveAsync();
							}
						}
					} finally {
						try {
							input.close();
						} catch (Exception e) {
						}
					}
					return;
				}

				if (conn.getResponseCode() == 304) {
					this.notModified = true;
					return;
				}

				// Handle error status codes (>= 400)
				if (conn.getResponseCode() >= 400) {
					HttpErrorException exception = this.checkError(responseMessage);
					if (exception != null) {
						throw exception;
					}

					HttpErrorException error = this.createError(
							conn.getResponseCode(), responseMessage);
					throw error;
				}
			} catch (Error e) {
				this.broken = true;

				HttpErrorException fatalError = this.createFatalError();
				throw fatalError;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** Skips reading the cache; a successful response is still stored. */
	public void disableStore() {
		this.disabled = true;
	}

	/** Never reads or writes the cache. */
	public final void setUncached() {
		this.forceRefresh = true;
	}

	/** Never reads or writes the cache. */
	public final void setRawMode() {
		this.rawMode = true;
	}

	/** Never reads or writes the cache. */
	public final void setSilent() {
		this.silent = true;
	}

	/**
	 * Uses the record's persisted file instead of the cache store.
	 */
	public final void setPersistOnly() {
		this.persistOnly = true;
	}

	public String getSuffix() {
		return null;
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
