package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Client for the MB server's message-based services: sends requests,
 * keeps listener queues and dispatches incoming events to them.
 */
public final class SubscriptionClient extends BaseClient
	implements Callback {
	// -- state --

	private static final String[] messageNames = {
		"Capabilities",			// 0x00
		"ChannelAffiliations",	// 0x01
		"ChannelConfiguration",	// 0x02
		"ChannelSubscriptions",	// 0x03
		"PointToPoint",			// 0x04
		"PubSub",				// 0x05
		"SubscriptionState",	// 0x06
		"Result",				// 0x07
		"AuthFailed",			// 0x08
		"ConnStatus",			// 0x09
		"SubscribedChannels",	// 0x0a
		"ChildChannels",		// 0x0b
		"SentStored",			// 0x0c
		"NidReceived",			// 0x0d
		"NidInvalidated",		// 0x0e
	};

	/**
	 * The client name sent with the Initialize and GetNid requests.
	 */
	private final String clientName;
	/**
	 * The application ID sent with the Initialize request.
	 */
	private final String appId;

	/**
	 * Vectors used as listener queues for different listener types.
	 */
	private Vector connectionListeners;
	private Vector capabilitiesListeners;
	private Vector affiliationListeners;
	private Vector configurationListeners;
	private Vector subscriptionListeners;
	private Vector pointToPointListeners;
	private Vector pubSubListeners;
	private Vector resultListeners;
	private Vector subscriptionStateListeners;
	private Vector nidListeners;

	private boolean started = false;

	/**
	 * Stores lists that are in the process of being assembled.
	 */
	private Hashtable pendingRequests;

	/**
	 * The most recent subscribed-event flags; also used for locking them.
	 */
	private final Object flagsLock = new Object();
	private int eventFlags;

	private int [] serverVersion = new int [2];   

	/**
	 * Creates a new client which must be initialized later using
	 * {@link #initialize}.
	 */
	public SubscriptionClient(final String clientName, final String appId) {
		super("localmsg://nokia.ombserver", "2.3", messageNames);
		this.pendingRequests = new Hashtable();

		// Initialize listener queues

		this.connectionListeners = new Vector();
		this.capabilitiesListeners = new Vector();
		this.affiliationListeners = new Vector();
		this.configurationListeners = new Vector();
		this.subscriptionListeners = new Vector();
		this.pointToPointListeners = new Vector();
		this.pubSubListeners = new Vector();
		this.resultListeners = new Vector();
		this.subscriptionStateListeners = new Vector();
		this.nidListeners = new Vector();

		// Initialize subscribed-event flags
		this.eventFlags = 0;
		this.clientName = clientName;
		this.appId = appId;
	}

	public SubscriptionClient() {
		super("localmsg://nokia.ombserver", "2.3", messageNames);

		this.pendingRequests = null;

		// Initialize listener queues

		this.connectionListeners = null;
		this.capabilitiesListeners = null;
		this.affiliationListeners = null;
		this.configurationListeners = null;
		this.subscriptionListeners = null;
		this.pointToPointListeners = null;
		this.pubSubListeners = null;
		this.resultListeners = null;
		this.subscriptionStateListeners = null;
		this.nidListeners = null;

		// Initialize subscribed-event flags
		this.eventFlags = 0;
		this.clientName = null;
		this.appId = null;
	}

	public final void parseServerVersion(){
		super.parseServerVersion();
		String[] arr = ListNode.split(super.versionString, '.');
		this.serverVersion[0] = Integer.parseInt(arr[0]);
		this.serverVersion[1] = Integer.parseInt(arr[1]);
	}

	/**
	 * Sends the Initialize request and marks the client as started.
	 */
	public final void initialize() throws MbException {
		long transId;
		RequestBuilder req;
		ResponseReader resp;

		checkConnected();

		try {
			// Form and send the initialization message

			req = new RequestBuilder();
			transId = writeHeader(req, "Initialize");
			BoundsUtil.writeSender(req, clientName);
			req.putString("app_id", appId);     
			req.finish();
			resp = sendRequest(req.body.toByteArray(), transId);
			resp.expect("event", -2);

			// Mark the client as initialized.

			started = true;
		} catch (MbException e) {
			throw e;
		} catch (Exception e) { // I/O error, unexpected condition, etc.
			throw new MbException(7, (byte) 0);
		}
	}

	/**
	 * Asks the MB for stored messages.
	 */
	public final void requestStored() throws MbException {
		long transId;
		RequestBuilder req;
		ResponseReader resp;

		checkConnected();

		try {
			// Form and send the request.

			req = new RequestBuilder();
			transId = writeHeader(req, "GetStored");
			req.finish();
			resp = sendRequest(req.body.toByteArray(), transId);

			resp.expect("event", -2);
		} catch (MbException e) {
			throw e;
		} catch (Exception e) { // I/O error, unexpected condition, etc.
			throw new MbException(7, (byte) 0);
		}
	}

	/**
	 * Registers the MIDlet with the MB server.
	 */
	public final void register(final MIDlet midlet,
			final boolean requestUserAuth) throws MbException {
		final MidletDescriptor descr = MidletDescriptor.find(midlet);
		if (descr == null) {
			return; // the MIDlet is not described in the JAD
		}
		register(descr.getTitle(),
				descr.getVendor(),
				descr.getMidletIndex(),
				descr.getEntryName(),
				false,
				requestUserAuth,
				descr.isBadgeUpdateEnabled());
	}

	/**
	 * Sends the Register request with the given MIDlet data.
	 */
	private final void register(final String title,
			final String description,
			final int objCode,
			final String nnaName,
			final boolean requiresAuthLevel2,
			final boolean requestUserAuth,
			final boolean badge) throws MbException {
		long transId;
		RequestBuilder req;
		ResponseReader resp;

		checkStarted();

		try {
			// Form and write the Register message

			req = new RequestBuilder();
			transId = writeHeader(req, "Register");
			req.putNullableString ("midlet_name", title);
			req.putNullableString ("midlet_vendor", description);
			req.putNamedInt ("midlet_no", objCode);
			req.putNullableString ("midlet_nname", nnaName);
			req.putBoolean ("auth_required", requiresAuthLevel2);
			req.putBoolean ("req_user_auth", requestUserAuth);
			req.putBoolean ("nna_badge_update", badge);
			req.finish();

			resp = sendRequest(req.body.toByteArray(), transId);

			resp.expect("event", -2);
		} catch (MbException e) {
			throw e;
		} catch (Exception e) { // I/O error, unexpected condition, etc.
			throw new MbException(7, (byte) 0);
		}
	}

	/**
	 * Unregisters the application from the server.
	 */
	public final void unregister() throws MbException {
		long transId;
		RequestBuilder req;
		ResponseReader resp;

		checkStarted();

		try {
			// Form and write the Unregister message

			req = new RequestBuilder();
			transId = writeHeader(req, "Unregister");
			req.finish();
			resp = sendRequest(req.body.toByteArray(), transId);

			resp.expect("event", -2);
		} catch (MbException e) {
			throw e;
		} catch (Exception e) { // I/O error, unexpected condition, etc.
			throw new MbException(7, (byte) 0);
		}
	}

	/**
	 * Requests the NID for this client.
	 *
	 * @return the NID text if the request status is 1, an empty string
	 * if it is 3, otherwise the Nid read from the reply (may be <code>null</code>)
	 */
	public final Object getNid() throws MbException {
		return requestNid(clientName);
	}

	/**
	 * Resets the MB client's state.
	 */
	public final void reset() {
		if (pendingRequests != null) pendingRequests.clear();
		super.reset();
	}

	//---PointToPointListener----------------------------------------------(

	public final void addPointToPointListener(final Callback l) {
		addListener(pointToPointListeners, l, 16);
	}

	public final void removePointToPointListener(final Callback l) {
		removeListener(pointToPointListeners, l, 16);
	}

	//---ConnectionListener----------------------------------------------(

	public final void addConnectionListener(final Callback2 l) {
		addListener(connectionListeners, l, 256);
	}

	public final void removeConnectionListener(final Callback2 l) {
		removeListener(connectionListeners, l, 256);
		ConnectionStateManager.getInstance().removeListener(this);
	}

	//---NidListener-------------------------------------------------------(

	public final void addNidListener(final Callback c) {
		addListener(nidListeners, c, 512);
	}

	public final void removeNidListener(final Callback c) {
		removeListener(nidListeners, c, 512);
	}

	//---Internals---------------------------------------------------------(

	protected final void handleMessage(final byte[] body)
		throws IOException, FormatException {
		final ResponseReader msg = new ResponseReader(body, body.length);

		msg.expect("event", 14);
		final String name = msg.expect("name", 13).asString();

		int eventID = -1;
		Object eventData[] = null;
		Vector listeners = null;

		if ("Capabilities".equalsIgnoreCase(name)) {
			final String jid = BoundsUtil.readString(msg);
			final String[] capabilities =
				(String[]) msg.field("capabilities").readArray(10);
			
			eventData = new Object[]{jid, capabilities};

			eventID = 1;
			listeners = capabilitiesListeners;
		} else if ("ChannelAffiliations".equalsIgnoreCase(name)) {
			final String jid = BoundsUtil.readString(msg);
			final ab subscriber = BoundsUtil.readSender(msg);
			final SlotKey[] affiliations =
				(SlotKey[]) parseList(2, jid, msg, null);

			if (affiliations == null) return;
			eventData = new Object[]{jid, subscriber, affiliations};
			eventID = 2;
			listeners = affiliationListeners;
		} else if ("ChannelConfiguration".equalsIgnoreCase(name)) {
			final String jid = BoundsUtil.readString(msg);
			final ab subscriber = BoundsUtil.readSender(msg);
			final StateHolder config = new StateHolder();

			msg.expect("channel_conf", 14);

			StateHolder.checkState(msg.field("type").asShort());
			BoundsUtil.readStringField("title", msg);
			BoundsUtil.readStringField("description", msg);
			msg.field("pub_access_model").asShort();
			config.validate();
			final short subModel = msg.field("sub_access_model").asShort();
			config.validate();
			config.state = subModel;
			msg.field("publish_apps").readArray(10);
			msg.field("blocked_apps").readArray(10);
			msg.field("subscribe_apps").readArray(10);

			msg.checkEnd();

			eventData = new Object[]{jid, subscriber, config};
			eventID = 3;
			listeners = configurationListeners;
		} else if ("ChannelSubscriptions".equalsIgnoreCase(name)) {
			final String jid = BoundsUtil.readString(msg);
			Subscription[] subscriptions = null;
			if ((subscriptions = (Subscription[])parseList(4, jid, msg,
							BoundsUtil.readSender(msg))) == null) return;
			eventData = new Object[]{jid, subscriptions};
			eventID = 4;
			listeners = subscriptionListeners;
		} else if ("SubscribedChannels".equalsIgnoreCase(name)) {
			String jid = BoundsUtil.readString(msg);
			String appId = msg.field("app_id").asText();
			if (DeviceInfo.isBlank(appId)) {
				appId = null;
			}
			Subscription[] subscriptions;
			if ((subscriptions = (Subscription[]) parseList(14, jid, msg,
							null)) == null) return;
			eventData = new Object[]{jid, appId, subscriptions};
			eventID = 14;
			listeners = subscriptionListeners;
		} else if ("ChildChannels".equalsIgnoreCase(name)) {
			final String jid = BoundsUtil.readString(msg);
			final ab subscriber = BoundsUtil.readSender(msg);
			ResourceKey[] children = null;
			if ((children = (ResourceKey[]) parseList(15,
							jid, msg, null)) == null) return;
			eventData = new Object[]{jid, subscriber, children};
			eventID = 15;
			listeners = subscriptionListeners;
		} else if ("ChannelMetadata".equalsIgnoreCase(name)) {
			// Not interpreted
		} else if ("PointToPoint".equalsIgnoreCase(name)) {
			final ExtendedNotification items = new ExtendedNotification();
			items.parse(msg, serverVersion);
			eventData = new Object[]{items};
			eventID = 5;
			listeners = pointToPointListeners;
		} else if ("PubSub".equalsIgnoreCase(name)) {
			final ExtendedNotification item = new ExtendedNotification();
			item.parse(msg, serverVersion);
			eventData = new Object[]{item};
			eventID = 6;
			listeners = pubSubListeners;
		} else if ("Result".equalsIgnoreCase(name)) {
			final short type = msg.field("result_type").asShort();
			final String id = msg.field("result_id").asText();
			final ErrorCode error = ErrorCode.valueOf(msg.field("error_code").asCode());
			eventData = new Object[]{id, error};
			listeners = resultListeners;
			switch (type) {
				case 1:
					eventID = 9;
					break;
				case 2:
					eventID = 8;
					break;
				case 3:
					eventID = 10;
					break;
			}
		} else if ("SubscriptionState".equalsIgnoreCase(name)) {
			final short state = msg.field("sub_state").asShort();
			final ab subscriber = BoundsUtil.readSender(msg);
			eventData = new Object[]{subscriber, new Integer(state)};
			eventID = 7;
			listeners = subscriptionStateListeners;
		} else if ("SentStored".equalsIgnoreCase(name)) {
			// Not interpreted
		} else if ("AuthFailed".equalsIgnoreCase(name)) {
			final short authType = msg.field("auth_type").asShort();
			if(authType == 2)
				eventID = 13;
			else
				eventID = 12;
			listeners = connectionListeners;
		} else if ("ConnStatus".equalsIgnoreCase(name)) {
			final short status = msg.field("conn_status").asShort();
			final short reasonCode = msg.field("reason").asShort();
			eventID = 11;
			eventData = new Object[]{new Integer(status), new Integer(reasonCode)};
			listeners = connectionListeners;
		} else if ("NidReceived".equalsIgnoreCase(name)) {
			final String nid = msg.field("nid").asText();
			eventID = 17;
			eventData = new Object[]{nid};
			listeners = nidListeners;
		} else if ("NidInvalidated".equalsIgnoreCase(name)) {
			eventID = 18;
			listeners = nidListeners;
		}

		if (listeners != null) {
			dispatchEvent(eventID, eventData, listeners);
		}
	}

	/**
	 * Adds the items of a message to the pending list of <code>jid</code>
	 * and creates an array from it once the last part has arrived.
	 * @return <code>null</code> if there is more data to come.
	 * @throws IllegalArgumentException if the list type is unknown
	 */
	private Object[] parseList(final int listType,
		final String jid,
		final ResponseReader msg,
		final Object param) {
		final short itemCount = msg.field("list_len").asShort();
		final Vector items = getPendingList(jid, itemCount);
		for (int i = 0; i < itemCount; ++i) {
			Object item = null;

			switch (listType) {
				case 2:
					final Jid jid2 = readJid("jid", msg);
					final short affiliationType = msg.field("affiliation_type").asShort();
					item = new SlotKey(jid2, affiliationType);
					break;
				case 4:
					final ab subscriber = (ab)param;
					final Jid jid3 = readJid("jid", msg);
					final String appName = msg.field("application").asText();
					final String toMod = msg.field("to_mod").asText();
					final short state = msg.field("state").asShort();
					item = new Subscription(jid3, appName, toMod, state, subscriber);
					break;
				case 14:
					final Jid jid4 = readJid("jid", msg);
					final String appName2 = msg.field("application").asText();
					final String toMod2 = msg.field("to_mod").asText();
					final short state2 = msg.field("state").asShort();
					final ab subscriber2 = BoundsUtil.readSender(msg);
					item = new Subscription(jid4, appName2, toMod2, state2, subscriber2);
					break;
				case 15:
					final ab subscriber3 = BoundsUtil.readSender(msg);
					final String nodeName = BoundsUtil.readStringField("name", msg);
					final short type = (short) msg.field("type").asInt();
					item = new ResourceKey(subscriber3, nodeName, type);
					break;
				default:
					throw new IllegalArgumentException();
			}
			items.addElement(item);
		}

		if (msg.field("end").isSet()) {
			// The list is complete.

			synchronized (pendingRequests) {
				pendingRequests.remove(jid);
			}

			final int size = items.size();
			Object[] itemArray = null;
			switch (listType) {
				case 2:
					itemArray = new SlotKey[size];
					break;
				case 4:
				case 14:
					itemArray = new Subscription[size];
					break;
				case 15:
					itemArray = new ResourceKey[size];
					break;
				default:
					throw new IllegalArgumentException();
			}
			items.copyInto(itemArray);
			return itemArray;
		} else {
			// The list is not complete yet.
			return null;
		}
	}

	/**
	 * Precondition: MB is connected.
	 * @throws MbException if the MB connection is not active
	 */
	private final void checkConnected()
		throws MbException {
		if (!isActive()) {
			throw new MbException(10, (byte) 0);
		}
	}

	/**
	 * Writes a message type and returns the transaction ID.
	 */
	private long writeHeader(final RequestBuilder req,
		final String value) {
		final long transId = nextTransId();

		req.beginField("event");
		req.putStringValue("name", value);
		req.putNamedLong("trans_id", transId);
		return transId;
	}

	/**
	 * Sends a request and returns the reply.
	 *
	 * @throws MbException if the exchange fails or the reply status is not 0
	 */
	private final ResponseReader sendRequest(final byte[] body,
		final long transaction) throws MbException {
		ResponseReader reply = null;
		int code;

		try {
			reply = exchange(body, transaction, 0L);
			code = reply.field("status").asCode();
		} catch (final IOException e) {
			code = 10;
		} catch (final FormatException e) {
			code = 7;
		}

		if (code != 0) {
			throw new MbException(code, (byte) 0);
		}

		return reply;
	}

	//---Internals---------------------------------------------------------(

	/**
	 * @param listeners the listener vector
	 * @param obj the new listener
	 * @param event the event flag the listener needs
	 */
	private void addListener(final Vector listeners,
		final Object obj, final int event) {
		synchronized (listeners) {
			if (!listeners.contains(obj)) { // Omit double registrations.
				listeners.addElement(obj);
				if (obj instanceof Callback2) {
					ConnectionStateManager.getInstance().addListener(this);
				}
			}
		}
		// Subscribe the client to relevant events
		synchronized (flagsLock) {
			final boolean updateFlags = (eventFlags | event) != eventFlags;
			if (updateFlags) {
				updateEventFlags(eventFlags | event);
			}
		}
	}

	/**
	 * @param listeners the listener vector
	 * @param obj the listener to remove
	 * @param event the event flag dropped when no listener remains
	 */
	private void removeListener(final Vector listeners,
		final Object obj, final int event) {
		synchronized (listeners) {
			listeners.removeElement(obj);
			synchronized (flagsLock) {
				if (listeners.size() == 0) {
					final int updatedFlags = eventFlags & (~event);
					updateEventFlags(updatedFlags);
				}
			}
		}
	}

	private void updateEventFlags(final int newFlags) {
		try {
			long transId;
			RequestBuilder req;

			if (!isActive()) return;
			checkConnected();
			req = new RequestBuilder();
			transId = writeHeader(req, "UpdateSubscription");
			req.beginTypedField((byte) 6, "event_subscriptions");
			req.writeInt(newFlags);
			req.finish();
			sendRequest(req.body.toByteArray(), transId);
			eventFlags = newFlags;
		} catch (final Exception e) {
			throw new IllegalStateException();
		}
	}

	private static void dispatchEvent(final int event,
		final Object[] data, final Vector listeners) {
		Object temp;
		for (int index = 0; index < listeners.size(); ++index) {
			synchronized (listeners) {
				if (index >= listeners.size()) return;
				temp = listeners.elementAt(index);
			}

			try {
				switch (event) {
					case 1:
						new Nid(((String) data[0]));
						break;
					case 2:
						new Nid(((String) data[0]));
						break;
					case 3:
						new Nid(((String) data[0]));
						break;
					case 4:
						new Nid(((String) data[0]));
						break;
					case 5:
						((Callback)temp).attach(((ExtendedNotification) data[0]));
						break;
					case 7:
						int state = (int)((Integer)data[1]).intValue();
						break;
					case 8:
						new Nid(((String) data[0]));
						break;
					case 9:
						new Nid(((String) data[0]));
						break;
					case 11:
						final Integer status = (Integer)data[0];
						final Integer statusError = (Integer)data[1];
						((Callback2)temp).onSizeChanged(status.intValue(),
								statusError.intValue());
						break;
					case 12:
						((Callback2)temp).onUpdate();
						break;
					case 14:
						new Nid(((String) data[0]));
						break;
					case 15:
						new Nid(((String) data[0]));
						break;
					case 17:
						final String nid = (String) data[0];
							((Callback)temp).setName(nid);
						break;
					case 18:
						((Callback)temp).onNidInvalidated();
						break;
					case 19:
						((Callback2)temp).onSizeChanged(-1, 10);
						break;
				}
			} catch (final Throwable t) {
				// Listener errors are ignored.
			}
		}
	}

	/**
	 * Reads a JID.
	 */
	public static final Jid readJid(final String key, final ResponseReader msg) {
		final String text = msg.field(key).asText();
		return DeviceInfo.isBlank(text) ? null : new Jid(text);
	}

	/**
	 * Writes a JID.
	 */
	public static final void writeJid(
		final DataOutput r, final Jid jid) throws IOException {
		if (jid == null) {
			NullableStringWriter.writeNullableUtf(null, r);
		} else {
			NullableStringWriter.writeNullableUtf(jid.toString(), r);
		}
	}

	public final void setAudioAlert(final boolean visible) throws MbException {
		try {
			long transId;
			RequestBuilder req;

			req = new RequestBuilder();
			transId = writeHeader(req, "SetAudioAlert");
			req.putBoolean("audio_alert", visible);
			req.finish();
			sendRequest(req.body.toByteArray(), transId);
		} catch (final Exception e) {
			throw e instanceof MbException
					? (MbException) e
					: e instanceof IOException
					? new MbException(10, (byte) 0)
					: new MbException(7, (byte) 0);
		}
	}

	/**
	 * Requests the NID for the given sender.
	 */
	private Object requestNid(final String from) throws MbException {
		long transId;
		RequestBuilder req;
		ResponseReader msg = null;
		checkStarted();

		try {

			req = new RequestBuilder();
			transId = writeHeader(req, "GetNid");
			BoundsUtil.writeSender(req, from);
			req.finish();
			msg = sendRequest(req.body.toByteArray(), transId);
			final String nidVal = BoundsUtil.readString(msg);
			final Nid nid = nidVal == null ? null : new Nid(nidVal);
			final short nidReqStatus = msg.field("nid_req_status").asShort();
			final String error = msg.field("nid").asText();

			if (nidReqStatus == 1) {
				return error;
			} else if (nidReqStatus == 3) {
				return "";
			} else {
				return nid;
			}
		} catch (final MbException e) {
			throw e;
		} catch (final Exception e) { // I/O error, unexpected condition, etc.
			throw new MbException(7, (byte) 0);
		}
	}

	//--Internals-----------------------------------------------------------

	private Vector getPendingList(final String jid, final int size) {
		synchronized (pendingRequests) {
			Vector items = (Vector) pendingRequests.get(jid);

			if (items == null) {
				items = new Vector(size);
				pendingRequests.put(jid, items);
			}
			return items;
		}
	}

	/**
	 * Precondition: {@link #initialize} has completed.
	 * @throws IllegalStateException if the client has not been started
	 */
	private final void checkStarted() {
		if (!started) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Notifies the connection listeners with status -1 and reason 10.
	 */
	public final void notifyConnectionListeners() {
		dispatchEvent(19, null, connectionListeners);
	}
}
